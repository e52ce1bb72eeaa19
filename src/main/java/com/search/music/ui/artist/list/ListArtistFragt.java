/*
 * Shows the loaded artists in a recycler view that switches between a list and a grid from a
 * stored preference, with a native ad slot above it. onCreateView creates and attaches the
 * presenter before handing off to the base class. onInflateView binds the views, builds the
 * recycler view and asks the presenter to load artists. Results return through onArtistsLoaded,
 * which refills the shared artists list, updates the count and the empty state, and posts a ready
 * event the first time. Artist clicks open a songs screen in the main activity, menu buttons go to
 * one lazily built menu controller, and onDestroyView detaches the presenter and clears the
 * bindings.
 */
package com.search.music.ui.artist.list;

import events.EventType;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import ads.AdUtil;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.browser.base.InflatableFragment;
import app.search.SearchType;

import cysalia.ArtistMenuController;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.search.music.R;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.data.models.Artist;
import com.search.music.data.models.Song;
import com.search.music.ui.artist.details.ArtistSongsFragt_New;
import com.search.music.ui.custom.EmptyAdView;
import com.search.music.ui.custom.WrapContentGridLayoutManager;
import com.search.music.ui.custom.WrapContentLinearLayoutManager;
import com.search.music.ui.custom.bublescrollbar.FastScrollRecyclerView;
import com.search.music.ui.main.MainAct;

import java.util.ArrayList;
import java.util.List;

import utils.DeviceUtils;

import org.greenrobot.eventbus.EventBus;

import artistlist.ArtistListPresenter;
import artistlist.ArtistListView;

public class ListArtistFragt extends InflatableFragment implements ArtistListView {

    private Unbinder unbinder;
    /**
     * Captured in onCreate, so it is already set when onCreateView builds the presenter and when
     * setupRecyclerView builds the adapter.
     */
    private Context context;

    @BindView(R.id.album_list_container)
    ViewGroup albumListContainer;

    @BindView(R.id.swipeRefreshArtists)
    SwipeRefreshLayout swipeRefreshArtists;

    @BindView(R.id.rvArtists)
    FastScrollRecyclerView rvArtists;

    @BindView(R.id.empty_ad_view)
    EmptyAdView emptyAdView;

    @BindView(R.id.tvTotalItems)
    TextView tvTotalItems;

    @BindView(R.id.fr_artist_details)
    FrameLayout frArtistDetails;

    @BindView(R.id.ivSort)
    AppCompatImageView ivSort;

    @BindView(R.id.ivListGridView)
    AppCompatImageView ivListGridView;

    @BindView(R.id.fr_ad_view_top)
    ViewGroup frAdTopContainer;

    /**
     * onArtistsLoaded clears and refills this one instance, which is the list handed to the
     * adapter when the adapter is first built.
     */
    private List artists = new ArrayList<>();

    private ArtistAdapter adapter;
    private ArtistListPresenter presenter;
    private ArtistMenuController sortHelper;
    /**
     * Reset to false on each view creation and set to true by onArtistsLoaded; showEmptyState does
     * nothing while it is false, so the empty view stays hidden until a result arrives.
     */
    private boolean listLoaded;
    /**
     * Nothing resets this, so the ready event is posted at most once per fragment instance, even
     * if the view is recreated.
     */
    private boolean firstLoad = true;

    /**
     * Arguments are an empty bundle; the fragment reads no arguments.
     */
    public static ListArtistFragt newInstance() {
        Bundle args = new Bundle();
        ListArtistFragt fragment = new ListArtistFragt();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_list_artists;
    }

    @Override
    public void onInflateView(View rootView, Bundle savedInstanceState) {
        // Binding must come first because setupViews, reached through afterViewCreated, reads the
        // bound views.
        unbinder = ButterKnife.bind(this, rootView);
        afterViewCreated(rootView, savedInstanceState);
    }

    /**
     * The orientation value is not used. The rebuild only runs once both the recycler view and the
     * adapter exist, so it is skipped before setup or after unbind has nulled the view.
     */
    private void onOrientationChanged(int orientation) {
        if (rvArtists != null && adapter != null) {
            setupRecyclerView();
        }
    }

    @Override
    public void onViewModeChanged(boolean isCompact) {
        updateViewModeIcon();
        setupRecyclerView();
    }

    /**
     * Only acts after a load has finished. For zero artists, the sort and layout buttons are
     * hidden and the empty view is shown, with its ad only while the fragment is user visible. For
     * a non-empty list, the buttons come back and the empty view and its ad are hidden.
     */
    private void showEmptyState(boolean show) {
        if (this.emptyAdView != null && listLoaded) {
            setButtonsVisible(!show);
            if (show) {
                this.emptyAdView.setVisibility(View.VISIBLE);
                if (userVisible) {
                    this.emptyAdView.showAd();
                }
            } else {
                this.emptyAdView.setVisibility(View.GONE);
                this.emptyAdView.hideAd();
            }
        }
    }

    private void setButtonsVisible(boolean visible) {
        ivListGridView.setVisibility(visible ? View.VISIBLE : View.GONE);
        ivSort.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void updateViewModeIcon() {
        if (PreferenceHelper.isGridArtist(context)) {
            ivListGridView.setImageResource(R.drawable.ic_view_grid_white_24dp);
        } else {
            ivListGridView.setImageResource(R.drawable.ic_view_list_white_24dp);
        }
    }

    /**
     * Created on first use and then reused for both the sort menu and the per-artist menu, with
     * adManager as its listener.
     */
    private ArtistMenuController getSortHelper() {
        if (sortHelper == null) {
            sortHelper = new ArtistMenuController(getRootAct());
            sortHelper.setListener(adManager);
        }
        return sortHelper;
    }

    public void afterViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // Cleared so that a recreated view keeps its empty state hidden until its own load
        // completes.
        listLoaded = false;
        setupViews();
        // When ads are allowed and fit the screen, the bottom banner is cleared. The top ad is
        // then shown if the activity already holds a native ad, or cleared if loading failed, and
        // left untouched while it is still pending. Otherwise the top slot is emptied, and the
        // bottom banner is cleared only when the host is MainAct.
        if (MainAct.screenFitsAds && AdUtil.isAdEnabled(getContext())) {
            MainAct activity = (MainAct) getActivity();
            activity.clearBottomBanner();
            if (activity.nativeAd != null) {
                showTopAd();
            } else if (activity.nativeAdFailed) {
                clearTopAd();
            }
        } else {
            clearTopAd();
            if (getActivity() instanceof MainAct) {
                ((MainAct) (getActivity())).clearBottomBanner();
            }
        }
    }

    private void setupViews() {
        setupRecyclerView();
        // Buttons stay hidden until showEmptyState decides from the first result.
        setButtonsVisible(false);
        updateViewModeIcon();
        // Runs after setupRecyclerView so the adapter exists when onArtistsLoaded calls
        // notifyDataSetChanged on it.
        presenter.loadArtists();
        swipeRefreshArtists.setOnRefreshListener(() -> reloadArtists());
    }

    /**
     * Reads the layout preference on every call and installs a new layout manager each time, but
     * builds the adapter only once. For example, grid mode on a tablet gives a 4-column grid, and
     * list mode gives a single column whatever the device.
     */
    private void setupRecyclerView() {
        boolean isGrid = PreferenceHelper.isGridArtist(context);
        // Four grid columns on tablets, two otherwise
        int spanCount = DeviceUtils.isTablet() ? 4 : 2;

        if (adapter == null) {
            adapter = new ArtistAdapter(context, artists, this);
        }

        swipeRefreshArtists.setEnabled(false);
        // The adapter's compact flag follows the grid preference, so grid mode means compact
        // items.
        adapter.setCompact(isGrid);
        rvArtists.setLayoutManager(isGrid ? new WrapContentGridLayoutManager(context, spanCount) : new WrapContentLinearLayoutManager(context));
        rvArtists.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void reloadArtists() {
        presenter.loadArtists();
    }

    /**
     * onArtistsLoaded calls this after data arrives, so the swipe indicator is cleared once
     * results are in.
     */
    @Override
    public void showLoading() {
        super.showLoading();
        if (swipeRefreshArtists != null) {
            swipeRefreshArtists.setRefreshing(false);
        }
    }

    @Override
    public void hideLoading() {
        if (swipeRefreshArtists != null) {
            swipeRefreshArtists.setRefreshing(true);
        }
    }

    @OnClick(R.id.ivListGridView)
    void onChangeListGridView() {
        // Flips the stored preference and the icon only. The recycler view is rebuilt by
        // setupRecyclerView, which is reached through onViewModeChanged or an orientation change,
        // not from here.
        PreferenceHelper.setGridArtist(context, !PreferenceHelper.isGridArtist(context));
        updateViewModeIcon();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
        // 2 and 1 are the platform's landscape and portrait orientation constants; both rebuild
        // the same way, and any other value is ignored.
        if (orientation == 2) {
            onOrientationChanged(orientation);
        } else if (orientation == 1) {
            onOrientationChanged(orientation);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new presenter is built for each view creation, using the context from onCreate, and
        // attached before the layout is inflated and loading starts.
        presenter = new ArtistListPresenter(context);
        presenter.attachView(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.detachView();
        RecyclerView recyclerView = rvArtists;
        if (recyclerView != null) {
            recyclerView.stopScroll();
        }
        // After unbind the view fields are null, which is why showLoading, clearTopAd and the
        // other view callbacks check for null.
        Unbinder unbinder = this.unbinder;
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @OnClick(R.id.btnSearch)
    void onSearch() {
        replaceContentFragment(SearchType.ARTISTS);
    }

    @OnClick(R.id.ivSort)
    void sortListArtist() {
        getSortHelper().showSortMenu();
    }

    @Override
    public void setUserVisible(boolean userVisible) {
        super.setUserVisible(userVisible);
    }

    /**
     * Returns the first presenter artist whose name equals the song's artist name exactly, case
     * included, or null if the presenter does not exist yet or nothing matches. For example, a
     * song by "Adele" matches an artist named "Adele" but not one named "adele".
     */
    public Artist findArtistForSong(Song song) {
        if (presenter == null) {
            return null;
        }

        List<Artist> artists = presenter.getArtists();
        String songArtistName = song.getArtistName();
        for (Artist artist : artists) {
            if (artist.getArtistName().equals(songArtistName)) {
                return artist;
            }
        }

        return null;
    }

    @Override
    public void onArtistsLoaded(List list) {
        // Set before showEmptyState below, which ignores calls until this flag is true.
        listLoaded = true;
        showLoading();
        artists.clear();
        if (list != null) {
            artists.addAll(list);
        }

        // For 12 artists the label reads "Σ 12"; a null list counts as 0.
        tvTotalItems.setText("Σ " + artists.size());
        adapter.notifyDataSetChanged();
        showEmptyState(artists.isEmpty());
        if (firstLoad) {
            firstLoad = false;
            // Posted only on the first result, so later reloads do not repeat the event.
            EventBus.getDefault().post(EventType.ARTIST_LIST_READY);
        }
    }

    @Override
    public void showTopAd() {
        if (getActivity() instanceof MainAct) {
            MainAct mainAct = (MainAct) getActivity();
            if (mainAct.nativeAd != null) {
                AdUtil.showNativeAd(getActivity(), mainAct.nativeAd, R.layout.layout_home_native_ad, frAdTopContainer);
            }
        }
    }

    @Override
    public boolean hasTopAd() {
        // Reports the base class's inflated flag, not whether an ad is actually shown.
        return inflated;
    }

    @Override
    public void clearTopAd() {
        if (frAdTopContainer != null) {
            frAdTopContainer.removeAllViews();
        }
    }

    @Override
    public void setTopAdVisibility(int visibility) {
        if (frAdTopContainer != null) {
            frAdTopContainer.setVisibility(visibility);
        }
    }

    @Override
    public void onArtistClicked(Artist artist) {
        // Opens the artist's songs only when the root activity is MainAct; otherwise the click
        // does nothing.
        if (getRootAct() instanceof MainAct) {
            ((MainAct) getRootAct()).addRootFragment(ArtistSongsFragt_New.newInstance(artist));
        }
    }

    @Override
    public void onReady() {
        super.onReady();
    }

    @Override
    public void onArtistMenuClick(View anchorView, Artist artist, int position) {
        // The anchor view and position are not used; the controller shows its menu for the artist
        // alone.
        getSortHelper().showArtistMenu(artist);
    }
}
