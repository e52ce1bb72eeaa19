/*
 * View contract the genre presenter drives: it receives grouped album data, fallback song lists
 * and banner ad outcomes, and reports user actions. Four SongItemListener methods get empty
 * default bodies, so implementers override only what they handle.
 */
package app.songlist;

import app.browser.base.LoadableView;
import com.search.music.data.models.Song;
import app.songmenu.SongItemListener;

import java.util.List;

public interface SongListView extends LoadableView, SongItemListener {
    /**
     * Takes a raw List because it receives whatever LibraryGrouper.observeAlbums emitted.
     */
    void showGenreAlbums(List albums);

    void onBannerAdsLoaded();

    void onBannerAdsFailed();

    void showFallbackSongs(List<Song> list);

    void onSongSelected(Song song, int position);

    void onSongAction(Song song, int action);

    void onIndexSelected(int index);

    void onActionRequested();

    @Override
    default void onSongClicked(Song song, int position) {}

    @Override
    default void onSongRemoved(Song song, int position) {}

    @Override
    default void onSortChanged(int sortType) {}

    @Override
    default void onRefresh() {}
}
