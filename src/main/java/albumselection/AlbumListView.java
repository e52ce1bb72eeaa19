/*
 * Screen contract the presenter drives: album list, grid mode, banner ads, plus album click
 * callbacks.
 */
package albumselection;

import app.browser.base.LoadableView;

import java.util.List;

public interface AlbumListView extends LoadableView, AlbumItemListener {
	boolean isActive();

	void onBannerAdsFailed();

	void onBannerAdsLoaded();

	void setBannerVisibility(int visibility);

	void setGridView(boolean isGrid);

	void showAlbums(List list);
}
