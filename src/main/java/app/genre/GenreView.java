/*
 * Defines the genre list screen the presenter drives: showing genres, toggling grid mode, a
 * spinner, banner ad callbacks, and an active-view check.
 */
package app.genre;

import java.util.List;

import app.browser.base.LoadableView;

public interface GenreView extends LoadableView, GenreClickListener {
  void showGenres(List genres);
  void setGridMode(boolean inGrid);
  void showSpinner();

  //Ads
  void onBannerAdsLoaded();
  void onBannerAdsFailed();
  boolean isViewActive();
  void setBannerAdsVisibility(int visibility);
}
