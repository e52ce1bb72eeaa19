/*
 * View contract for the history screen: refresh, receive history lists tagged with their search
 * keyword, and handle row actions.
 */
package com.search.music.ui.browser.history;

import java.util.List;

import app.browser.base.LoadableView;

public interface BrowserHistoryView extends LoadableView, ItemBrowserHistoryAdapter.HistoryActionListener {
    void refreshView();

    void onHistoriesLoaded(List list, String keyword);
}
