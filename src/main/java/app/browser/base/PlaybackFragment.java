/*
 * Base for fragments that react to playback events without deferred inflation. It registers with a
 * hosting PlayerActivity on resume and unregisters on pause. Queue, meta, media-store, empty-queue
 * and meta play-state events go to the abstract onPlaybackChanged with their params, and connect
 * or disconnect send null. Plain play-state, shuffle, repeat, auto-next and position events are
 * ignored. Unlike AudioBookFragment, nothing is pushed on resume, so the first update comes with
 * the next event.
 */
package app.browser.base;

import com.search.music.services.music.PlaybackParams;
import com.search.music.ui.base.RootFrg;

import player.callback.PlaybackListener;

public abstract class PlaybackFragment extends RootFrg implements PlaybackListener {

    @Override
    public void onShuffleModeChanged(PlaybackParams params) {
        // Stub
    }

    @Override
    public void onQueueChanged(PlaybackParams params) {
        onPlaybackChanged(params);
    }

    @Override
    public void onAutoNextModeChanged(PlaybackParams params) {
        // Stub
    }

    @Override
    public void onPlayingPositionChanged(PlaybackParams params) {
        // Stub
    }

    /**
     * Plain play-state changes are not forwarded here, while onMetaPlayStateChanged is.
     */
    @Override
    public void onPlayStateChanged(PlaybackParams params) {
        // Stub
    }

    @Override
    public void onMetaQueueChanged(PlaybackParams params) {
        onPlaybackChanged(params);
    }

    @Override
    public void onMetaPlayStateChanged(PlaybackParams params) {
        onPlaybackChanged(params);
    }


    @Override
    public void onPause() {
        super.onPause();
        if (getActivity() != null && getActivity() instanceof PlayerActivity)
            ((PlayerActivity) getActivity()).removeListener(this);
    }

    @Override
    public void onResume() {

        // Registering before super.onResume means events can reach the fragment as soon as it
        // resumes.
        if (getActivity() instanceof PlayerActivity) {
            ((PlayerActivity) getActivity()).addListener(this);
        }
        super.onResume();
    }

    /**
     * Receives null for connect and disconnect, so implementations must accept a null argument.
     */
    public abstract void onPlaybackChanged(PlaybackParams params);

    @Override
    public void onQueueEmpty(PlaybackParams params) {
        onPlaybackChanged(params);
    }

    @Override
    public void onRepeatModeChanged(PlaybackParams params) {
        // Stub
    }

    @Override
    public void onDisconnected() {
        onPlaybackChanged(null);
    }

    @Override
    public void onConnected() {
        onPlaybackChanged(null);
    }

    @Override
    public void onMetaChanged(PlaybackParams params) {
        onPlaybackChanged(params);
    }

    @Override
    public void onMediaStoreChanged(PlaybackParams params) {
        onPlaybackChanged(params);
    }

    @Override
    public void onMetaPlaylistQueueChanged(PlaybackParams params) {
        onPlaybackChanged(params);
    }


}
