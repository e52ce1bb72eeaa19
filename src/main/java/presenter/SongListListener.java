package presenter;

import android.view.View;

import app.songmenu.SongItemListener;

import com.search.music.data.models.Song;

import java.util.List;

/**
 * View of ListBookPresenter (the audiobook manage screen). The adapter's song callbacks reach the
 * screen's own names: a tap goes to onSongClick, the more button to onSongMore, a drag to
 * markDataChanged.
 */
public interface SongListListener extends SongItemListener {
    void onSearchResult(List<Song> songs, List<Song> resultCheckedList);

    void onSongClick(Song song, int position);

    void onSongLongClick(View view, Song song, int position);

    void onSongMore(Song song, int position);

    void markDataChanged();

    void onSelectedCountChanged(int count);

    @Override
    default void onSongClicked(Song song, int position) {
        onSongClick(song, position);
    }

    @Override
    default void onSongMenuClicked(View v, Song song, int position) {
        onSongMore(song, position);
    }

    @Override
    default void onSelectionCountChanged(int count) {
        onSelectedCountChanged(count);
    }

    @Override
    default void onRefresh() {
        markDataChanged();
    }

    @Override
    default void onSongRemoved(Song song, int position) {}

    @Override
    default void onSortChanged(int sortType) {}
}
