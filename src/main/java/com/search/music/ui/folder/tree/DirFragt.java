/*
 * Shows a folder tree of audio files and lets the user browse it, play songs from it, or tick
 * folders for a parent picker screen. A stack of FileInfo entries holds the path from a storage
 * root down to the folder on screen. The top entry is what the presenter loads, and its results
 * come back through showFolderContents into updateFileList. Tapping a directory pushes an entry
 * and back navigation pops one. The presenter's load-sub-folders flag picks the mode: browse mode
 * with full toolbar and insets, or scan/picker mode with checkboxes kept in step with the parent.
 * The stack survives recreation through the saved state when it is at least two deep.
 */
package com.search.music.ui.folder.tree;

import app.songmenu.SongMenu;
import app.songmenu.SongMenuActions;
import app.songmenu.SongItemListener;

import ads.AdUtil;
import ads.ArtistTagHelper;

import folderselection.FolderItemListener;
import folderselection.FolderMenu;

import app.folder.view.FolderListView;
import app.folder.view.FolderPresenter;
import app.folder.view.FileItemListener;
import app.folder.view.FileMemoryFragment;

import app.browser.base.PlayerActivity;
import app.folders.FolderPickerFragment;
import app.database.DatabaseManager;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.search.music.R;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.data.models.FileInfo;
import com.search.music.data.models.Folder;
import com.search.music.data.models.Song;
import com.search.music.services.music.MusicPlayer;
import com.search.music.services.music.PlaybackParams;
import com.search.music.ui.custom.EmptyAdView;
import com.search.music.ui.custom.WrapContentLinearLayoutManager;
import com.search.music.ui.main.MiniPlayerView;
import com.utility.DebugLog;

import utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Stack;

public class DirFragt extends FileMemoryFragment implements FolderListView, FileItemListener, SongItemListener, FolderItemListener {
    @BindView(R.id.rvFolder)
    RecyclerView rvFolder;
    @BindView(R.id.swipeRefreshFolders)
    SwipeRefreshLayout swipeRefreshFolders;
    @BindView(R.id.tvCurrentPath)
    TextView tvCurrentPath;
    @BindView(R.id.emptyAdView)
    EmptyAdView emptyAdView;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rootView)
    ViewGroup rootView;
    @BindView(R.id.fr_bottom_native_ads)
    ViewGroup frBottomNativeAds;
    @BindView(R.id.fr_ad_top_container)
    ViewGroup frAdTopContainer;
    @BindView(R.id.fr_mini_player_container)
    FrameLayout frMiniPlayerContainer;

    private Context context;
    private Unbinder unbinder;
    private FolderPresenter folderPresenter;
    /**
     * Bottom entry is the root and top entry is the folder shown. Each entry also keeps the row
     * index and pixel offset the list had when the user went deeper, so coming back can restore
     * the scroll.
     */
    private Stack<FileInfo> pathStack;
    /**
     * Rebuilt from the current folder's entries on each updateFileList and handed to MusicPlayer
     * as the play queue, so a song's index here is its queue index.
     */
    private final ArrayList songs = new ArrayList<>();
    private SongMenu songController;
    private FolderMenu folderNavigator;
    private MiniPlayerView miniPlayerView;
    /**
     * When set by the time the view is created, it is opened through onFolderAction right after
     * setupFileList and then cleared, so it runs once.
     */
    private Folder pendingFolder = null;

    public DirFragt() {
        this.pathStack = new Stack<>();
    }

    /**
     * Used as the swipe-to-refresh listener. The stack must hold at least one entry, or
     * lastElement throws.
     */
    private void reloadCurrentFolder() {
        folderPresenter.loadFolder(((FileInfo) pathStack.lastElement()).getPath());
    }

    boolean scanInProgress = false;

    @Override
    public void onRefresh() {
        SongMenuActions.handleAction(this);
    }

    @Override
    public void onSongRemoved(Song song, int position) {
        SongMenuActions.handleSongAction(this, song, position);
    }

    /**
     * Side and bottom insets pad the content root, and the top inset pads only the toolbar layout,
     * so the toolbar background still reaches the top edge.
     */
    private void applyInsets(View root, Insets i) {
        rootView.setPadding(i.left, 0, i.right, i.bottom);
        root.findViewById(R.id.toolbarlayout)
                .setPadding(0, i.top, 0, 0);
    }

    private void onNavigateUpClicked(View v) {
        getRootAct().onBackPressed();
    }

    public static DirFragt newInstance() {
        Bundle args = new Bundle();
        DirFragt fragment = new DirFragt();
        fragment.setArguments(args);
        return fragment;
    }

    private void setEmptyAdVisible(boolean visible) {
        if (emptyAdView != null) {
            if (visible) {
                emptyAdView.setVisibility(View.VISIBLE);
                emptyAdView.showAd();
            } else {
                emptyAdView.setVisibility(View.GONE);
                emptyAdView.hideAd();
            }
        }
    }

    /**
     * Returns early until setupFileList has built the adapter. In picker mode, selected paths that
     * no longer exist on disk are dropped before they reach both the adapter and the parent, so
     * the two stay the same. The saved scroll of the top entry is used once and then zeroed. For
     * example, leaving row 12 whose top was 340 px and coming back scrolls to row 12 at 340 px,
     * and a later reload starts at the top.
     */
    private void updateFileList() {
        if (adapter == null) return;
        if (swipeRefreshFolders.isRefreshing()) {
            swipeRefreshFolders.setRefreshing(false);
        }

        // Only entries that carry a Song become playable, so folder rows never enter the queue.
        songs.clear();
        for (FileInfo fileInfo : folderPresenter.getSongs()) {
            if (fileInfo.song != null) {
                songs.add(fileInfo.song);
            }
        }

        if (getParentFragment() instanceof FolderPickerFragment) {
            Set<String> paths = ((FolderPickerFragment) getParentFragment()).getSelectedPaths();
            Set<String> validPaths = new HashSet<>();
            for (String path : paths) {
                if (new File(path).exists()) {
                    validPaths.add(path);
                }
            }

            adapter.setSelectedFolderPaths(validPaths);
            ((FolderPickerFragment) getParentFragment()).restoreSelection(validPaths);
        }

        adapter.setItems(folderPresenter.getSongs());
        if (adapter.getItemCount() == 0){
            rvFolder.setVisibility(View.GONE);
        }else{
            rvFolder.setVisibility(View.VISIBLE);
        }
        // The empty-state ad shows exactly when the list has no rows, matching the list being
        // hidden.
        setEmptyAdVisible(adapter.getItemCount() == 0);
        // Zero means nothing was saved, so a saved row 0 is not restored and neither is its
        // offset.
        if (pathStack.lastElement().currentPosition != 0) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) rvFolder.getLayoutManager();
            if (layoutManager != null) {
                layoutManager.scrollToPositionWithOffset(pathStack.lastElement().currentPosition, pathStack.lastElement().offsetPosition);
                pathStack.lastElement().currentPosition = 0;
                pathStack.lastElement().offsetPosition = 0;
            }
        }
    }

    /**
     * Rebuilds the stack for a folder opened from outside this screen. It walks parents until it
     * reaches the external or secondary storage root, or the filesystem root if neither matches.
     * Parents are collected child-first and pushed in reverse. With root /sd and folder
     * /sd/Music/Rock the walk gives [/sd/Music, /sd], and the stack becomes /sd, /sd/Music,
     * /sd/Music/Rock. A "/" entry goes at the bottom when secondary storage exists.
     */
    private void buildPathStack(Folder folder) {
        // Remove the data if it exists in the previous stack
        pathStack.removeAllElements();
        // A non-null secondary path means there is more than one storage, so a "/" level is added
        // above both roots.
        boolean isNeedShowStorage = FileUtils.getSecondaryStoragePath(context) != null;
        FileInfo rootInfo = new FileInfo(FileUtils.getExternalStoragePath(), FileUtils.getExternalStoragePath());
        FileInfo dataInfo = new FileInfo(FileUtils.getSecondaryStoragePath(context), FileUtils.getSecondaryStoragePath(context));

        ArrayList paths = new ArrayList();
        File file = new File(folder.getPath());
        // Child counts use the same file filter as the list, so the numbers match what each folder
        // will show.
        FileInfo folderInfo = new FileInfo(file.getPath(), file.getName(), FileUtils.getChildCount(file.getPath(), FileUtils.getFileFilter(context)));
        while (file.getParentFile() != null) {
            file = file.getParentFile();
            FileInfo fileInfo = new FileInfo(file.getPath(), file.getName(), FileUtils.getChildCount(file.getPath(), FileUtils.getFileFilter(context)));
            paths.add(fileInfo);
            // Stop once a storage root is reached
            if (!fileInfo.getPath().equals(rootInfo.getPath()) && !fileInfo.getPath().equals(dataInfo.getPath())) {
                continue;
            }
            break;
        }

        if (isNeedShowStorage) {
            // The "/" entry is displayed as the storage tab title by toDisplayPath.
            pathStack.push(new FileInfo("/", "/"));
        }

        for (int i = paths.size() - 1; i >= 0; i--) {
            pathStack.push(((FileInfo) paths.get(i)));
        }
        pathStack.push(folderInfo);
        tvCurrentPath.setText(toDisplayPath(folder.getPath()));
        tvCurrentPath.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing when ads are disabled, so the empty-state ad view keeps whatever state it had.
     */
    private void refreshEmptyAdIfPermitted() {
        if (AdUtil.isAdEnabled(context)) {
            setEmptyAdVisible(adapter != null && adapter.getItemCount() == 0);
        }
    }
    private String folderTitle;
    /**
     * Two modes. Without sub-folder loading (scan/picker), a stack restored in onViewCreated is
     * kept, else the stack is seeded with the scan path if it is the external root, otherwise with
     * the secondary storage root, and rows get checkboxes. In browse mode the stack is seeded only
     * when empty, so a stack restored in onViewCreated is kept.
     */
    private void setupFileList() {
        // Both menus are built on each view creation with the inherited ad manager.
        folderNavigator = new FolderMenu(getRootAct());
        folderNavigator.setCallback(adManager);
        songController = new SongMenu(getRootAct(), adManager);
        if (!folderPresenter.getLoadSubFolders()) {
            folderPresenter.setLoadSubFolders(false);

            toolbar.setNavigationIcon(null);

            // newInstance always supplies an arguments bundle, but the scan path may be absent. A
            // null path fails the equals test below and falls through to the secondary storage
            // branch.
            String dataScanPath = getArguments().getString("FOLDER_PATH_SCAN");

            // A stack restored in onViewCreated already holds more than the root, so only the
            // title is taken from its top.
            if (pathStack.size() > 1) {
                folderTitle = pathStack.lastElement().getName();
            } else if (FileUtils.getExternalStoragePath().equals(dataScanPath)) {
                pathStack.add(new FileInfo(dataScanPath, context.getString(R.string.tab_title_storage)));
                tvCurrentPath.setText(dataScanPath);
                tvCurrentPath.setVisibility(View.VISIBLE);
                folderTitle = new File(dataScanPath).getName();
            } else {
                String dataPath = FileUtils.getSecondaryStoragePath(context);
                if (dataPath != null) {
                    String name = new File(dataPath).getName();
                    pathStack.add(new FileInfo(dataPath, name));

                    folderTitle = name;
                    tvCurrentPath.setText(dataPath);
                }
            }
        } else {
            if (pathStack.size() == 0) {
                String dataPath = FileUtils.getSecondaryStoragePath(context);
                if (dataPath != null) {
                    String name = new File(dataPath).getName();
                    // In browse mode with two storages, the bottom entry is "/", the level that
                    // lists both, and the path bar stays hidden there.
                    pathStack.add(new FileInfo("/", name));
                    folderTitle = context.getString(R.string.tab_title_storage);
                    tvCurrentPath.setVisibility(View.GONE);
                } else {
                    // File drops the trailing slash when taking the name, so the title is the last
                    // segment of the external root.
                    String rootPath = toDisplayPath(FileUtils.getExternalStoragePath() + "/");
                    pathStack.add(new FileInfo(rootPath,context.getString(R.string.tab_title_storage)));
                    tvCurrentPath.setText(rootPath);
                    tvCurrentPath.setVisibility(View.VISIBLE);
                    folderTitle = new File(rootPath).getName();
                }
            }
        }

        // Results arrive asynchronously through showFolderContents. updateFileList skips while the
        // adapter is still null, which is why the adapter below starts from the presenter's
        // current list.
        folderPresenter.loadFolder(pathStack.lastElement().getPath());

        swipeRefreshFolders.setOnRefreshListener(this::reloadCurrentFolder);
        tvTitle.setText(folderTitle);
        tvTitle.setSelected(true);
        tvCurrentPath.setSelected(true);

        adapter = new FileMemoryAdapter2(getContext(), folderPresenter.getSongs(), this, this);
        // Checkboxes appear only in scan/picker mode.
        adapter.setCheckBoxMode(!folderPresenter.getLoadSubFolders());

        // restore old
        if (getParentFragment() instanceof FolderPickerFragment) {
            // These selections are seeded unfiltered. The next updateFileList drops any that no
            // longer exist.
            adapter.setSelectedFolderPaths(((FolderPickerFragment) getParentFragment()).getSelectedPaths());
        }

        rvFolder.setItemAnimator(new DefaultItemAnimator());
        rvFolder.setLayoutManager(new WrapContentLinearLayoutManager(context));
        rvFolder.setAdapter(adapter);
    }


    /**
     * Must run in onCreateView before the mode check. A scan path argument forces scan/picker mode
     * whatever the presenter started with.
     */
    private void resetScanFolderFlag() {
        if (getArguments() != null && getArguments().containsKey("FOLDER_PATH_SCAN")) {
            folderPresenter.setLoadSubFolders(false);
        }
    }

    /**
     * True only when the stack holds exactly one entry, which is also when isChildTopRootFragment
     * stops popping.
     */
    public boolean isAtRootLevel() {
        return pathStack.size() == 1;
    }

    /**
     * Both parameters are ignored, since updateFileList reads from the presenter. Exceptions are
     * swallowed, so a load that lands while views are unbound does nothing.
     */
    @Override
    public void showFolderContents(String currentPath, List<FileInfo> fileInfoList) {
        try {
            updateFileList();
        } catch (Exception e) {}
    }

    @Override
    public void onFolderAction(Folder folder, int position) {
        buildPathStack(folder);
        if (folder.getPath().equals("/")) tvCurrentPath.setVisibility(View.GONE);
        folderPresenter.loadFolder(folder.getPath());
    }

    @Override
    public void onFolderClick(View view, Folder result, int pos) {
    }

    @Override
    public void onFolderMore(Folder folder) {
    }
    @Override
    public void onItemSelectionChanged(FileInfo item, int position, boolean isSelected) {
        Fragment parent = getParentFragment();
        if (parent instanceof FolderPickerFragment) {
            ((FolderPickerFragment) parent).toggleFolder(item.getPath());
        }
    }
    @Override
    public void onSortChanged(int sortMode) {
        SongMenuActions.handleIndexAction(this, sortMode);
    }

    /**
     * Runs on every resume, and onReadyToLoad is reached only when ads are enabled.
     */
    protected void onPermissionGranted() {
        if (AdUtil.isAdEnabled(getContext())) {
            onReadyToLoad();
        }
    }

    public void onReadyToLoad() {
    }

    @Override
    public void onReady() {
        super.onReady();
        try {
            refreshEmptyAdIfPermitted();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showSongs(List<Song> songs) {


    }

    @Override
    public void showLoading() {
        if (swipeRefreshFolders != null) {
            swipeRefreshFolders.setRefreshing(false);
        }
    }

    @Override
    public void hideLoading() {
        if (swipeRefreshFolders != null) {
            swipeRefreshFolders.setRefreshing(true);
        }
    }

    /**
     * A path that no longer exists or cannot be read removes its row instead of opening it. Before
     * descending, the current top entry records this row and its pixel top for the return trip. A
     * file is matched to its database Song by path. Nothing happens when no song is playing or the
     * database has no record. Tapping the playing song, matched by cursor id, opens the player,
     * and any other song restarts the queue from it.
     */
    @Override
    public void onItemClick(final View v, FileInfo info, int pos) {
        String path = info.getPath();
        if (path == null || path.isEmpty()) return;

        File file = new File(path);
        if (file.exists() && file.canRead()) {
            pathStack.lastElement().currentPosition = pos;
            pathStack.lastElement().offsetPosition = v.getTop();
            if (file.isDirectory()) {
                // Rows are cleared before pushing, so the old folder's rows never show under the
                // new folder's title.
                adapter.clearItems();
                pathStack.push(info);
                tvCurrentPath.setText(toDisplayPath(info.getPath()));
                tvCurrentPath.setVisibility(View.VISIBLE);
                tvTitle.setText(info.getName());
                folderPresenter.loadFolder(pathStack.lastElement().getPath());
                rvFolder.scrollToPosition(0);
            } else {
                Song clickedSong = DatabaseManager.getInstance().getGreenDAOHelper().getSongByPath(info.getPath());
                if (MusicPlayer.getCurrentSong() == null || clickedSong == null)
                    return;

                if (MusicPlayer.getCurrentSong().cursorId == clickedSong.cursorId) {
                    ArtistTagHelper.openPlayer(context);
                } else {
                    int index = songs.indexOf(clickedSong);
                    MusicPlayer.playListNow(context, songs, index, true);
                }
            }
        } else
            adapter.removeItem(info, pos);
    }

    /**
     * A song counts as current if the cursor id or the data path matches. That covers the same
     * file seen with a different cursor id.
     */
    @Override
    public void onSongClicked(Song song, int index) {
        Song currentSong = MusicPlayer.getCurrentSong();

        // Matches by cursor id or by data path. Tapping the current song opens the player, and
        // resumes it if playback is not running.
        if (currentSong.cursorId == song.cursorId || currentSong.getData().equals(song.getData())) {
            ArtistTagHelper.openPlayer(context);

            if (!MusicPlayer.isPlayingNow()) {
                MusicPlayer.startPlayback();
            }
            return;
        }

        // The queue is replaced by this folder's songs starting at the tapped one. The player
        // opens only if the user preference asks for it.
        MusicPlayer.playListNow(context, songs, songs.indexOf(song), true);

        if (PreferenceHelper.isOpenPlayerWhenClick(context)) {
            ArtistTagHelper.openPlayer(context);
        }
    }

    @Override
    public void onSongMenuClicked(View v, Song song, int index) {
        songController.showFullMenu(song);
    }

    /**
     * The presenter listener and the scan-flag reset must come before the mode check below. Browse
     * mode themes the view and handles window insets itself, while picker mode sits inside a
     * parent whose own background shows through.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragt_dir, container, false);
        unbinder = ButterKnife.bind(this, view);

        context = getContext();
        folderPresenter = new FolderPresenter(context);
        folderPresenter.setListener(this);
        folderPresenter.setRefreshOnChange(true);

        resetScanFolderFlag();

        if (folderPresenter.getLoadSubFolders()) {
            getRootAct().updateTheme(view);
            getRootAct().applyWindowInsets(view, (insets) -> {
                applyInsets(view, insets);
            });
        } else {
            // An ARGB value of 0 is fully transparent.
            rootView.setBackgroundColor(0);
        }

        // Runs on every view creation, so each new view gets a fresh mini player that
        // onViewCreated attaches.
        createMiniPlayer();
        return view;
    }

    /**
     * Detach the presenter so later load callbacks do not reach views that unbind has just nulled,
     * and the mini player, which the next onCreateView replaces, from the activity.
     */
    @Override
    public void onDestroyView() {
        // Scrolling stops before unbind nulls the bound views.
        super.onDestroyView();
        if (rvFolder != null)
            rvFolder.stopScroll();

        if (unbinder != null)
            unbinder.unbind();

        folderPresenter.clear();
        if (getRootAct() instanceof PlayerActivity) {
            ((PlayerActivity) getRootAct()).removeListener(miniPlayerView);
        }
    }

    @Override
    public void onResume() {
        // The mini player is shown only while there is a non-empty queue. It is recalculated on
        // each resume, since playback may have changed elsewhere.
        super.onResume();
        if (miniPlayerView != null)
            miniPlayerView.setVisibility(MusicPlayer.getQueue() == null || MusicPlayer.getQueue().isEmpty() ? View.GONE : View.VISIBLE);
        onPermissionGranted();
    }

    /**
     * Only stacks of two or more are saved, matching the restore check. A single root entry is
     * simply seeded again by setupFileList.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (pathStack.size() >= 2) {
            outState.putSerializable("STACK_PATHS", pathStack);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Restoring before setupFileList leaves the stack non-empty, so neither mode seeds the
        // root.
        if (savedInstanceState != null) {
            // Stack is a Vector and so serializable. It is read back as a List and copied into a
            // fresh Stack.
            List paths = (List) savedInstanceState.getSerializable("STACK_PATHS");
            if (paths != null && paths.size() >= 2) {
                pathStack = new Stack<>();
                pathStack.addAll(paths);

                tvCurrentPath.setText(toDisplayPath(pathStack.lastElement().getPath()));
            }
        }

        setupFileList();
        if (pendingFolder != null) {
            onFolderAction(pendingFolder, -1);
            pendingFolder = null;
        }
        toolbar.setNavigationOnClickListener(this::onNavigateUpClicked);
        attachMiniPlayer();
    }

    /**
     * Back handling: pops one level and reloads the new top. It returns true while deeper than the
     * root, so the caller consumes the back press. At the root it returns false and leaves back
     * navigation to the caller. The title goes back to folderTitle at the root and to the folder's
     * name elsewhere.
     */
    @Override
    public boolean isChildTopRootFragment() {
        if (pathStack.size() > 1) {
            pathStack.pop();

            String gotoPath = pathStack.lastElement().getPath();
            folderPresenter.loadFolder(gotoPath);

            if (gotoPath.equals("/")) tvCurrentPath.setVisibility(View.GONE);
            else tvCurrentPath.setVisibility(View.VISIBLE);

            tvCurrentPath.setText(toDisplayPath(pathStack.lastElement().getPath()));
            if (pathStack.size() == 1) {
                tvTitle.setText(folderTitle);
            } else {
                tvTitle.setText(pathStack.lastElement().getName());
            }
            return true;
        }
        return false;
    }

    /**
     * A mini player usually exists from onCreateView already. This only creates and registers one
     * when none is present.
     */
    @Override
    public void onConnected() {
        super.onConnected();
        if (miniPlayerView == null) {
            DebugLog.logd("onServiceConnected  init mPlayerSongView");
            miniPlayerView = new MiniPlayerView(context);
            if (getRootAct() instanceof PlayerActivity) {
                ((PlayerActivity) getRootAct()).addListener(miniPlayerView);
            }
        }
    }

    /**
     * Both the container and the mini player must exist. Otherwise nothing is attached.
     */
    protected void attachMiniPlayer() {
        if (frMiniPlayerContainer != null)
            if (miniPlayerView != null) frMiniPlayerContainer.addView(miniPlayerView);
    }

    /**
     * The view is only hidden here and stays registered with the activity.
     */
    @Override
    public void onQueueEmpty(PlaybackParams playing) {
        super.onQueueEmpty(playing);
        if (miniPlayerView != null) {
            DebugLog.logd("onServiceDisconnected  gone mPlayerSongView");
            miniPlayerView.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike onQueueEmpty, this also unregisters the view, and only onConnected or the next
     * onCreateView will create a new one.
     */
    @Override
    public void onDisconnected() {
        super.onDisconnected();
        if (miniPlayerView != null) {
            DebugLog.logd("onServiceDisconnected  gone mPlayerSongView");
            miniPlayerView.setVisibility(View.GONE);
            if (getRootAct() instanceof PlayerActivity) {
                ((PlayerActivity) getRootAct()).removeListener(miniPlayerView);
            }
        }
    }
    /**
     * Only the exact string "/" is replaced by the storage tab title. Every other path is shown as
     * is. Needs context, which onCreateView sets.
     */
    public String toDisplayPath(String path) {
        if (path.equals("/")) return context.getString(R.string.tab_title_storage);
        return path;
    }
    /**
     * A directory menu opens only when the database has a Folder for that path. A file menu opens
     * only when its entry carries a Song, so other rows show no menu.
     */
    @Override
    public void onItemMenuClick(View v, FileInfo info, int pos) {
        if (info.isDirectory) {
            Folder folderByPath = DatabaseManager.getInstance().getGreenDAOHelper().getFolderByPath(info.getPath());
            if (folderByPath != null) {
                folderNavigator.showFolderMenu(folderByPath);
            }
        } else {
            Song song = info.song;
            if (song != null) {
                songController.showFullMenu(song);
            }
        }
    }
    /**
     * Replaces the field on each view creation and registers the new view with a PlayerActivity.
     * onDestroyView removes it again.
     */
    protected void createMiniPlayer() {
        this.miniPlayerView = new MiniPlayerView(getRootAct());
        if (getRootAct() instanceof PlayerActivity) {
            ((PlayerActivity) getRootAct()).addListener(this.miniPlayerView);
        }
    }
}
