package callbacks;

import android.view.View;

import com.search.music.data.models.Song;

import app.songmenu.SongItemListener;

/**
 * Default handling of song-list events for screens that have nothing of their own to do.
 */
public abstract class SongCallbacks {
    public static void onSongListChanged(SongItemListener listener) {
    }

    public static void onSongOptionClicked(SongItemListener listener, Song song, int position) {
    }

    public static void onSongItemClicked(SongItemListener listener, View view, Song song, int position) {
    }
}
