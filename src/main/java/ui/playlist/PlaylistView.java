/*
 * Callbacks through which the presenter shows title, playlists and confirmation.
 */
package ui.playlist;

import java.util.List;

import app.browser.base.LoadableView;

public interface PlaylistView extends LoadableView {
    void showTitle(String title);

    void showAddedMessage();

    void showPlaylists(List playlists);
}
