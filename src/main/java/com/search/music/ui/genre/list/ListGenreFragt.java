/*
 * Shows the genre tab: a fast-scroll list or grid of genres with a count, sort and layout toggles,
 * an empty state, and an optional native ad at the top. A GenrePresenter is created in onCreate;
 * once the view is inflated the views are bound, the adapter is set up, and the presenter is asked
 * to refresh. The presenter answers in showGenres, which refills the list shared with the adapter
 * and then updates the count and empty state. Sorting and per-genre options go through a lazily
 * made GenreMenu, and tapping a genre adds a GenreSongsFragt_New screen on MainAct.
 */
package com.search.music.ui.genre.list;

import utils.DeviceUtils;

import ui.menu.GenreMenu;

import app.genre.GenrePresenter;
import app.genre.GenreView;

import ads.AdUtil;

import app.search.SearchType;

import app.browser.base.InflatableFragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.search.music.R;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.data.models.Genre;
import com.search.music.ui.custom.EmptyAdView;
import com.search.music.ui.custom.WrapContentGridLayoutManager;
import com.search.music.ui.custom.WrapContentLinearLayoutManager;
import com.search.music.ui.custom.bublescrollbar.FastScrollRecyclerView;
import com.search.music.ui.genre.details.GenreSongsFragt_New;
import com.search.music.ui.main.MainAct;

import java.util.ArrayList;
import java.util.List;

public class ListGenreFragt extends InflatableFragment implements GenreView {

    /*------------------------------ bind views-------------------------------*/

    @BindView(R.id.cl_listGridView)
    ViewGroup listContainer;
    @BindView(R.id.rv_genres)
    FastScrollRecyclerView rvGenres;
    @BindView(R.id.tv_total_items)
    TextView tvTotalItems;
    @BindView(R.id.fr_items_empty)
    EmptyAdView emptyAdView;
    @BindView(R.id.iv_more_action)
    AppCompatImageView ivListGridView;
    @BindView(R.id.iv_sort)
    AppCompatImageView ivSort;
    @BindView(R.id.sw_layout_srl)
    SwipeRefreshLayout swipeRefresh;
    @BindView(R.id.fr_ad_top_container)
    ViewGroup frAdTopContainer;

    @BindView(R.id.fr_details_fragment)
    FrameLayout frGenreDetails;


    /*------------------------------ class global variables-------------------------------*/

    private Context context;
    private Unbinder unbinder;
    private GenreMenu genrePresenter;
    private GenreAdapter adapter;
    private GenrePresenter listPresenter;
    /**
     * Stays false until the first showGenres, and updateEmptyState does nothing until then.
     */
    private boolean hasLoaded;
    /**
     * The adapter holds this same list instance, so showGenres clears and refills it in place
     * instead of replacing it.
     */
    private List genres = new ArrayList<Genre>();


    /*------------------------------ Class Constructors / onCreate methods / Lifecycle -------------------------------*/


    // Required constructor (cannot be private).
    public ListGenreFragt() {

    }


    /**
     * this method creates and prepare new instance of {@link ListGenreFragt} fragment with passed parameters
     *
     * @return returns an instance of {@link ListGenreFragt}
     */

    public static ListGenreFragt newInstance() {
        final Bundle args = new Bundle();

        final ListGenreFragt fragment = new ListGenreFragt();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.context = getContext();
        // Made once per fragment instance here, though it is cleared in onDestroyView.
        this.listPresenter = new GenrePresenter(context);
        this.listPresenter.setListener(this);
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_list_genre;
    }


    @Override
    public void onInflateView(View inflatedView, Bundle savedInstanceState) {

        //initialize butter knife
        this.unbinder = ButterKnife.bind(this, inflatedView);

        afterViewCreated(inflatedView, savedInstanceState);
    }

    public void afterViewCreated(View view, Bundle savedInstanceState) {
        // The base onViewCreated is called from here, after the view has been bound.
        super.onViewCreated(view, savedInstanceState);

        initViews();

        //check if the view should display ads
        if (MainAct.screenFitsAds && AdUtil.isAdEnabled(getContext())) {
            if (getActivity() instanceof MainAct) {
                MainAct mainAct = (MainAct) getActivity();
                mainAct.clearBottomBanner();
                // An ad MainAct already holds is shown at once, and an earlier failure empties the
                // container; when neither is true nothing is changed here.
                if (mainAct.nativeAd != null) {
                    onBannerAdsLoaded();
                } else if (mainAct.nativeAdFailed) {
                    onBannerAdsFailed();
                }
            }
        } else {
            onBannerAdsFailed();
            if (getActivity() instanceof MainAct)
                ((MainAct) getActivity()).clearBottomBanner();
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);


        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (rvGenres != null) {
            // Scrolling is stopped before the unbind nulls rvGenres.
            rvGenres.stopScroll();
        }

        //unbind butter knife
        if (this.unbinder != null) {
            this.unbinder.unbind();
        }

        listPresenter.clear();
    }

    @Override
    public void setUserVisible(boolean isVisibleToUser) {
        super.setUserVisible(isVisibleToUser);
    }

    /*------------------------------ Helper methods (Java logic) -------------------------------*/
    private void updateEmptyState(boolean isEmpty) {
        if (emptyAdView == null) return;
        // Before the first result, the empty view is not shown and the controls are not revealed.
        if (!hasLoaded) return;

        setControlsVisible(!isEmpty);

        if (isEmpty) {
            emptyAdView.setVisibility(View.VISIBLE);
            // The empty view's ad is shown only while the fragment is resumed, and it is hidden
            // again whenever the list has items.
            if (isResumed) emptyAdView.showAd();
        } else {
            emptyAdView.setVisibility(View.GONE);
            emptyAdView.hideAd();
        }
    }

    @Override
    public boolean isViewActive() {
        // Whether the presenter's view counts as active follows the inherited userVisible flag.
        return userVisible;
    }

    private void setControlsVisible(boolean visible) {

        ivListGridView.setVisibility(visible ? View.VISIBLE : View.GONE);
        ivSort.setVisibility(visible ? View.VISIBLE : View.GONE);

    }

    private void updateListGridIcon() {
        // The icon shows the layout the button would switch to: in grid mode it shows the list
        // icon.
        if (PreferenceHelper.isGridGenre(context)) {
            this.ivListGridView.setImageResource(R.drawable.ic_list_view);
        } else {
            this.ivListGridView.setImageResource(R.drawable.ic_grid_view);
        }
    }


    private GenreMenu getGenrePresenter() {
        if (this.genrePresenter == null) {
            this.genrePresenter = new GenreMenu(getRootAct());
            // The genre menu is handed the inherited adManager through setDisposables, as in the
            // detail screen.
            this.genrePresenter.setDisposables(adManager);
        }
        return this.genrePresenter;
    }


    /**
     * prepare the views
     */
    private void initViews() {

        this.setupAdapter();

        // initially hide control views
        setControlsVisible(false);

        // update list grid icon
        updateListGridIcon();

        this.listPresenter.refresh();

        this.swipeRefresh.setOnRefreshListener(this::refreshGenres);
    }

    //prepares the adapter
    private void setupAdapter() {
        boolean gridMode = PreferenceHelper.isGridGenre(context);
        // The grid has 4 columns on a tablet and 2 on any other device.
        final int span = (DeviceUtils.isTablet()) ? 4 : 2;

        // The adapter is kept across calls, so setupAdapter can run again on a layout change
        // without losing the shared list.
        if (this.adapter == null) {
            this.adapter = new GenreAdapter(context, genres, this);
        }

        this.swipeRefresh.setEnabled(false);
        this.adapter.setGridLayout(gridMode);
        // A new layout manager is attached on every call because the mode may have changed since
        // the last one.
        this.rvGenres.setLayoutManager((gridMode) ? new WrapContentGridLayoutManager(context, span)
                : new WrapContentLinearLayoutManager(context));
        this.rvGenres.setAdapter(this.adapter);
        // The refresh makes rows that exist already redraw with the adapter's current grid or list
        // setting.
        this.adapter.notifyDataSetChanged();
    }

    //refreshes the presenter by sending request to load genres
    private void refreshGenres() {
        this.listPresenter.refresh();
    }


    /*------------------------------ Listeners and Callback methods-------------------------------*/

    //this method opens the search element
    @OnClick(R.id.iv_search)
    void onSearch() {
        replaceContentFragment(SearchType.GENRES);
    }

    //this method toggles between list and grid layout
    @OnClick(R.id.iv_more_action)
    void onChangeListGridView() {
        Context context = this.context;
        // Only the saved preference is flipped here; the views are rebuilt in setGridMode.
        PreferenceHelper.setGridGenre(context, !PreferenceHelper.isGridGenre(context));
    }

    //show sort dialog
    @OnClick(R.id.iv_sort)
    void sortList() {
        getGenrePresenter().showSortDialog();
    }

    /*------------------------------implemented-Interface methods-------------------------------*/

    @Override
    public void showGenres(List genres) {
        // hasLoaded is set before updateEmptyState, which ignores calls until it is true.
        hasLoaded = true;
        hideLoading();

        // A null result is treated as an empty list.
        this.genres.clear();
        if (genres != null) {
            this.genres.addAll(genres);
        }

        // The count shows as the sigma sign and the size, for example "Σ 12".
        this.tvTotalItems.setText("Σ " + this.genres.size());
        adapter.notifyDataSetChanged();

        //update ui for empty list item
        updateEmptyState(this.genres.isEmpty());
    }

    @Override
    public void onBannerAdsLoaded() {

        //display the ad frame
        if (getActivity() instanceof MainAct) {
            MainAct mainAct = (MainAct) getActivity();
            if (mainAct.nativeAd != null) {
                // The native ad held by MainAct is inflated into the top container with the medium
                // layout.
                AdUtil.showNativeAd(getActivity(), mainAct.nativeAd, R.layout.ad_unified_medium, frAdTopContainer);
            }
        }
    }

    @Override
    public void onBannerAdsFailed() {
        // removes referenced ad view
        if (frAdTopContainer != null) {
            frAdTopContainer.removeAllViews();
        }
    }

    @Override
    public void setBannerAdsVisibility(int visibility) {
        if (frAdTopContainer != null) {
            frAdTopContainer.setVisibility(visibility);
        }
    }

    @Override
    public void showSpinner() {
        // The null check covers calls that arrive after onDestroyView has unbound the views.
        if (this.swipeRefresh != null) this.swipeRefresh.setRefreshing(true);
    }

    @Override
    public void hideLoading() {
        super.hideLoading();

        if (this.swipeRefresh != null) this.swipeRefresh.setRefreshing(false);
    }

    @Override
    public void setGridMode(boolean isGridMode) {
        // The argument is not read; both steps read the grid preference again.
        updateListGridIcon();
        setupAdapter();
    }

    @Override
    public void onReady() {
        super.onReady();
    }

    @Override
    public void onGenreOpened(Genre genre) {
        if (getRootAct() instanceof MainAct) {
            MainAct mainAct = (MainAct) getRootAct();
            // Only a MainAct host can open the genre; the details screen is added as a root
            // fragment there.
            mainAct.addRootFragment(GenreSongsFragt_New.newInstance(genre));
        }
    }

    @Override
    public void onGenreMoreClick(View view, Genre genre, int position) {
        // The more button opens that genre's options through the lazily made GenreMenu.
        getGenrePresenter().showGenreOptions(genre);
    }
}
