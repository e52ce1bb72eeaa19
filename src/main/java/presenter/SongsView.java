/*
 * Declares the callbacks SongsPresenter uses on the audiobook tab, on top of the loading state and
 * song row events it inherits.
 */
package presenter;

import android.view.View;

import app.browser.base.LoadableView;
import app.songmenu.SongItemListener;

import com.search.music.data.models.Song;
import com.search.music.services.music.PlaybackParams;

import java.util.List;

/**
 * View of SongsPresenter (the audiobook tab). A row's more button reaches onSongOptionsClick.
 */
public interface SongsView extends LoadableView, SongItemListener {
    /**
     * SongsPresenter passes the songs first and the audiobook rows second.
     */
    void onSongsLoaded(List songs, List items);

    void onMultiChoiceChanged(int totalCheckedItems);

    void refreshEmptyState();

    /**
     * SongsPresenter reloads on change events only while this returns true.
     */
    boolean isActive();

    void onSongOptionsClick(View anchor, Song song, int position);

    void onSongMore(Song song, int position);

    void saveSongOrder();

    void registerEventBus();

    void onPlaybackEvent(PlaybackParams params);

    void onEvent(PlaybackParams event);

    void onPlayerStateChanged(PlaybackParams event);

    void onSongPlayed(PlaybackParams param);

    @Override
    default void onSongMenuClicked(View v, Song song, int position) {
        // The row's anchor view is passed on so the options can be shown against it.
        onSongOptionsClick(v, song, position);
    }

    @Override
    default void onSongRemoved(Song song, int position) {}

    @Override
    default void onSortChanged(int sortType) {}

    @Override
    default void onRefresh() {}
}
