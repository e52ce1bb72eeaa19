/*
 * Keeps a song list's playing indicator in step with playback events from a hosting
 * PlayerActivity. Queue, play-state, meta, meta-playlist and empty-queue events rebind only the
 * rows whose playing state may have moved, through refreshPlayingItems. Connect, disconnect,
 * media-store changes and resume redraw the whole list through notifyAdapter. The fragment is a
 * listener only between onResume and onPause.
 */
package app.browser.base;

import android.os.Bundle;
import android.view.View;

import com.search.music.services.music.PlaybackParams;
import com.search.music.ui.songs.SongAdapter;

import player.callback.PlaybackListener;

public class SongFragment extends InflatableFragment implements PlaybackListener {

    protected SongAdapter adapter;

    /**
     * Example: with a stored position of 3 and a newly found 7, rows 3 and 7 are rebound. With -1
     * and 5, only row 5 is rebound; with 4 and 4, row 4 is rebound once.
     */
    private void refreshPlayingItems() {
        if (adapter != null) {
            // The old position is read before clearPlayingPosition runs, so the row it names can
            // still be refreshed.
            int pos = adapter.getPlayingPosition();
            int playingPos = adapter.findPlayingPosition();
            adapter.clearPlayingPosition();

            if (pos >= 0) {
                // Passing a payload makes RecyclerView hand it to onBindViewHolder for a partial
                // rebind of that row instead of a full one.
                adapter.notifyItemChanged(pos, new Integer(1));
            }

            // Skips the second notify when the playing row did not move, so the same row is not
            // rebound twice.
            if (playingPos >= 0 && playingPos != pos) {
                adapter.notifyItemChanged(playingPos, new Integer(1));
            }
        }
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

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
        refreshPlayingItems();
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
        refreshPlayingItems();
    }

    @Override
    public void onMetaQueueChanged(PlaybackParams params) {
        refreshPlayingItems();
    }

    @Override
    public void onMetaPlayStateChanged(PlaybackParams params) {
        refreshPlayingItems();
    }

    @Override
    public void onPause() {
        // Removed before super.onPause, so no event reaches the fragment once pausing has begun.
        if (getActivity() != null && getActivity() instanceof PlayerActivity)
            ((PlayerActivity) getActivity()).removeListener(this);

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getActivity() instanceof PlayerActivity) {
            ((PlayerActivity) getActivity()).addListener(this);
            // Events sent while paused are not replayed, so the whole list is redrawn after
            // registering.
            notifyAdapter(null);
        }
    }

    /**
     * params is not read here; subclasses that override this receive it.
     */
    protected void notifyAdapter(PlaybackParams params) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onQueueEmpty(PlaybackParams params) {
        refreshPlayingItems();
    }

    @Override
    public void onRepeatModeChanged(PlaybackParams params) {
        // Stub
    }

    @Override
    public void onDisconnected() {
        notifyAdapter(null);
    }

    public void onListEmpty() {
        // Stub
    }

    @Override
    public void onConnected() {
        notifyAdapter(null);
    }

    @Override
    public void onMetaChanged(PlaybackParams params) {
        refreshPlayingItems();
    }

    @Override
    public void onMediaStoreChanged(PlaybackParams params) {
        // A media-store change can alter any row, so the whole list is redrawn instead of only the
        // playing rows.
        notifyAdapter(params);
    }

    @Override
    public void onMetaPlaylistQueueChanged(PlaybackParams params) {
        refreshPlayingItems();
    }

}
