package folderselection;

import app.browser.base.LoadableView;

import java.util.List;

/**
 * This is the view driven by FolderListPresenter. While isActive() is false, events are ignored.
 */
public interface FolderListView extends LoadableView, FolderItemListener {
    void showFolders(List includedFolders, List excludedFolders);

    void onBannerAdsLoaded();

    boolean isActive();

    void onBannerAdsFailed();
}
