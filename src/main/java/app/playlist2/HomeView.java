package app.playlist2;

import android.view.View;

import app.browser.base.LoadableView;

import com.search.music.data.models.Playlist;

import java.util.List;

/**
 * View of PlaylistPresenter: the playlists tab, the playlist sort screen and the home tab. Each
 * screen overrides the callbacks it shows; the rest do nothing.
 */
public interface HomeView extends LoadableView, PlaylistSelectionListener
{
    default void showPlaylists(List playlists) {}

    default void showSystemPlaylists(List playlists) {}

    default void showRefreshing() {}

    /**
     * PlaylistPresenter drops events while this is false.
     */
    default boolean isActive() { return isInflated(); }

    default boolean isInflated() { return isViewReady(); }

    default boolean isViewReady() { return true; }

    default void onViewAttached() {}

    default void onViewDetached() {}

    default void onNativeAdsLoaded() {}

    default void onNativeAdsFailed() {}

    default void refreshAdViews() {}

    default void clearTopAdContainer() {}

    default void onLibraryChanged(int library) {}

    default void onOrderSaved(List ids) {}

    default void onPlaylistChanged(Playlist playlist) {}

    default void onPlaylistSelected(Playlist playlist) {}

    default void onPlaylistMenuClicked(View view, Playlist playlist, int position) {}

    default void onViewAllClicked() {}

    default void onPlaylistsLoaded(List playlists) {}
}
