/*
 * Shows the albums as a list or grid, with a total count, sort and layout buttons, a search
 * shortcut, an empty state and a top native ad slot. An AlbumListPresenter made in onCreate loads
 * the albums and hands them back through showAlbums. showAlbums refills the list this fragment
 * shares with its AlbumAdapter and then notifies the adapter. The views exist only after
 * onInflateView binds them, and that is where setupViews builds the recycler and asks for the
 * first load. Tapping an album opens AlbumSongsFragt_New through MainAct, and the more button
 * opens the AlbumMenu kept in sortHelper.
 */
package com.search.music.ui.album.list;

import utils.DeviceUtils;

import ads.AdUtil;

import events.EventType;

import albumselection.AlbumListPresenter;
import albumselection.AlbumListView;
import albumselection.AlbumMenu;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.browser.base.InflatableFragment;
import app.search.SearchType;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.search.music.R;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.data.models.Album;
import com.search.music.data.models.Song;
import com.search.music.ui.album.details.AlbumSongsFragt_New;
import com.search.music.ui.custom.EmptyAdView;
import com.search.music.ui.custom.WrapContentGridLayoutManager;
import com.search.music.ui.custom.WrapContentLinearLayoutManager;
import com.search.music.ui.custom.bublescrollbar.FastScrollRecyclerView;
import com.search.music.ui.main.MainAct;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ListAlbumFragt extends InflatableFragment implements AlbumListView {
    @BindView(R.id.rv_albums_fragment)
    FastScrollRecyclerView rvAlbums;

    @BindView(R.id.album_list_container)
    ViewGroup albumListContainer;

    @BindView(R.id.swipe_refresh_albums)
    SwipeRefreshLayout swipeRefreshAlbums;

    @BindView(R.id.empty_ad_view)
    EmptyAdView emptyAdView;

    @BindView(R.id.fr_ad_top_container)
    ViewGroup frAdTopContainer;

    @BindView(R.id.fr_album_details)
    FrameLayout frAlbumDetails;

    @BindView(R.id.iv_sort)
    AppCompatImageView ivSort;

    @BindView(R.id.iv_list_grid_view)
    AppCompatImageView ivListGridView;

    @BindView(R.id.tv_total_albums)
    TextView tvTotalAlbums;

    private AlbumAdapter adapter;
    /**
     * This same list instance is given to the adapter, so it is cleared and refilled in place and
     * never replaced.
     */
    private List albums = new ArrayList<>();
    private Unbinder unbinder;
    private AlbumListPresenter presenter;
    private Context context;
    private AlbumMenu sortHelper;
    /**
     * Stays false until the first showAlbums, so updateEmptyState does nothing before real data
     * arrives.
     */
    private boolean dataLoaded;
    /**
     * Lets ALBUM_LIST_READY be posted only once per fragment instance.
     */
    private boolean notifyListReady = true;

    public static ListAlbumFragt newInstance() {
        Bundle args = new Bundle();
        ListAlbumFragt fragment = new ListAlbumFragt();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The orientation is not used; the recycler is rebuilt only once both the view and the adapter
     * exist.
     */
    private void reloadLayout(int orientation) {
        if (rvAlbums != null && adapter != null) {
            setupRecycler();
        }
    }

    private void updateEmptyState(boolean isEmpty) {
        // Before binding, or before the first result, there is nothing to judge, so the empty view
        // keeps its current state.
        if (emptyAdView == null || !dataLoaded) {
            return;
        }
        setTopButtonsVisible(!isEmpty);

        if (isEmpty) {
            emptyAdView.setVisibility(View.VISIBLE);
            // Empty-state ads are shown only while the fragment is visible to the user, but they
            // are hidden whenever the list has items.
            if (userVisible) {
                emptyAdView.showAds();
            }

        } else {
            emptyAdView.setVisibility(View.GONE);
            emptyAdView.hideAds();
        }
    }

    private void setTopButtonsVisible(boolean isVisible) {
        ivListGridView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        ivSort.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    private void updateGridIcon() {
        if (PreferenceHelper.isGridAlbum(context)) {
            ivListGridView.setImageResource(R.drawable.ic_grid_view_white_24dp);

        } else {
            ivListGridView.setImageResource(R.drawable.ic_view_list_white_24dp);
        }
    }

    @OnClick(R.id.iv_list_grid_view)
    void onChangeListGridView() {
        // Only flips the stored preference; this method itself redraws neither the icon nor the
        // recycler.
        PreferenceHelper.setGridAlbum(context, !PreferenceHelper.isGridAlbum(context));
    }

    private AlbumMenu getSortHelper() {
        // Created on first use and then reused for both the sort menu and the per-album menu.
        if (sortHelper == null) {
            sortHelper = new AlbumMenu(getRootAct());
            sortHelper.setDisposables(adManager);
        }

        return sortHelper;
    }

    private void setupViews() {
        setupRecycler();
        // The sort and layout buttons stay hidden until the first result shows that the list is
        // not empty.
        setTopButtonsVisible(false);
        updateGridIcon();
        presenter.refreshAlbums();
        swipeRefreshAlbums.setOnRefreshListener(() -> reloadAlbums());
    }

    private void setupRecycler() {

        boolean gridMode = PreferenceHelper.isGridAlbum(context);

        // Non-tablets get 2 columns and tablets get 4, whatever the orientation.
        int gridSpanLand = 2;
        int gridSpanPort = 4;

        boolean fourCells = DeviceUtils.isTablet();

        int spanCount = fourCells ? gridSpanPort : gridSpanLand;

        // The adapter is created once, so a rebuild keeps the same album list and only swaps the
        // layout manager.
        if (adapter == null) {
            adapter = new AlbumAdapter(context, albums, this);
        }

        // Pull-to-refresh is switched off each time the recycler is set up.
        swipeRefreshAlbums.setEnabled(false);
        adapter.setGridMode(gridMode);

        rvAlbums.setLayoutManager(gridMode ?
                new WrapContentGridLayoutManager(context, spanCount) :
                new WrapContentLinearLayoutManager(context));

        rvAlbums.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void reloadAlbums() {
        presenter.refreshAlbums();
    }

    @Override
    public int getLayoutId() {
        return R.layout.frg_list_album;
    }

    @Override
    public void onInflateView(View inflated, Bundle savedInstanceState) {
        // Views must be bound before onViewCreatedImpl, which uses them at once.
        unbinder = ButterKnife.bind(this, inflated);
        onViewCreatedImpl(inflated, savedInstanceState);
    }

    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reset so that an earlier load does not let updateEmptyState act before the new view has
        // data.
        dataLoaded = false;
        setupViews();

        // With ads allowed, a native ad MainAct already holds is shown now, and a recorded failure
        // clears the slot; otherwise the slot is cleared straight away. The bottom banner is
        // cleared in both branches.
        if (MainAct.screenFitsAds && AdUtil.isAdEnabled(getContext())) {

            if (getActivity() instanceof MainAct) {
                MainAct mainAct = (MainAct) getActivity();
                mainAct.clearBottomBanner();
                if (mainAct.nativeAd != null) {
                    onBannerAdsLoaded();

                } else if (mainAct.nativeAdFailed) {
                    onBannerAdsFailed();
                }

            }

        } else {
            onBannerAdsFailed();
            if (getActivity() instanceof MainAct) {
                ((MainAct) getActivity()).clearBottomBanner();
            }
        }
    }

    @Override
    public void setUserVisible(boolean userVisible) {
        super.setUserVisible(userVisible);
    }

    @OnClick(R.id.iv_search)
    void onSearch() {
        replaceContentFragment(SearchType.ALBUMS);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Scrolling is stopped while rvAlbums is still bound, then the bindings are released and
        // the presenter is cleared last.
        if (rvAlbums != null) {
            rvAlbums.stopScroll();
        }

        if (unbinder != null) {
            unbinder.unbind();
        }
        presenter.clear();
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        // The presenter exists from onCreate onward, before any view, so findAlbum can query it
        // without a view.
        presenter = new AlbumListPresenter(context);
        presenter.setListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int newOrientation = newConfig.orientation;

        // Only landscape and portrait rebuild the layout; other orientation values are ignored.
        if (newOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            reloadLayout(newOrientation);

        } else if (newOrientation == Configuration.ORIENTATION_PORTRAIT) {
            reloadLayout(newOrientation);
        }
    }

    @OnClick(R.id.iv_sort)
    void sortListAlbum() {
        getSortHelper().showSortMenu();
    }

    /**
     * Returns the first album whose name equals the song's album name, or null when none matches
     * or no presenter exists yet; it searches the presenter's list, not the displayed one.
     */
    public Album findAlbum(Song song) {

        if (presenter == null) {
            return null;
        }

        List albums = presenter.getAlbums();
        Album alb = null;
        String name = song.getAlbumName();

        for (Object obj : albums) {
            Album a = (Album) obj;

            if (a.getAlbumName().equals(name)) {
                alb = a;
                break;
            }
        }

        return alb;
    }

    @Override
    public void onReady() {
        super.onReady();
    }

    @Override
    public boolean isActive() {
        // Reports whether InflatableFragment has inflated the view yet.
        return inflated;
    }

    @Override
    public void showAlbums(List albums) {
        dataLoaded = true;
        // showLoading here turns the swipe-refresh spinner off.
        showLoading();
        this.albums.clear();
        if (albums != null) {
            this.albums.addAll(albums);
        }
        // Shows a sigma and the count, for example "Σ 12" for twelve albums.
        tvTotalAlbums.setText("\u03a3 " + this.albums.size());
        adapter.notifyDataSetChanged();
        updateEmptyState(this.albums.isEmpty());

        // Announce the first completed load only once
        if (notifyListReady) {
            notifyListReady = false;
            EventBus.getDefault().post(EventType.ALBUM_LIST_READY);
        }
    }

    @Override
    public void onAlbumClick(View view, Album album, int position) {
        getSortHelper().showMenu(album);
    }

    @Override
    public void onAlbumMenuClick(Album album) {
        // Opening the detail screen uses MainAct's root fragment stack; under any other activity
        // the tap does nothing.
        if (getRootAct() instanceof MainAct) {
            ((MainAct) getRootAct()).addRootFragment(AlbumSongsFragt_New.newInstance(album));
        }
    }

    @Override
    public void setGridView(boolean gridView) {
        // The gridView argument is not used; both the icon and the layout are re-read from the
        // stored preference.
        updateGridIcon();
        setupRecycler();
    }

    @Override
    public void onBannerAdsLoaded() {
        if (getActivity() instanceof MainAct) {
            MainAct mainAct = (MainAct) getActivity();
            // Nothing is shown unless MainAct holds a loaded native ad, which is inflated into the
            // top container with the ad_unified_bottom layout.
            if (mainAct != null && mainAct.nativeAd != null) {
                AdUtil.showNativeAd(getActivity(), mainAct.nativeAd, R.layout.ad_unified_bottom, frAdTopContainer);
            }
        }
    }

    @Override
    public void onBannerAdsFailed() {
        // The null check lets this callback arrive after the views were unbound.
        if (frAdTopContainer != null) {
            frAdTopContainer.removeAllViews();
        }
    }

    @Override
    public void setBannerVisibility(int visibility) {
        if (frAdTopContainer != null) {
            frAdTopContainer.setVisibility(visibility);
        }
    }

    @Override
    public void showLoading() {
        super.showLoading();
        if (swipeRefreshAlbums != null) {
            swipeRefreshAlbums.setRefreshing(false);
        }
    }

    @Override
    public void hideLoading() {
        if (swipeRefreshAlbums != null) {
            // This one turns the spinner on, the reverse of what showLoading does.
            swipeRefreshAlbums.setRefreshing(true);
        }
    }
}
