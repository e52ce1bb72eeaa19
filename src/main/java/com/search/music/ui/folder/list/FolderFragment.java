/*
 * Shows a vertical list of folders and a horizontal strip of recent folders, both filled by
 * FolderPresenter through the onFoldersLoaded and onRecentFoldersLoaded callbacks. The adapters
 * read the fragment's own lists, so each callback refills those lists in place and notifies the
 * adapter. Two child panels share the screen: the tree panel, which holds an AudioFragment and
 * opens when the switch is released, and the details panel, which holds a FolderDetailsFragment
 * per opened folder. onUserVisible passes visibility on to whichever child is active, or places an
 * ad in the empty state. Views are bound and the presenter attached in onCreateView, both are
 * undone in onDestroyView, and loading starts in onViewCreated.
 */
package com.search.music.ui.folder.list;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;
import butterknife.Unbinder;

import com.search.music.data.models.Folder;
import com.search.music.popup.AlbumPopupMenu;
import com.search.music.mp3.musicplayer.R;
import com.search.music.ui.base.BaseFragment;
import com.search.music.ui.folder.details.FolderDetailsFragment;
import com.search.music.ui.folder.tree.AudioFragment;
import com.search.music.utils.AdUtils;
import com.search.music.utils.AdViews;
import com.search.music.utils.FragmentUtils;
import com.utility.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class FolderFragment extends BaseFragment implements FolderView {

    private Unbinder unbinder;
    private Context context;

    @BindView(R.id.rv_folders)
    RecyclerView rvFolders;
    @BindView(R.id.rv_recent_folders)
    RecyclerView rvRecentFolders;

    @BindView(R.id.swipe_refresh_folders)
    SwipeRefreshLayout swipeRefreshFolders;

    @BindView(R.id.iv_no_data)
    ImageView ivNoFolders;
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptyFolder;
    @BindView(R.id.tv_no_data)
    TextView tvNoFolders;
    @BindView(R.id.fr_tree_folder)
    FrameLayout frTreeFolder;
    @BindView(R.id.fr_folder_details)
    FrameLayout frfolderDetail;
    @BindView(R.id.btn_show_root)
    SwitchCompat swShowRoot;
    @BindView(R.id.box_search)
    View rootOnAccess;

    private FolderPresenter presenter;
    private FolderAdapter folderAdapter;
    private RecentFolderAdapter recentFolderAdapter;

    private FolderDetailsFragment folderDetailsFragment;
    private AudioFragment audioFragment;

    private AlbumPopupMenu popupMenu;
    /**
     * FolderAdapter is given this same list object, so it must be refilled with clear and addAll
     * rather than replaced, or the adapter keeps showing the old contents.
     */
    private List<Folder> folders = new ArrayList<>();
    private List<Folder> recentFolders = new ArrayList<>();
    /**
     * When true, the full folder list is loaded as soon as the view is created; otherwise it loads
     * only on pull-to-refresh.
     */
    private boolean root = false;
    /**
     * Set false when the switch opens the tree panel and true when the details panel is shown.
     */
    public boolean treeVisible = true;

    public static FolderFragment newInstance(boolean root) {
        Bundle args = new Bundle();
        FolderFragment fragment = new FolderFragment();
        // root is kept in this field and in the arguments bundle, so an instance the system
        // recreates restores it in onCreate.
        fragment.root = root;
        args.putBoolean("root", root);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A value in the arguments wins over the field, and the field's current value is the
        // fallback if the key is absent.
        if (getArguments() != null)
            root = getArguments().getBoolean("root", root);
        context = getContext();
        presenter = new FolderPresenter(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_folders, container, false);
        // Binding comes before attachView, so the view fields are already set by the time the
        // presenter holds this view.
        unbinder = ButterKnife.bind(this, view);
        presenter.attachView(this);

        ivNoFolders.setImageResource(R.drawable.ic_no_folders);
        tvNoFolders.setText(R.string.lbl_no_folders);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbinding, the view fields are null, so the presenter is detached to keep later
        // results from reaching them.
        unbinder.unbind();
        presenter.detachView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupRecyclerViews();
    }

    private void setupRecyclerViews() {
        folderAdapter = new FolderAdapter(context, folders, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        rvFolders.setLayoutManager(layoutManager);
        rvFolders.setAdapter(folderAdapter);

        // Each pull reloads the full list, and onFoldersLoaded stops the spinner when the result
        // arrives.
        swipeRefreshFolders.setOnRefreshListener(() -> presenter.loadFolders());

        if (root)
            presenter.loadFolders();

        recentFolderAdapter = new RecentFolderAdapter(context, recentFolders, this);
        LinearLayoutManager recentFolderslayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        rvRecentFolders.setLayoutManager(recentFolderslayoutManager);
        rvRecentFolders.setAdapter(recentFolderAdapter);

        // Recent folders load every time the view is created, whatever the value of root.
        presenter.loadRecentFolders();
    }

    @Override
    public void showFolderMenu(View view, Folder folder, int position) {
        // The popup is built on first use and reused after that.
        if (popupMenu == null)
            popupMenu = new AlbumPopupMenu(context);
        popupMenu.show(view, folder);
    }

    @Override
    public void onFoldersLoaded(List<Folder> folders) {
        // Only a pull-to-refresh turns the spinner on, so it is turned off here for any result.
        if (swipeRefreshFolders.isRefreshing())
            swipeRefreshFolders.setRefreshing(false);

        this.folders.clear();
        // A null result is treated as empty, so the empty state is shown.
        if (folders != null)
            this.folders.addAll(folders);
        folderAdapter.notifyDataSetChanged();

        updateEmptyState();
    }

    @Override
    public void onRecentFoldersLoaded(List<Folder> folders) {
        this.recentFolders.clear();
        if (folders != null)
            this.recentFolders.addAll(folders);
        recentFolderAdapter.notifyDataSetChanged();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            // The hint can arrive before the views are bound or after they are unbound, so the
            // switch may be null here.
            if (swShowRoot != null) {
                swShowRoot.setChecked(false);
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void updateEmptyState() {
        if (folders.isEmpty()) {
            showEmptyState(true);
        } else {
            showEmptyState(false);
        }
    }

    private void showEmptyState(boolean show) {
        if (show) {
            tvNoFolders.setVisibility(View.VISIBLE);
            ivNoFolders.setVisibility(View.VISIBLE);
            llAdsContainerEmptyFolder.setVisibility(View.VISIBLE);
            // Lets onUserVisible place the empty-state ad while the list is empty.
            onUserVisible();
        } else {
            tvNoFolders.setVisibility(View.GONE);
            ivNoFolders.setVisibility(View.GONE);
            llAdsContainerEmptyFolder.setVisibility(View.GONE);
        }
    }

    @OnTouch(R.id.btn_show_root)
    public boolean switchStatus(SwitchCompat switchCompat, MotionEvent e) {
        // Only the finger lift acts, and every event is consumed by returning true, so the switch
        // never toggles itself and is forced back to unchecked. The first lift adds the
        // AudioFragment, and later lifts only pass visibility on to it.
        if (e.getAction() == MotionEvent.ACTION_UP) {
            treeVisible = false;
            swShowRoot.setChecked(false);
            frTreeFolder.setVisibility(View.VISIBLE);
            frfolderDetail.setVisibility(View.GONE);
            if (audioFragment == null) {
                this.audioFragment = AudioFragment.newInstance();
                FragmentUtils.addFragment(audioFragment, false, "FOLDER_TREES", getChildFragmentManager(), R.id.fr_tree_folder);
            } else {
                audioFragment.onUserVisible();
            }
        }
        return true;
    }

    // Swallows clicks on the search box.
    @OnClick(R.id.box_search)
    public void fakeClick(View v) {

    }

    @Override
    public void onUserVisible() {
        super.onUserVisible();
        // Errors from the ad helpers are logged and not passed on.
        try {
            if (AdUtils.canShowAds(getContext())) {
                if (getUserVisibleHint()) {
                    // Priority order: a live details child first, then the tree child only while
                    // its panel is visible, and otherwise the empty-state ad, but only while the
                    // list is empty.
                    if (folderDetailsFragment != null && !folderDetailsFragment.isDetached()) {
                        folderDetailsFragment.onUserVisible();
                    } else if (audioFragment != null && !audioFragment.isDetached() && frTreeFolder.getVisibility() == View.VISIBLE) {
                        audioFragment.onUserVisible();
                    } else if (folders.isEmpty()) {
                        AdUtils.addAdView(getContext(), llAdsContainerEmptyFolder, AdViews.emptyAdView);
                        // The placeholder image is hidden while the ad view is visible so that the
                        // two do not show together.
                        if (AdViews.emptyAdView != null && (AdViews.emptyAdView.getVisibility() == View.VISIBLE)) {
                            ivNoFolders.setVisibility(View.GONE);
                        } else {
                            ivNoFolders.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    @Override
    public synchronized boolean handleBack() {
        DebugLog.loge("");
        // Clearing the reference stops onUserVisible from forwarding to this child after back is
        // pressed.
        if (folderDetailsFragment != null) {
            folderDetailsFragment.onDestroy();
            folderDetailsFragment = null;
        }
        return super.handleBack();
    }

    @Override
    public void openFolder(Folder folder) {
        // This runs before the new fragment is created, so the onUserVisible call inside it sees
        // the previous details fragment, if any.
        showDetailsPanel();
        // Each opened folder gets a fresh details fragment keyed by its path.
        folderDetailsFragment = FolderDetailsFragment.newInstance(folder.getPath());
        FragmentUtils.addFragment(folderDetailsFragment, true, "FOLDER_DETAILS", getChildFragmentManager(), R.id.fr_folder_details);
    }

    public void showDetailsPanel() {
        frTreeFolder.setVisibility(View.GONE);
        frfolderDetail.setVisibility(View.VISIBLE);
        onUserVisible();
        treeVisible = true;
    }
}
