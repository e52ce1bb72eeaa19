package presenter;

import android.view.View;

import com.search.music.data.models.Song;

import java.util.List;

/**
 * Default bodies of the SongsCallbacks list callbacks, taking the view as first argument. They do
 * nothing.
 */
public final class SongCallbackDefaults {
    private SongCallbackDefaults() {
    }

    public static void onListRefreshed(SongsCallbacks view) {
    }

    public static void onListCleared(SongsCallbacks view) {
    }

    public static void onListChanged(SongsCallbacks view, List list) {
    }

    public static void onSongClick(SongsCallbacks view, Song song, int position) {
    }

    public static void onSongMoreClick(SongsCallbacks view, View anchor, Song song, int position) {
    }
}
