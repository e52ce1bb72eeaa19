package presenter;

import android.view.View;

import app.songmenu.SongItemListener;

import com.search.music.data.models.Song;

import java.util.List;

/**
 * View of ArtistPresenter (the artist details screen): its albums and the callbacks of the nested
 * song list. The SongItemListener callbacks are not used by this screen and do nothing.
 */
public interface SongsCallbacks extends SongItemListener {
    void onAlbumsLoaded(List albums);

    void onPositionChanged(int position);

    void onListRefreshed();

    void onListCleared();

    void onListChanged(List list);

    void onDataReset();

    void onSongMore(Song song, int position);

    void onSongClick(Song song, int position);

    void onSongMoreClick(View view, Song song, int position);

    @Override
    default void onSongMenuClicked(View v, Song song, int position) {}

    @Override
    default void onSongClicked(Song song, int position) {}

    @Override
    default void onSongRemoved(Song song, int position) {}

    @Override
    default void onSortChanged(int sortType) {}

    @Override
    default void onRefresh() {}
}
