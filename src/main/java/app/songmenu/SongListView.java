/*
 * Contract for a loadable song list view that also handles song item events: show a top ad,
 * replace, clear, reposition or refresh its items.
 */
package app.songmenu;

import app.browser.base.LoadableView;

import com.search.music.data.models.Song;

import java.util.List;

public interface SongListView extends LoadableView, SongItemListener {

    void showTopNativeAd();

    boolean hasItems();

    void clearItems();

    void setPosition(int pos);

    void setItems(List<Song> playlists);

    void refreshList();
}
