package folderselection;

import app.browser.base.LoadableView;

import java.util.List;

/**
 * This is the view driven by FolderListPresenter. While isAttached() is false, events are ignored.
 */
public interface FolderListView extends LoadableView, FolderItemListener {
    void showFolders(List includedFolders, List excludedFolders);

    default void onBannerAdsLoaded() {}

    boolean isAttached();

    default void onBannerAdsFailed() {}

    default void onFragmentVisible() {}

    default void onLoadStarted() {}

    default void onLoadFinished() {}

    default boolean handleBackPressed() {
        return false;
    }
}
