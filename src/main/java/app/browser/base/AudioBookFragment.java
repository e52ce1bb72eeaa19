/*
 * Base for fragments that refresh from the playback events of a hosting PlayerActivity. The
 * fragment adds itself as a listener in onResume and removes itself in onPause, so it only hears
 * events while resumed. Queue, play-state, meta, media-store and empty-queue events all funnel
 * into onPlaybackUpdate with their params. Connect and disconnect call it with null. Shuffle,
 * repeat, auto-next and position events are ignored, so subclasses only override onPlaybackUpdate
 * and must be ready for null params.
 */
package app.browser.base;

import android.os.Bundle;
import android.view.View;

import com.search.music.services.music.PlaybackParams;
import com.search.music.ui.audiobook.AudioBookAdapter;

import player.callback.PlaybackListener;

public abstract class AudioBookFragment extends InflatableFragment implements PlaybackListener {

    /**
     * Left unassigned here; subclasses set it.
     */
    protected AudioBookAdapter adapter;

    @Override
    public void onInflateView(View rootView, Bundle savedInstanceState) {
        // Stub
    }

    @Override
    public void onShuffleModeChanged(PlaybackParams params) {
        // Stub
    }

    @Override
    public void onQueueChanged(PlaybackParams params) {
        onPlaybackUpdate(params);
    }

    @Override
    public void onAutoNextModeChanged(PlaybackParams params) {
        // Stub
    }

    @Override
    public void onPlayingPositionChanged(PlaybackParams params) {
        // Stub
    }

    @Override
    public void onPlayStateChanged(PlaybackParams params) {
        onPlaybackUpdate(params);
    }

    @Override
    public void onMetaQueueChanged(PlaybackParams params) {
        onPlaybackUpdate(params);
    }

    @Override
    public void onMetaPlayStateChanged(PlaybackParams params) {
        onPlaybackUpdate(params);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Outside a PlayerActivity host nothing was registered, so there is nothing to remove.
        if (getActivity() != null && getActivity() instanceof PlayerActivity)
            ((PlayerActivity) getActivity()).removeListener(this);
    }

    @Override
    public void onResume() {
        if (getActivity() instanceof PlayerActivity) {
            ((PlayerActivity) getActivity()).addListener(this);
            // Events sent while paused are not replayed, so one update with null params goes out
            // right after registering, before super.onResume runs.
            onPlaybackUpdate(null);

        }
        super.onResume();
    }

    protected void onPlaybackUpdate(PlaybackParams params) {
        // Stub
    }

    @Override
    public void onQueueEmpty(PlaybackParams params) {
        onPlaybackUpdate(params);
    }

    @Override
    public void onRepeatModeChanged(PlaybackParams params) {
        // Stub
    }

    @Override
    public void onDisconnected() {
        // Connection changes carry no params, so subclasses get null here.
        onPlaybackUpdate(null);
    }

    public void onListEmpty() {
        // Stub
    }

    @Override
    public void onConnected() {
        onPlaybackUpdate(null);
    }

    @Override
    public void onMetaChanged(PlaybackParams params) {
        onPlaybackUpdate(params);
    }

    @Override
    public void onMediaStoreChanged(PlaybackParams params) {
        onPlaybackUpdate(params);
    }

    @Override
    public void onMetaPlaylistQueueChanged(PlaybackParams params) {
        onPlaybackUpdate(params);
    }

}
