package app.playlist2;

import android.view.View;

import com.search.music.data.models.Playlist;

/**
 * Callbacks of the playlist list adapters (ItemPlaylistAdapter, ItemManagePlaylistAdapter).
 * A listener overrides only the callbacks its screen uses.
 */
public interface PlaylistSelectionListener
{
    default void onPlaylistMenuClick(View view, Playlist playlist, int position) {}

    default void onPlaylistClick(Playlist playlist) {}

    default void onOrderChanged() {}

    default void onPlaylistOrderChanged() {}

    default void onSelectionCountChanged(int count) {}
}
