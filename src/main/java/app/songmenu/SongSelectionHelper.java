/*
 * Static callback taking a drag listener plus selected and total song counts.
 */
package app.songmenu;

import com.search.music.ui.songs.SongDragCallback;

public abstract class SongSelectionHelper {
    public static void onSongSelected(SongDragCallback.DragListener dragListener, int selectedCount, int totalCount) {
    }
}
