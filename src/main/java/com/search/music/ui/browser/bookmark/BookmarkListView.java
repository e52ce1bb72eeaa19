/*
 * Contract for a bookmark list screen: show bookmarks matching a keyword, show an empty state, and
 * receive row actions.
 */
package com.search.music.ui.browser.bookmark;

import java.util.List;

import app.browser.base.LoadableView;

public interface BookmarkListView extends LoadableView, ItemBrowserBookmarkAdapter.BookmarkActionListener {
    void showBookmarks(List bookmarks, String keyword);

    void showEmptyState();
}
