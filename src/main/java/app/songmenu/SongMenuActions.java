/*
 * Static entry points for song menu, index-level and per-song actions, each taking a
 * SongItemListener.
 */
package app.songmenu;

import com.search.music.data.models.Song;

public abstract class SongMenuActions {
    public static void handleAction(SongItemListener listener) {
    }

    public static void handleIndexAction(SongItemListener songItemListener, int selectedCount) {

    }

    public static void handleSongAction(SongItemListener songItemListener, Song obj, int position) {

    }
}
