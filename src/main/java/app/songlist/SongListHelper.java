/*
 * Static hooks for a SongListView covering resume, pause, song selection, a song's menu click and
 * showing a song list; the class is abstract, so it cannot be instantiated directly.
 */
package app.songlist;

import android.view.View;

import com.search.music.data.models.Song;

import java.util.List;

public abstract class SongListHelper {
    public static void onResume(SongListView listenerHolder) {
    }

    public static void onSongSelected(SongListView listenerHolder, Song song, int pos) {
    }

    public static void onSongMenuClicked(SongListView listenerHolder, View view, Song song, int pos) {
    }

    public static void onPause(SongListView listenerHolder) {

    }

    public static void showSongs(SongListView listenerHolder, List<Song> songList) {

    }
}
