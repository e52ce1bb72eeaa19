/*
 * Callbacks a song list raises to its host: menu and item taps, removal, sort changes, refresh
 * and, by default ignored, selection count changes.
 */
package app.songmenu;

import android.view.View;

import com.search.music.data.models.Song;

public interface SongItemListener {
    void onSongMenuClicked(View v, Song song, int position);

    void onSongClicked(Song song, int position);

    void onSongRemoved(Song song, int position);

    void onSortChanged(int sortType);

    void onRefresh();

    default void onSelectionCountChanged(int count) {
    }
}
