/*
 * Shows the user's playlists in a vertical, drag-sortable list and the system playlists in a
 * horizontal strip. Both are fed by a PlaylistPresenter, which calls back through the HomeView
 * methods. onCreate builds the presenter and attaches this fragment, and onInflateView binds the
 * views and builds both adapters. The presenter then delivers data through showPlaylists and
 * showSystemPlaylists, which refill the lists the adapters were built with and update the total
 * label and the empty state with its ad. Buttons open sort, search, create and per-playlist menus,
 * and onDestroyView unbinds the views and clears the presenter.
 */
package com.search.music.ui.playlist.list;

import ads.ArtistTagHelper;
import ads.AdUtil;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import app.browser.base.InflatableFragment;
import app.playlist2.HomeActions;
import app.playlist2.HomeView;
import app.playlist2.PlaylistPresenter;
import app.playlist.PlaylistActions;
import app.playlist.PlaylistAdder;
import app.search.SearchType;

import com.search.music.R;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.data.models.Playlist;
import com.search.music.data.models.sorts.PlaylistSort;
import com.search.music.ui.custom.EmptyAdView;
import com.search.music.ui.custom.WrapContentLinearLayoutManager;
import com.search.music.ui.custom.bublescrollbar.FastScrollRecyclerView;
import com.search.music.ui.playlist.manage.SortPlaylistFragt;
import com.search.music.ui.songs.SongDragCallback;

import java.util.ArrayList;
import java.util.List;

import com.blankj.utilcode.util.FragmentUtils;

public class ListPlaylistFragt extends InflatableFragment implements HomeView {

    /**
     * Refilled in place by showPlaylists; this same list object goes to the item adapter and to
     * saveOrder.
     */
    private final List playlists = new ArrayList<>();
    /**
     * SystemPlaylistAdapter keeps this exact list object, so refilling it in showSystemPlaylists
     * changes what that adapter reads on its next bind.
     */
    private List systemPlaylists = new ArrayList<>();
    /**
     * Set in onCreate, and fetched again in getItemWidth if it is still null.
     */
    private Context context;
    private Unbinder unbinder;
    private PlaylistPresenter presenter;
    private ItemPlaylistAdapter playlistAdapter;
    private SystemPlaylistAdapter systemAdapter;

    @BindView(R.id.list_container)
    ViewGroup listContainer;

    @BindView(R.id.sw_refresh_playlist)
    SwipeRefreshLayout swipeRefreshPlaylist;

    @BindView(R.id.rv_playlist)
    FastScrollRecyclerView rvPlaylist;

    @BindView(R.id.tv_total_items)
    TextView tvTotalItems;

    /**
     * Built lazily by getMoreMenu and reused for every later menu.
     */
    private PlaylistActions moreMenu;
    private PlaylistAdder createDialog;

    @BindView(R.id.emptyAdview)
    EmptyAdView emptyAdView;

    @BindView(R.id.contain_empty_view)
    LinearLayout containEmptyView;

    @BindView(R.id.iv_sort)
    AppCompatImageView ivSort;

    @BindView(R.id.frAdTopContainer)
    ViewGroup frAdTopContainer;

    @BindView(R.id.rv_system_playlist)
    RecyclerView rv_system_playlist;

    private void refreshPlaylists() {
        presenter.reloadAll();
    }

    @Override
    public int getLayoutId() {
        return R.layout.playlist_screen2;
    }

    @Override
    public void onInflateView(View view, Bundle savedInstanceState) {
        // Views must be bound before setupViews runs, because setupLists uses them; the unbinder
        // is kept for onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        setupViews(view, savedInstanceState);
    }

    private void setEmptyViewVisible(boolean isVisible) {
        // Does nothing until showPlaylists has set isResumed, or once unbind has set emptyAdView
        // to null.
        if (emptyAdView == null || !isResumed) {
            return;
        }
        if (isVisible) {
            ivSort.setVisibility(View.GONE);
            emptyAdView.setVisibility(View.VISIBLE);
            containEmptyView.setVisibility(View.VISIBLE);
            // The ad is requested only while the fragment is user-visible, but hiding always calls
            // hideAd.
            if (userVisible)
                emptyAdView.showAd();
        } else {
            ivSort.setVisibility(View.VISIBLE);
            emptyAdView.setVisibility(View.GONE);
            containEmptyView.setVisibility(View.GONE);
            emptyAdView.hideAd();
        }
    }

    private int getItemWidth() {
        if (context == null) {
            context = getContext();
        }
        // Returns the paddingHorizontal dimension in pixels, truncated toward zero; for example
        // 16.5 becomes 16. The system adapter uses it as each card's width.
        float paddingHorizontal = context.getResources().getDimension(R.dimen.paddingHorizontal);
        return (int) paddingHorizontal;
    }

    private void setupLists() {
        // Drag starts enabled only when the saved sort is MANUAL; showPlaylists re-checks this on
        // each delivery.
        boolean playlistSortManually = PreferenceHelper.getPlaylistSort(context) == PlaylistSort.MANUAL;
        playlistAdapter = new ItemPlaylistAdapter(context, playlists, this, playlistSortManually);
        // The touch helper wraps a drag callback built on the adapter, is handed to the adapter,
        // and is attached to rvPlaylist below.
        final SongDragCallback dragCallback = new SongDragCallback(playlistAdapter);
        final ItemTouchHelper ith = new ItemTouchHelper(dragCallback);
        playlistAdapter.setDragHelper(ith);
        // Pull-to-refresh gestures are turned off; the spinner is still started and stopped by
        // showRefreshing, hideLoading and showSystemPlaylists.
        swipeRefreshPlaylist.setEnabled(false);
        rvPlaylist.setLayoutManager(new WrapContentLinearLayoutManager(context));
        rvPlaylist.setAdapter(playlistAdapter);
        ith.attachToRecyclerView(rvPlaylist);

        // The sort icon stays hidden until setEmptyViewVisible(false) shows it.
        ivSort.setVisibility(View.GONE);
        swipeRefreshPlaylist.setOnRefreshListener(this::refreshPlaylists);

        // A reload is requested here only when the stored preference flag is set.
        if (PreferenceHelper.isPlaylistGotSongEvent(context))
            presenter.reloadAll();

        int itemWidth = getItemWidth();
        systemAdapter = new SystemPlaylistAdapter(context, systemPlaylists, itemWidth, this);

        // System playlists scroll horizontally, and each card is sized by getItemWidth.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        rv_system_playlist.setLayoutManager(layoutManager);
        rv_system_playlist.setAdapter(systemAdapter);
    }

    @Override
    public void showSystemPlaylists(List list) {
        if (swipeRefreshPlaylist.isRefreshing()) {
            swipeRefreshPlaylist.setRefreshing(false);
        }
        // Clearing and refilling in place keeps the adapter's reference valid; a null list leaves
        // the strip empty.
        systemPlaylists.clear();
        if (list != null) {
            systemPlaylists.addAll(list);
        }
        postLayoutCheck(rv_system_playlist, systemAdapter);
    }

    private void showSortScreen() {
        FragmentUtils.add(getParentFragmentManager(), SortPlaylistFragt.newInstance(), android.R.id.content, false, true);
    }

    @Override
    public void showPlaylists(List list) {
        hideLoading();
        // Marks the fragment as resumed so that setEmptyViewVisible below is not skipped.
        isResumed = true;
        playlists.clear();
        if (list != null) {
            playlists.addAll(list);
        }
        // The saved sort can change between deliveries, so drag is enabled or disabled again each
        // time.
        boolean playlistSortManually = PreferenceHelper.getPlaylistSort(context) == PlaylistSort.MANUAL;
        playlistAdapter.setDragEnabled(playlistSortManually);
        postLayoutCheck(rvPlaylist, playlistAdapter);

        int size = playlists.size();
        // Worked cases: 5 playlists with the smart playlist shown gives 4; 3 with it shown stays
        // 3; 3 with it hidden gives 2; an empty list stays 0.
        if (!playlists.isEmpty() && (!PreferenceHelper.isSmartPlaylistShown(context) || (PreferenceHelper.isSmartPlaylistShown(context) && size > 4))) {
            // one entry is left out of the count
            size -= 1;
        }
        tvTotalItems.setText("Σ " + size);
        // An empty list shows the empty state and hides the sort icon; any entries do the reverse.
        setEmptyViewVisible(playlists.isEmpty());
    }

    @Override
    public void onPlaylistMenuClick(final View view, final Playlist playlist, int position) {
        PlaylistActions menu = getMoreMenu();
        menu.showPlaylistMenu(playlist);
    }

    @Override
    public void onLibraryChanged(int library) {
        HomeActions.onLibraryChanged(this, library);
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        // The null check covers calls that arrive after onDestroyView has unbound the views.
        if (swipeRefreshPlaylist != null) {
            swipeRefreshPlaylist.setRefreshing(false);
        }
    }

    @Override
    public void showRefreshing() {
        if (swipeRefreshPlaylist != null) {
            swipeRefreshPlaylist.setRefreshing(true);
        }
    }

    @Override
    public void onPlaylistOrderChanged() {
        // Saves the order of the fragment's list as it stands when the callback fires.
        presenter.saveOrder(playlists);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        // The presenter is created once per fragment instance and cleared in onDestroyView.
        presenter = new PlaylistPresenter(context);
        presenter.attachView(this);
    }

    public void setupViews(View view, Bundle savedInstanceState) {
        // Calls the base onViewCreated itself, then builds both lists.
        super.onViewCreated(view, savedInstanceState);
        setupLists();
    }

    @Override
    public void onReady() {
        super.onReady();
        refreshAdViews();
    }

    @Override
    public void refreshAdViews() {
        if (isInflated()) {
            // Acts only once the view is inflated and the fragment is user-visible with ads
            // enabled; the empty state follows whether the item adapter holds zero items.
            if (userVisible && AdUtil.isAdEnabled(context)) {
                setEmptyViewVisible(playlistAdapter != null && playlistAdapter.getItemCount() == 0);
            }
        }
        resetState();
    }

    @Override
    public boolean isInflated() {
        return inflated;
    }

    @Override
    public void clearTopAdContainer() {
        if (frAdTopContainer != null)
            frAdTopContainer.removeAllViews();
    }

    private void resetState() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Scrolling is stopped before unbind sets rvPlaylist to null.
        if (rvPlaylist != null) {
            rvPlaylist.stopScroll();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
        presenter.clear();
    }

    private PlaylistActions getMoreMenu() {
        if (moreMenu == null) {
            // Built on first use with the root activity, then shared by the overflow menu, the
            // sort icon and the per-playlist menus.
            moreMenu = new PlaylistActions(getRootAct());
            moreMenu.setDisposables(adManager);
        }
        return moreMenu;
    }

    @OnClick(R.id.iv_sort)
    void sortListPlayList() {
        getMoreMenu().showPlaylistSortOptions();
    }

    @OnClick(R.id.bt_search)
    void onSearch() {
        replaceContentFragment(SearchType.PLAYLISTS);
    }

    @OnClick(R.id.bt_more)
    void onPlaylistMoreMenu() {
        PlaylistActions moreMenu = getMoreMenu();
        // The sort menu receives showSortScreen as its action, which adds SortPlaylistFragt over
        // android.R.id.content.
        moreMenu.showSortMenu(this::showSortScreen);
    }

    @OnClick({R.id.create_playlist_btn, R.id.create_playlist_fab})
    void onCreatePlaylist() {
        // One dialog serves both create buttons and is reused after it is first created.
        if (createDialog == null) {
            createDialog = new PlaylistAdder(getRootAct(), adManager);
        }
        createDialog.show();
    }

    @Override
    public void onPlaylistClick(Playlist playlist){
        ArtistTagHelper.openPlaylist(getRootAct(), playlist);
    }

    @Override
    public void setUserVisible(boolean visible) {
        super.setUserVisible(visible);
        if (visible) {
            refreshAdViews();
        }
    }

    public static ListPlaylistFragt newInstance() {
        Bundle args = new Bundle();
        ListPlaylistFragt fragment = new ListPlaylistFragt();
        // Arguments are set to an empty bundle.
        fragment.setArguments(args);
        return fragment;
    }

}
