/*
 * Shows a browsable folder tree of audio files and keeps the opened folders on a stack, whose top
 * entry is the folder on screen. Each navigation step (first setup, opening a folder, going back,
 * pull-to-refresh) asks the presenter to load the top folder's path. The presenter answers through
 * onFilesLoaded, which rebuilds the song list and the adapter data and restores the saved scroll
 * position. Files that carry a song feed one shared list, which is used for playback, shuffle, the
 * song menu and saving a playlist. The presenter is created and attached in onCreateView and
 * detached in onDestroyView, while list setup waits for onActivityCreated, after the views are
 * bound.
 */
package com.search.music.ui.folder.tree;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;
import butterknife.Unbinder;

import com.search.music.core.AppComponent;
import com.search.music.data.models.FileInfo;
import com.search.music.data.models.Song;
import com.search.music.helper.SongMenuHelper;
import com.search.music.mp3.musicplayer.R;
import com.search.music.pservices.MusicPlayer;
import com.search.music.ui.custom.OnScrollListener;
import com.search.music.ui.folder.list.FolderFragment;
import com.search.music.ui.main.MainActivity;
import com.search.music.ui.player.PlayerActivity;
import com.search.music.ui.songs.SongListHelper;
import com.search.music.ui.songs.SongListListener;
import com.search.music.ui.theme.ThemeColors;
import com.search.music.ui.theme.ThemeManager;
import com.search.music.utils.AppUtils;
import com.search.music.utils.AdUtils;
import com.search.music.utils.AdViews;
import com.search.music.utils.storage.PermissionHelper;
import com.utility.UtilsLib;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Serves as the presenter's view, the adapter's item listener and a song-list listener, so load
 * results, row taps and song callbacks all arrive in this one class.
 */
public class AudioFragment extends BaseFileFragment implements FileListView, FileItemListener, SongListListener {

    @BindView(R.id.btn_show_root)
    SwitchCompat swShowRoot;

    @BindView(R.id.rv_audio)
    RecyclerView rvFolder;

    @BindView(R.id.iv_no_data)
    ImageView ivSongNoSong;

    @BindView(R.id.tv_no_data)
    TextView tvSongNoSong;

    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptySong;

    @BindView(R.id.swipe_refresh_folders)
    SwipeRefreshLayout swipeRefreshFolders;

    @BindView(R.id.iv_back_folder)
    ImageView iv_back_folder;

    @BindView(R.id.tv_current_path)
    TextView tvCurrentPath;

    @BindView(R.id.rl_current_path)
    RelativeLayout rlCurrentPath;

    @BindView(R.id.box_search)
    View rootOnAccess;

    @BindView(R.id.ib_pl_detail_more)
    ImageView ivPlMore;

    private PopupWindow popupWindow;

    private Context context;
    private Unbinder unbinder;
    private FileListPresenter presenter;
    private SongMenuHelper songMenu;

    private e.a.a.f_2 dialog;

    /**
     * Folders opened so far, with the root entry first. Each entry also stores a list position and
     * pixel offset to restore when it is shown again. Back pops one entry at a time but never
     * removes the last one.
     */
    private Stack<FileInfo> folderStack = new Stack<>();

    /**
     * Songs of the current folder in adapter order, rebuilt on each load. Indexes into this list
     * are the positions passed to MusicPlayer and the song menu.
     */
    private ArrayList<Song> songs = new ArrayList<>();

    @SuppressLint("RestrictedApi")
    private void showPlaylistPopup() {
        // Dismisses an earlier popup so only one is on screen, because showPopupAt replaces
        // popupWindow with a new instance.
        if (popupWindow != null) popupWindow.dismiss();

        View layout = LayoutInflater.from(context).inflate(R.layout.popup_playlist, null);
        // The popup is shown before its rows are styled and wired. The listeners still work
        // because they are set on the same inflated views.
        showPopupAt(ivPlMore, layout);


        ThemeColors theme = ThemeManager.getInstance().getTheme();
        layout.findViewById(R.id.menu_shuffle_all).setBackgroundResource(theme.popupBackground);
        layout.findViewById(R.id.menu_shuffle_all).setOnClickListener(v -> {
            popupWindow.dismiss();
            // Passes only the current folder's songs to the player, not the whole library.
            MusicPlayer.setPlaylist(songs, true);
        });
        layout.findViewById(R.id.menu_save_as).setBackgroundResource(theme.popupBackground);
        layout.findViewById(R.id.menu_save_as).setOnClickListener(v -> {
            popupWindow.dismiss();
            showSavePlaylistDialog();
        });
    }



    private void showSavePlaylistDialog() {
        // Stops a second save dialog from stacking on top of one that is already open.
        if (dialog != null && dialog.isShowing()) return;

        final String default_name = context.getString(R.string.add_new_playlist_hint);
        final e.a.a.f_2.e_2 builder = new e.a.a.f_2.e_2(context);
        builder.f(R.string.save_as);
        builder.b(false);
        builder.b(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        builder.a("" + default_name, "", (materialDialog, charSequence) -> {

        });
        builder.d(R.string.msg_cancel);
        builder.a((materialDialog, which) -> {
            UtilsLib.hideKeyboard(context, materialDialog.g());
            materialDialog.dismiss();
        });
        builder.e(R.string.msg_add);
        builder.a(false);
        // The dialog is dismissed only on success. An empty name or a name that is already taken
        // shows a toast instead. The name is trimmed first, so "  Rock " is checked and saved as
        // "Rock" together with the current folder's songs.
        builder.b((materialDialog, which) -> {
            String name = materialDialog.g().getText().toString().trim();
            if (name.isEmpty()) {
                AppUtils.showToast(context, R.string.msg_playlist_name_empty);
            } else if (presenter.playlistExists(name)) {
                AppUtils.showToast(context, R.string.msg_playlist_name_exist);
            } else {
                presenter.savePlaylist(name, songs);
                materialDialog.dismiss();
            }
        });
        dialog = builder.b();
        dialog.show();
    }




    /**
     * Runs after each load. It stops any refresh spinner, rebuilds songs, pushes the files into
     * the adapter, switches between the list and the empty state, and scrolls back to the position
     * saved for the top folder.
     */
    private void refreshFileList() {
        if (swipeRefreshFolders.b()) {
            swipeRefreshFolders.setRefreshing(false);
        }

        // Cleared and refilled so songs always matches the files shown. Folders and files without
        // a song are skipped, so a song's index in songs can be lower than its adapter position.
        songs.clear();
        for (FileInfo fileInfo : presenter.getFiles()) {
            if (fileInfo.song != null) {
                songs.add(fileInfo.song);
            }
        }

        fileAdapter.setData(presenter.getFiles());

        if (fileAdapter.a() == 0) {
            // With nothing to show, the list is hidden and the empty image, text and ad container
            // appear. updateEmptyState may then fill the ad slot.
            rvFolder.setVisibility(View.GONE);
            tvSongNoSong.setVisibility(View.VISIBLE);
            ivSongNoSong.setVisibility(View.VISIBLE);
            llAdsContainerEmptySong.setVisibility(View.VISIBLE);
            updateEmptyState();
        } else {
            rvFolder.setVisibility(View.VISIBLE);
            tvSongNoSong.setVisibility(View.GONE);
            ivSongNoSong.setVisibility(View.GONE);
            llAdsContainerEmptySong.setVisibility(View.GONE);
        }
        // scroll to saved position
        if (folderStack.lastElement().currentPosition != 0) {
            ((LinearLayoutManager) rvFolder.getLayoutManager()).f(folderStack.lastElement().currentPosition, folderStack.lastElement().offsetPosition);
            // Reset after use, so a later reload of the same folder, such as pull-to-refresh, does
            // not jump again. A saved position of 0 counts as nothing saved, so its offset is
            // ignored.
            folderStack.lastElement().currentPosition = 0;
            folderStack.lastElement().offsetPosition = 0;
        }
    }

    /**
     * Called from onActivityCreated. Only when the stack is empty does it add a root entry. It
     * then loads the top folder and wires the refresh listener, adapter, layout manager and scroll
     * listener.
     */
    private void setupFileList() {
        if (folderStack.size() == 0) {
            // If an SD card path is found, the tree starts at "/" and the path bar is hidden.
            // Otherwise it starts at the external storage path, which is shown with a trailing
            // slash.
            if (PermissionHelper.getSdCardPath(context) != null) {
                folderStack.add(new FileInfo("/", "/"));
                rlCurrentPath.setVisibility(View.GONE);
            } else {
                folderStack.add(new FileInfo(PermissionHelper.getExternalStoragePath(), "/"));
                tvCurrentPath.setText(PermissionHelper.getExternalStoragePath() + "/");
                rlCurrentPath.setVisibility(View.VISIBLE);
            }
        }
        // Runs even when the stack already holds entries, so a recreated view reloads the folder
        // that was open.
        presenter.loadFiles(folderStack.lastElement().getPath());

        swipeRefreshFolders.setOnRefreshListener(() -> {
            presenter.loadFiles(folderStack.lastElement().getPath());

            // Pull-to-refresh also animates the search box back to toolbar height, undoing a
            // collapse caused by scrolling.
            int toolbarHeight = getResources().getDimensionPixelOffset(R.dimen.toolbar_height);
            UtilsLib.startResizeHeightViewAnimation(rootOnAccess, 200, toolbarHeight);
        });

        fileAdapter = new FileMemoryAdapter(getContext(), presenter.getFiles(), this, this);
        // isGridLayout returns false here, so a linear layout is used. refreshFileList casts the
        // manager to LinearLayoutManager, which GridLayoutManager also extends.
        rvFolder.setLayoutManager(!isGridLayout() ? new LinearLayoutManager(getContext()) : new GridLayoutManager(getContext(), 2));
        rvFolder.setItemAnimator(new DefaultItemAnimator());
        rvFolder.setAdapter(fileAdapter);
        rvFolder.a(new OnScrollListener() {
            @Override
            public void onHide() {
                // Scrolling one way animates the search box to zero height, and onShow brings it
                // back to toolbar height.
                UtilsLib.startResizeHeightViewAnimation(rootOnAccess, 200, 0);
            }

            @Override
            public void onShow() {
                int toolbarHeight = getResources().getDimensionPixelOffset(R.dimen.toolbar_height);
                UtilsLib.startResizeHeightViewAnimation(rootOnAccess, 200, toolbarHeight);
            }
        });
    }

    /**
     * Creates the fragment with an empty arguments bundle.
     */
    public static AudioFragment newInstance() {
        Bundle args = new Bundle();
        AudioFragment fragment = new AudioFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onFilesLoaded(String path, List<FileInfo> files) {
        refreshFileList();
    }

    @OnClick(R.id.iv_back_folder)
    public void backClick(View view) {
        onBackPressed();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // List setup is deferred to this point, after onCreateView has bound the views and created
        // the presenter.
        setupFileList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_audios, container, false);
        // Binding must happen first because the lines below use the bound views. The Unbinder is
        // released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        context = getContext();
        ivSongNoSong.setImageResource(R.drawable.ic_no_song);
        tvSongNoSong.setText(R.string.tab_song_no_song);
        presenter = new FileListPresenter(context);
        // Attached before setupFileList issues any load, so results reach this fragment.
        presenter.attachView(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        // Unbinding nulls the view fields. Detaching the presenter pairs with attachView in
        // onCreateView.
        presenter.detachView();
    }

    @OnClick(R.id.ib_pl_detail_more)
    void onShowAlbumContextMenu() {
        showPlaylistPopup();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // swShowRoot is null before binding and after unbinding, so this check skips those cases.
        // When the page becomes visible, the switch is set back on.
        if (isVisibleToUser && swShowRoot != null) {
            swShowRoot.setChecked(true);
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @OnTouch(R.id.btn_show_root)
    public boolean switchStatus(SwitchCompat sb, MotionEvent t) {
        int action = t.getAction();
        if (action == MotionEvent.ACTION_UP) {
            swShowRoot.setChecked(true);

            if (getParentFragment() instanceof FolderFragment) {
                FolderFragment folderFragment = (FolderFragment) getParentFragment();
                folderFragment.showDetailsPanel();
            }
        }
        return true;
    }

    @Override
    public void updateEmptyState() {
        super.updateEmptyState();
        // Ads are placed only when ads are enabled, the folder has no files and this page is
        // visible. The search box is restored before the shared ad view goes into the empty
        // container. The empty image is hidden while that ad view is visible. The catch only
        // prints the stack trace, so any failure, such as the MainActivity cast, does not end the
        // screen.
        try {
            if (AdUtils.shouldShowAds(getContext())) {
                boolean showAdEmptyStateFolder = presenter.getFiles().isEmpty() && getUserVisibleHint();
                if (showAdEmptyStateFolder) {
                    ((MainActivity) getBaseActivity()).appBarLayout.a(true, true);
                    int toolbarHeight = getResources().getDimensionPixelOffset(R.dimen.toolbar_height);
                    UtilsLib.startResizeHeightViewAnimation(rootOnAccess, 200, toolbarHeight);
                    AdUtils.showAdsIn(getContext(), llAdsContainerEmptySong, AdViews.adView);
                    if (AdViews.adView != null && AdViews.adView.getVisibility() == View.VISIBLE) {
                        ivSongNoSong.setVisibility(View.GONE);
                    } else {
                        ivSongNoSong.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick({R.id.box_search, R.id.root_container})
    public void fakeClick(View view) {
    }

    @Override
    protected boolean onBackPressed() {
        // Back first walks up the folder stack and never pops the root entry. After a pop it
        // reloads the parent and shows its path, hiding the path bar at "/". For example, the
        // stack ["/", "/a", "/a/b"] becomes ["/", "/a"] and "/a" is loaded.
        if (folderStack.size() > 1) {
            folderStack.pop();
            presenter.loadFiles(folderStack.lastElement().getPath());
            tvCurrentPath.setText(folderStack.lastElement().getPath());
            if (folderStack.lastElement().getPath().equals("/")) {
                rlCurrentPath.setVisibility(View.GONE);
            } else {
                rlCurrentPath.setVisibility(View.VISIBLE);
            }
            return true;
        }

        // At the root entry, if the parent's tree is not visible, back opens the parent's details
        // panel. Only otherwise is back handled by the base class.
        if (getParentFragment() != null && getParentFragment() instanceof FolderFragment) {
            FolderFragment parent = (FolderFragment) getParentFragment();
            if (!parent.treeVisible) {
                parent.showDetailsPanel();
                return true;
            }
        }

        return super.onBackPressed();
    }


    @Override
    public void onFileClick(View view, FileInfo fileInfo, int currentPosition) {
        // Before anything else, the tapped row's position and top pixel offset are saved on the
        // current folder, so returning to that folder scrolls back to the same spot.
        String path = fileInfo.getPath();
        if (path == null || path.isEmpty()) return;

        File file = new File(path);
        folderStack.lastElement().currentPosition = currentPosition;
        folderStack.lastElement().offsetPosition = view.getTop();
        // A folder is pushed, shown in the path bar and loaded, and the list jumps to the top. Any
        // other file is looked up in the song repository by its path.
        if (file.isDirectory()) {
            folderStack.push(fileInfo);
            rlCurrentPath.setVisibility(View.VISIBLE);
            tvCurrentPath.setText(fileInfo.getPath());
            presenter.loadFiles(folderStack.lastElement().getPath());
            rvFolder.h(0);
        } else {
            Song song = AppComponent.getInstance().getSongRepository().getSongByPath(fileInfo.getPath());

            // If the tapped song is the one loaded in the player (same cursorId), the player
            // screen opens with request code 12. Any other song starts the folder's playlist at
            // that song's index in songs.
            if (MusicPlayer.getInstance().cursorId == song.cursorId) {
                Intent intent = new Intent(context, PlayerActivity.class);
                ((Activity) context).startActivityForResult(intent, 12);
            } else {
                int index = songs.indexOf(song);
                MusicPlayer.setPlaylist(songs, index, true);
            }
        }
    }

    @Override
    public void onFileLongClick(View view, FileInfo file, int currentPosition) {

    }

    @Override
    public void onCopySuccess() {
        AppUtils.showToast(context, R.string.msg_playlist_copy_ok);
    }

    @Override
    public void onSongClick(Song song, int position) {
        // Two checks lead to the player screen: the same data path as the current track, or the
        // same cursorId. Only when both differ is the folder's playlist started at this song.
        if (MusicPlayer.getInstance().getData().equals(song.getData())) {
            Intent intent = new Intent(context, PlayerActivity.class);
            ((Activity) context).startActivityForResult(intent, 12);
        } else {
            if (MusicPlayer.getInstance().cursorId == song.cursorId) {
                Intent intent = new Intent(context, PlayerActivity.class);
                ((Activity) context).startActivityForResult(intent, 12);
            } else {
                int index = songs.indexOf(song);
                MusicPlayer.setPlaylist(songs, index, true);
            }
        }
    }

    @Override
    public void onSongMenuClick(View view, Song song, int position) {
        // The menu helper is created on first use and then reused. It receives the song's index in
        // songs and the whole list, so menu actions apply to this folder's songs.
        if (songMenu == null) songMenu = new SongMenuHelper(context, getChildFragmentManager());
        songMenu.showMenu(view, song, songs.indexOf(song), songs);
    }

    @Override
    public void registerSongsListener() {
        SongListHelper.register(this);
    }

    public boolean isGridLayout() {
        return false;
    }

    /**
     * Builds a focusable popup that can be touched outside, with a transparent background. It is
     * placed at the anchor, aligned left in right-to-left layouts and right otherwise.
     */
    private void showPopupAt(View anchorView, View layout) {
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        Rect anchorRect = new Rect(location[0], location[1],
                location[0] + anchorView.getWidth(), location[1] + anchorView.getHeight());

        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // The room needed above the anchor is four times the one-item dimension.
        int threshold = (int) context.getResources().getDimension(R.dimen.dp_popup_threshold_one_item) * 4;

        int dp_arrow = (int) context.getResources().getDimension(R.dimen.dp_popup_arrow);
        int gravity = AppUtils.isRtl(context) ? Gravity.LEFT : Gravity.RIGHT;

        // not enough room above the anchor, so show the popup below it
        if (anchorRect.top < threshold + anchorView.getHeight())
            popupWindow.showAtLocation(anchorView, Gravity.TOP | gravity, anchorView.getWidth() / 2, anchorRect.bottom - dp_arrow);
        else {
            // With Gravity.BOTTOM the y offset counts up from the screen bottom, so screen height
            // minus the anchor top, less the arrow size, puts the popup's bottom just above the
            // anchor. Example: a 1920 px screen, anchor top 1500 and arrow 10 give 410.
            popupWindow.showAtLocation(anchorView, Gravity.BOTTOM | gravity, anchorView.getWidth() / 2, metrics.heightPixels - anchorRect.top - dp_arrow);
        }

    }


}
