/*
 * Screen contract that ExcludePresenter drives: list, floating add, refresh.
 */
package app.exclude;

import app.browser.base.LoadableView;

import java.util.List;

public interface ExcludeView extends LoadableView {

    void showSongs(List items);

    void showFloatingAdd();

    void refreshList();
}
