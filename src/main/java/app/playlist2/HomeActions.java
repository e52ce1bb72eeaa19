package app.playlist2;

import android.view.View;

import com.search.music.data.models.Playlist;

/**
 * Default bodies of the HomeView and PlaylistSelectionListener callbacks, taking the view as
 * first argument. They do nothing: a screen that needs a callback overrides it.
 */
public final class HomeActions
{
    private HomeActions() {}

    public static void onSectionClicked(Object view, int index) {}

    public static void onPlaylistMenuClicked(HomeView view, View anchor, Playlist playlist, int position) {}

    public static void onViewAllClicked(HomeView view) {}

    public static void onLibraryChanged(HomeView view, int library) {}

    public static void showPlaylistMenu(HomeView view, View anchor, Playlist playlist, int position) {}

    public static void handlePlaylistItemClick(PlaylistSelectionListener listener, View anchor, Playlist playlist, int position) {}

    public static void handlePositionSelected(PlaylistSelectionListener listener, int index) {}

    public static void handleCancel(PlaylistSelectionListener listener) {}
}
