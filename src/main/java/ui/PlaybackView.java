/*
 * Callbacks the playback presenter drives: refresh lists or view, query shuffle, show playing or
 * paused.
 */
package ui;

import app.browser.base.LoadableView;

public interface PlaybackView extends LoadableView {
    void refreshSongList();

    void refreshView();

    boolean isShuffling();

    void showPlaying();

    void showPaused();
}
