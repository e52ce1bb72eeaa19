/*
 * Shows the device's music folders in a fast-scroll list and reacts to the user's actions on them.
 * FolderListPresenter loads the data and calls back into showFolders, which refills the shared
 * folder list, sets the adapter's pinned boundary and updates the count label; a scroll listener
 * keeps that label in step with the visible section. Taps on the header icons, rows and menus go
 * to FolderMenu or open the folder tree, the folder picker or a folder's songs screen. Pin changes
 * are saved to preferences and then broadcast on EventBus. The presenter must exist (onCreate)
 * before views are bound and the first load is requested (onInflateView, then setupViews), and
 * onDestroyView unbinds the views and clears the presenter.
 */
package com.search.music.ui.folder.list;

import ads.AdUtil;
import ads.ArtistTagHelper;
import ads.MusicUtils;

import events.EventMessage;
import events.EventType;

import folderselection.FolderListPresenter;
import folderselection.FolderListView;
import folderselection.FolderMenu;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.browser.base.InflatableFragment;
import app.search.SearchType;
import app.folders.FolderPickerFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.search.music.R;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.data.models.Folder;
import com.search.music.ui.custom.EmptyAdView;
import com.search.music.ui.custom.WrapContentLinearLayoutManager;
import com.search.music.ui.custom.bublescrollbar.FastScrollRecyclerView;
import com.search.music.ui.folder.details.FolderSongsFragt2;
import com.search.music.ui.folder.tree.DirFragt;
import com.search.music.ui.main.MainAct;
import com.utility.DebugLog;

import com.blankj.utilcode.util.FragmentUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class ListFolderFragt2 extends InflatableFragment implements FolderListView {

    @BindView(R.id.rv_folders)
    FastScrollRecyclerView rvFolders;

    @BindView(R.id.tv_pinCount_folder)
    TextView tvPinFolderCount;

    @BindView(R.id.swipeRefresh_folders)
    SwipeRefreshLayout swipeRefreshFolders;

    @BindView(R.id.emptyAd_view)
    EmptyAdView emptyAdView;

    @BindView(R.id.fr_ad_top)
    ViewGroup frAdTopContainer;

    private Unbinder unbinder;
    private Context context;
    private FolderAdapter adapter;
    private FolderListPresenter presenter;
    private FolderMenu folderPresenter;

    private DirFragt dirFragment;
    private FolderSongsFragt2 songsFragment;

    /**
     * Handed to the adapter in setupViews and refilled in place by showFolders, which then
     * notifies the adapter; it holds the sorted folders first and the pinned folders after them.
     */
    private final List folders = new ArrayList<>();

    boolean pendingLoad = false;
    private boolean loaded;

    // Handles the option picked from the folder options menu
    private void handleOption(int option) {
        // Codes come from the sort menu callback: 1 asks for storage permission, 2 opens the
        // directory tree, 3 adds the folder picker over the content view; any other code does
        // nothing.
        switch (option) {
            case 1:
                requestStorage();
                break;
            case 2:
                openDirectoryTree();
                break;
            case 3:
                FragmentUtils.add(getParentFragmentManager(),
                        FolderPickerFragment.newInstance(),
                        android.R.id.content, false, true);
                break;
        }
    }


    private void listenForOptions() {
        // folderPresenter is only created in setupViews, so this must not run before the views are
        // set up.
        folderPresenter.showSortMenu(option -> handleOption(option));
    }


    private void requestFolderMenu(Folder folder) {
        folderPresenter.showFolderMenu(folder);
    }


    public static ListFolderFragt2 newInstance() {
        // An empty Bundle still gives the fragment non-null arguments.
        Bundle b = new Bundle();
        ListFolderFragt2 f = new ListFolderFragt2();
        f.setArguments(b);
        return f;

    }


    private void updateEmptyAdVisibility(boolean shouldShow) {

        Lifecycle.State currentState = getLifecycle().getCurrentState();

        // Leaves the ad untouched unless the fragment is at least STARTED, so no ad is loaded or
        // released while it is stopped; the onResume call passes this check.
        if (currentState != Lifecycle.State.RESUMED &&
                currentState != Lifecycle.State.STARTED) {
            return;
        }

        if (emptyAdView != null) {
            if (shouldShow) {
                emptyAdView.setVisibility(View.VISIBLE);
                // Tự động load ad mỗi khi empty
                if (userVisible) {
                    emptyAdView.loadAd();
                }
            } else {
                // Hiding also releases the ad, so the next empty state loads a new one.
                emptyAdView.setVisibility(View.GONE);
                emptyAdView.releaseAd();
            }
        }
    }

    private void reloadFolders() {
        // The refresh icon asks the menu helper to rescan, while a swipe refresh (refreshFolders)
        // asks the list presenter to reload.
        folderPresenter.rescanFolders();
    }


    private void openDirectoryTree() {

        dirFragment = DirFragt.newInstance();

        FragmentUtils.add(getParentFragmentManager(),
                dirFragment,
                android.R.id.content, false, true);
    }

    private void refreshFolders() {
        presenter.reloadFolders();
    }

    private void updateEmptyState() {
        // The empty ad is only updated once the layout is inflated, the fragment is visible to the
        // user and ads are enabled.
        if (!isAttached() || !userVisible || !AdUtil.isAdEnabled(context)) {
            return;
        }

        // A missing adapter counts as not empty, so the ad is hidden.
        boolean isEmpty = adapter != null && adapter.getItemCount() == 0;
        updateEmptyAdVisibility(isEmpty);
    }

    private void requestStorage() {
        ArtistTagHelper.requestStoragePermission(context);
    }

    @Override
    public void onFolderAction(Folder folder, int i) {
        // Only a MainAct host can show the songs screen; this fragment is marked not visible
        // first, so the empty-ad logic stops acting for it while the songs screen is on top.
        if (getRootAct() instanceof MainAct) {
            setUserVisible(false);
            songsFragment = FolderSongsFragt2.newInstance(folder);
            ((MainAct) getRootAct()).addRootFragment(songsFragment);
        }
    }

    @Override
    public void onFolderClick(View v, Folder folder, int position) {
        requestFolderMenu(folder);
    }

    @Override
    public void onFolderMore(Folder folder) {
        // Toggles the pin: the preference is written before the event is posted, so subscribers
        // that read the preferences already see the new state.
        if (!folder.isPinned) {
            EventMessage msg = new EventMessage(EventType.FOLDER_ADD_TO_TOP);
            msg.setPath(folder.getPath());
            msg.setName(folder.getName());
            PreferenceHelper.putFolderPin(context, msg.getPath(), msg.getName());
            EventBus.getDefault().post(msg);
        } else {
            EventMessage msg = new EventMessage(EventType.FOLDER_REMOVE_FROM_TOP);
            msg.setPath(folder.getPath());
            msg.setName(folder.getName());
            PreferenceHelper.removeFolderPin(context, msg.getPath());
            EventBus.getDefault().post(msg);
        }
    }


    private void setupViews()
    {
        folderPresenter = new FolderMenu(getRootAct());

        // The pull gesture stays off; the listener below is still attached for refreshes started
        // elsewhere.
        swipeRefreshFolders.setEnabled(false);

        adapter = new FolderAdapter(context, false, folders, this);
        rvFolders.setLayoutManager(new WrapContentLinearLayoutManager(context));
        rvFolders.setAdapter(adapter);

        swipeRefreshFolders.setOnRefreshListener(this::refreshFolders);
        // The first load is requested only after the adapter and list are in place, since
        // showFolders writes into both.
        presenter.reloadFolders();

        rvFolders.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // A null or non-focusable list leaves the label unchanged.
                if (recyclerView == null || !recyclerView.isFocusable()) {
                    return;
                }

                if (adapter.getItemCount() > 0) {

                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        LinearLayoutManager layoutManager1 = ((LinearLayoutManager) layoutManager);

                        // Past the pinned section: show the total of the listed folders
                        if ((layoutManager1).findFirstVisibleItemPosition() >= adapter.getPinnedPosition()) {
                            if (adapter.getFilteredFolders().size() > 1) {
                                tvPinFolderCount.setText(String.format(Locale.getDefault(),
                                        "%s %d",
                                        "\u03A3",
                                        adapter.getFilteredFolders().size()));

                            } else {
                                tvPinFolderCount.setText(String.format(Locale.getDefault(),
                                        "%s %d",
                                        "\u03A3"
                                        , adapter.getFilteredFolders().size()));

                            }

                        } else {

                            // Above the boundary the label shows the adapter's excluded count with
                            // a plural or singular word, e.g. 3 gives "3" plus the plural string
                            // and 1 gives "1" plus the singular.
                            if (adapter.getExcludedCount() > 1) {
                                tvPinFolderCount.setText(String.format(Locale.getDefault(),
                                        "%d %s", adapter.getExcludedCount(), getString(R.string.folders)));
                            } else {
                                tvPinFolderCount.setText(String.format(Locale.getDefault(),
                                        "%d %s", adapter.getExcludedCount(), getString(R.string.folder)));
                            }

                        }

                    }
                } else {
                    // An empty adapter always shows a total of 0.
                    tvPinFolderCount.setText(String.format(Locale.getDefault(),
                            "%s %d", "\u03A3", 0));
                }


            }
        });
    }

    @OnClick({R.id.ic_navigate_list_folder, R.id.ic_refresh_folder, R.id.ic_options_list_folder, R.id.ic_navigate_dir_tree})
    public void onClickView(View view) {
        switch (view.getId()) {
            case R.id.ic_navigate_list_folder:
                replaceContentFragment(SearchType.FOLDERS);
                break;
            case R.id.ic_refresh_folder:
                reloadFolders();
                break;
            case R.id.ic_navigate_dir_tree:
                openDirectoryTree();
                break;
            case R.id.ic_options_list_folder:
                listenForOptions();
                break;
        }
    }

    public void onViewReady(View rootView, Bundle ss) {
        super.onViewCreated(rootView, ss);
        setupViews();
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_folder;
    }

    @Override
    public void onInflateView(final View view, Bundle savedInstanceSate) {
        // Binding must come before onViewReady, because setupViews reads the bound views.
        unbinder = ButterKnife.bind(this, view);
        onViewReady(view, savedInstanceSate);
    }

    @Override

    public void onCreate(Bundle ss) {
        super.onCreate(ss);
        // The context is taken once here and reused by the presenter, the adapter, the preferences
        // and the ad check.
        context = getContext();
        presenter = new FolderListPresenter(context);
        presenter.setListener(this);
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (rvFolders != null) {
            // Stops any running fling before the bound views are released.
            rvFolders.stopScroll();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
        // Called after unbinding so the presenter stops reporting to this fragment once its views
        // are gone.
        presenter.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checks the empty ad again whenever the fragment returns to the foreground.
        updateEmptyAdVisibility(adapter != null && adapter.getItemCount() == 0);
    }
    @Override
    public void onFragmentVisible() {
        FolderListView.super.onFragmentVisible();
        // Goes through updateEmptyState so the visibility and ad-enabled checks apply.
        updateEmptyState();
    }

    @Override
    public void onLoadFinished() {

    }

    @Override
    public void setUserVisible(boolean isVisibleToUser) {
        super.setUserVisible(isVisibleToUser);
    }

    @Override
    public synchronized boolean handleBackPressed() {
        DebugLog.loge("");
        // Only drops the reference to the songs screen; returning false leaves the back press for
        // the host to handle.
        if (songsFragment != null) {
            songsFragment = null;
        }
        return false;

    }

    @Override
    public boolean isAttached() {
        // Reports the base class's inflated flag, not whether the fragment is attached to an
        // activity.
        return inflated;
    }

    @Override
    public void onLoadStarted() {

    }

    @Override
    public void hideLoading() {
        if (swipeRefreshFolders != null && !swipeRefreshFolders.isRefreshing()) {
            swipeRefreshFolders.setRefreshing(true);
        }
    }


    @Override
    public void showFolders(List sortedFolders, List pinnedFolders) {
        boolean isRefreshing = swipeRefreshFolders.isRefreshing();
        // Stops the refresh spinner when a load completes.
        if (isRefreshing) {
            swipeRefreshFolders.setRefreshing(false);
        }

        loaded = true;

        // Example: with 5 sorted and 2 pinned folders the list holds the 5 sorted then the 2
        // pinned, the label reads "5" plus the plural string and the pinned boundary is 5.
        folders.clear();
        if (!MusicUtils.isCollectionEmpty(sortedFolders)) {
            folders.addAll(sortedFolders);
            tvPinFolderCount.setVisibility(View.VISIBLE);

            if (folders.size() > 1) {
                tvPinFolderCount.setText(String.format(Locale.getDefault(),
                        "%d %s", folders.size(), getString(R.string.folders)));
            } else {
                tvPinFolderCount.setText(String.format(Locale.getDefault(),
                        "%d %s", folders.size(), getString(R.string.folder)));
            }
            int pinnedPosition = sortedFolders.size();
            adapter.setPinnedPosition(pinnedPosition);
        } else if (sortedFolders.isEmpty()) {
            adapter.setPinnedPosition(-1);

            if (!MusicUtils.isCollectionEmpty(pinnedFolders)) {
                tvPinFolderCount.setVisibility(View.VISIBLE);
                if (pinnedFolders.size() > 1) {
                    tvPinFolderCount.setText(String.format(Locale.getDefault(), "%s %d",
                            "\u03A3", pinnedFolders.size()));
                } else {
                    tvPinFolderCount.setText(String.format(Locale.getDefault(),
                            "%s %d", "\u03A3", pinnedFolders.size()
                    ));
                }
            } else {
                tvPinFolderCount.setText(String.format(Locale.getDefault(),
                        "%s %d", "\u03A3", 0));
            }
        }

        if (pinnedFolders != null) {
            folders.addAll(pinnedFolders);
        }
        // The scroll listener takes the total it shows from this pinned list.
        adapter.setFilteredFolders(pinnedFolders);
        adapter.notifyDataSetChanged();
        // After each load the empty ad is shown or hidden depending on whether the adapter has any
        // items.
        updateEmptyAdVisibility(adapter != null && adapter.getItemCount() == 0);
        onLoadFinished();
    }
}
