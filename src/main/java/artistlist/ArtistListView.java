/*
 * Callbacks the artist presenter drives: the loaded artists, a view-mode switch and the top-ad
 * container state, on top of the loading and artist-click callbacks.
 */
package artistlist;

import app.browser.base.LoadableView;

import java.util.List;

import listeners.ArtistClickListener;

/**
 * View of ArtistListPresenter. setTopAdVisibility takes View visibility values.
 */
public interface ArtistListView extends LoadableView, ArtistClickListener {
    void onArtistsLoaded(List list);

    void onViewModeChanged(boolean isCompact);

    void showTopAd();

    boolean hasTopAd();

    void clearTopAd();

    void setTopAdVisibility(int visibility);
}
