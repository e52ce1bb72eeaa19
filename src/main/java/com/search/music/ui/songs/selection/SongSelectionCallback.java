/*
 * Joins SongListView and the adapter's SelectionListener into one callback type.
 */
package com.search.music.ui.songs.selection;

import app.songmenu.SongListView;

public interface SongSelectionCallback extends SongListView, ItemSongSelectionAdapter.SelectionListener {
    @Override
    void onSelectionCountChanged(int count);
}
