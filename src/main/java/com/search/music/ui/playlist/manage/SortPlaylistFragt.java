/*
 * Shows the playlist management screen. The presenter loads playlists and pushes them back through
 * showPlaylists, while the adapter handles drag reordering and multi-select and calls back here.
 * Views are bound and the presenter is created and attached in onCreateView. The adapter is built,
 * and the first reload requested, in onViewCreated. Each reorder saves the order and marks the
 * list as changed; onDestroyView then posts a single PLAYLIST_SORT event. Deletion always passes
 * through a confirmation dialog before presenter.removePlaylists runs.
 */
package com.search.music.ui.playlist.manage;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import events.EventMessage;
import events.EventType;

import app.dialog2.DialogUtils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.ToastUtils;
import com.search.music.R;
import com.search.music.data.models.Playlist;
import com.search.music.ui.base.RootFrg;
import com.search.music.ui.custom.EmptyAdView;
import com.search.music.ui.custom.WrapContentLinearLayoutManager;
import com.search.music.ui.songs.SongDragCallback;

import ads.AdUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import app.playlist2.HomeActions;
import app.playlist2.HomeView;
import app.playlist2.PlaylistPresenter;
import app.playlist2.ViewLifecycleEvents;

/**
 * Fragment quản lý và kéo thả sắp xếp Playlist
 * Supports multi-select for batch delete operations
 */
public class SortPlaylistFragt extends RootFrg implements HomeView {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.swipe_refresh_playlist)
    SwipeRefreshLayout swipeRefreshPlaylist;
    @BindView(R.id.rv_playlist)
    RecyclerView rvPlaylist;

    @BindView(R.id.empty_ad_view)
    EmptyAdView emptyAdView;
    @BindView(R.id.ll_manage_info)
    ViewGroup llManageInfo;
    @BindView(R.id.ll_bottom_actions)
    ViewGroup llBottomActions;
    @BindView(R.id.tv_total_items)
    TextView tvTotalItems;
    @BindView(R.id.iv_select_all)
    AppCompatImageView ivSelectAll;
    @BindView(R.id.btn_delete)
    AppCompatTextView btnDelete;



    @BindView(R.id.fr_ad_top_container)
    ViewGroup frAdTopContainer;
    @BindView(R.id.fr_bottom_native_ad)
    ViewGroup frBottomNativeAd;

    private Unbinder unbinder;
    private ItemManagePlaylistAdapter adapter;
    /**
     * True from the end of onViewCreated until onDestroyView, and reported to the presenter
     * through isViewReady.
     */
    private boolean viewReady = false;
    
    // Presenter for playlist operations
    private PlaylistPresenter presenter;
    
    // Track if changes were made
    private boolean playlistsChanged = false;
    /**
     * Kept so that a second delete confirmation is not opened while one is still showing.
     */
    private MaterialDialog dialog;

    public static SortPlaylistFragt newInstance() {
        Bundle args = new Bundle();
        SortPlaylistFragt fragment = new SortPlaylistFragt();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sort_playlist, container, false);
        unbinder = ButterKnife.bind(this, view);
        
        // Initialize presenter with fragment's activity and set view
        presenter = new PlaylistPresenter(getRootAct());
        presenter.attachView(this);
        presenter.setSkipSysPlaylists(true);
        
        getRootAct().updateTheme(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
        
        // Load playlists using the presenter
        presenter.reloadAll();
        
        // Set only after setup, so the adapter exists before the view reports itself ready.
        viewReady = true;
    }

    private void setupViews() {
        // Setup RecyclerView with adapter using PlaylistSelectionListener
        adapter = new ItemManagePlaylistAdapter(getRootAct(),this);

        // Setup ItemTouchHelper for drag & drop
        SongDragCallback callback = new SongDragCallback(adapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        // Handed to the adapter before rows can appear, because each drag handle calls startDrag
        // on it.
        adapter.setItemTouchHelper(itemTouchHelper);

        rvPlaylist.setLayoutManager(new WrapContentLinearLayoutManager(getRootAct()));
        rvPlaylist.setAdapter(adapter);
        itemTouchHelper.attachToRecyclerView(rvPlaylist);

        // The bottom bar stays hidden until onSelectionCountChanged reports a nonzero count.
        llBottomActions.setVisibility(View.GONE);

        // Setup click listeners
        swipeRefreshPlaylist.setOnRefreshListener(this::reloadPlaylists);
        toolbar.setNavigationOnClickListener(this::onBackClicked);
        ivSelectAll.setOnClickListener(this::onSelectAllClicked);
        btnDelete.setOnClickListener(this::onDeleteClicked);
    }

    private void reloadPlaylists() {
        presenter.reloadAll();
    }

    private void onBackClicked(View view) {
        getRootAct().onBackPressed();
    }

    private void onSelectAllClicked(View view) {
        if (adapter != null) {
            adapter.toggleSelectAll();
        }
    }

    private void onDeleteClicked(View view) {
        if (adapter == null) return;
        
        List<Playlist> selected = adapter.getSelectedPlaylists();
        // With nothing selected, a toast is shown instead of the dialog.
        if (selected.isEmpty()) {
            ToastUtils.showLong(getString(R.string.no_playlists_selected));
            return;
        }
        
        showDeleteConfirm(selected);
    }

    private void showDeleteConfirm(List<Playlist> selected) {
        if (dialog != null &&dialog.isShowing()) return;
        // The callback uses the list captured when Delete was tapped, so later selection changes
        // do not alter what gets removed.
        dialog = DialogUtils.showDialogWithSecondaryText(getRootAct(), getString(R.string.delete_playlists), getString(R.string.delete_playlists_confirm), getString(R.string.delete_action), (materialDialog, dialogAction) -> deletePlaylists(selected, materialDialog, dialogAction) );
    }

    private void deletePlaylists(List<Playlist> selected, MaterialDialog materialDialog, DialogAction dialogAction) {
        presenter.removePlaylists(selected);
    }

    private void setEmptyState(boolean isEmpty) {
        // Empty hides both bars. Non-empty shows only the info bar and leaves the bottom bar to
        // the selection count.
        if (isEmpty) {
            llBottomActions.setVisibility(View.GONE);
            llManageInfo.setVisibility(View.GONE);

            emptyAdView.setVisibility(View.VISIBLE);
            emptyAdView.onShown();
        } else {
            llManageInfo.setVisibility(View.VISIBLE);

            emptyAdView.setVisibility(View.GONE);
            emptyAdView.onHidden();
        }
    }
    
    private void updateSelectAllIcon() {
        if (adapter != null && adapter.isAllSelected()) {
            ivSelectAll.setImageResource(R.drawable.ic_select_all_on);
        } else {
            ivSelectAll.setImageResource(R.drawable.ic_select_all_off);
        }
    }

    @Override
    public void onDestroyView() {
        // The presenter is cleared before the views are unbound.
        presenter.clear();
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
        viewReady = false;
        
        // Post event if changes were made
        if (playlistsChanged) {
            // Reset before posting, so each round of changes yields exactly one event.
            playlistsChanged = false;
            EventBus.getDefault().post(new EventMessage(EventType.PLAYLIST_SORT));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AdUtil.isAdEnabled(getContext());
    }
    
    // ==================== PlaylistSelectionListener Implementation ====================
    
    @Override
    public void onSelectionCountChanged(int count) {
        updateSelectAllIcon();
        // Show/hide bottom actions based on selection
        llBottomActions.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
    }
    
    @Override
    public void onOrderSaved(List ids) {
    }
    
    @Override
    public void onOrderChanged() {
        // Called when user drags items to reorder
        if (adapter != null) {
            // Saves the whole current order each time, not just the moved item.
            presenter.saveOrder(adapter.getPlaylists());
            playlistsChanged = true;
        }
    }
    
    // ==================== HomeView Implementation ====================

    @Override
    public void onViewAttached() {
        ViewLifecycleEvents.onAttached(this);
    }

    @Override
    public boolean isViewReady() {
        return viewReady;
    }

    @Override
    public void onViewDetached() {
        ViewLifecycleEvents.onDetached(this);
    }

    @Override
    public void showLoading() {
        if (swipeRefreshPlaylist != null) {
            swipeRefreshPlaylist.setRefreshing(true);
        }
    }


    @Override
    public void onPlaylistChanged(Playlist playlist) {

    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        if (swipeRefreshPlaylist != null) {
            swipeRefreshPlaylist.setRefreshing(false);
        }

    }

    @Override
    public void showPlaylists(List playlists) {
        // adapter.updatePlaylists reports the pruned selection count before the total and empty
        // state are set.
        hideLoading();
        adapter.updatePlaylists(playlists);
        // For 5 playlists this reads "5" followed by the playlists string.
        tvTotalItems.setText(String.format("%s %s", playlists.size(), getString(R.string.playlists)));
        setEmptyState(playlists.isEmpty());
    }

    @Override
    public void onPlaylistMenuClick(View view, Playlist item, int position) {
        HomeActions.showPlaylistMenu(this, view, item, position);
    }
}
