/*
 * Shows the songs of one folder, whose path comes from the fragment arguments. The presenter loads
 * the folder and calls onFolderLoaded, which reads the folder's songs from GreenDAOHelper in the
 * saved sort type and order into the songs list. Playback, shuffle, save-as-playlist, the song
 * menu and the adapter all use that list. A folder with three or fewer songs requests a banner ad
 * on large screens, and an empty folder makes the screen go back on its own. Swipe-to-refresh and
 * the popup menu both work on the same path and list.
 */
package com.search.music.ui.folder.details;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.search.music.core.AppComponent;
import com.search.music.core.local.prefs.AppPrefs;
import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.models.Folder;
import com.search.music.data.models.Song;
import com.search.music.helpers.SongMenuHelper;
import com.search.music.helpers.SortMenuHelper;
import com.search.music.mp3.musicplayer.R;
import com.search.music.pservices.MusicPlayer;
import com.search.music.ui.base.BaseMusicFragment;
import com.search.music.ui.main.MainActivity;
import com.search.music.ui.songs.SongAdapter;
import com.search.music.ui.songs.SongListHelper;
import com.search.music.ui.theme.ThemeColors;
import com.search.music.ui.theme.ThemeManager;
import com.search.music.utils.AdUtils;
import com.search.music.utils.AppUtils;
import com.utility.UtilsLib;

import e.a.a.f;

import java.util.ArrayList;
import java.util.List;

public class FolderDetailsFragment extends BaseMusicFragment implements FolderDetailsView {

    @BindView(R.id.tv_folder_detail_title)
    TextView tvFolderDetailTitle;
    @BindView(R.id.rv_folder_detail)
    RecyclerView rvFolderDetail;
    @BindView(R.id.swipe_refresh_folder_detail)
    SwipeRefreshLayout swipeRefreshFolderDetail;
    @BindView(R.id.ib_pl_detail_more)
    ImageView ivPlMore;
    @BindView(R.id.ll_banner_bottom)
    RelativeLayout llBannerBottom;

    private Context context;
    private FolderDetailsPresenter presenter;
    private String folderPath;
    private Unbinder unbinder;
    private SortMenuHelper sortHelper;
    private GreenDAOHelper daoHelper;
    AdView adView;
    int bannerRetryCount;
    private f dialog;
    private PopupWindow popupWindow;
    private ArrayList<Song> songs = new ArrayList<>();
    private SongMenuHelper songMenu;

    /**
     * An earlier dialog that is still showing blocks a second one, so repeated taps on "save as"
     * do not stack dialogs.
     */
    private void showSavePlaylistDialog() {
        Dialog shownDialog = dialog;
        if (shownDialog != null && shownDialog.isShowing()) {
            return;
        }

        final String defaultName = context.getString(R.string.add_new_playlist_hint);
        f.e dialogBuilder = new f.e(context);
        dialogBuilder.f(R.string.save_as);
        dialogBuilder.b(false);
        dialogBuilder.b(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        dialogBuilder.a(defaultName, "", (dialog, input) -> {});
        dialogBuilder.d(R.string.msg_cancel);
        dialogBuilder.a((dialog1, which) -> {
            // The keyboard is hidden from the dialog's input field before dismissing, so it does
            // not stay open over the list.
            UtilsLib.hideKeyboard(context,dialog1.g());
            dialog1.dismiss();
        });
        dialogBuilder.e(R.string.msg_add);
        dialogBuilder.a(false);
        dialogBuilder.b((dialog2, which) -> {
            // The input is trimmed, so "  Road  " becomes "Road". An empty or already-used name
            // shows a toast and leaves the dialog open for another try. Only a new name creates
            // the playlist from all current songs and closes it.
            EditText editText = dialog2.g();
            String input = editText.getText().toString().trim();

            if (input.isEmpty()) {
                AppUtils.showToast(context, R.string.msg_playlist_name_empty);
                return;
            }

            if (presenter.isPlaylistNameExist(input)) {
                AppUtils.showToast(context, R.string.msg_playlist_name_exist);
            } else {
                presenter.createPlaylist(input, songs);
                dialog2.dismiss();
            }
        });

        // The field is kept so the guard at the top of this method can see whether this dialog is
        // still showing.
        dialog = dialogBuilder.b();
        dialog.show();
    }

    /**
     * The path is stored under "folderPath", the key onCreate reads back, so the fragment should
     * be built through this method.
     */
    public static FolderDetailsFragment newInstance(String folderPath) {

        Bundle args = new Bundle();
        args.putString("folderPath", folderPath);
        FolderDetailsFragment fragment = new FolderDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("RestrictedApi")
    private void showPopupMenu() {

        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        View view = LayoutInflater.from(context).inflate(R.layout.popup_playlist, null);
        showPopupAt(ivPlMore, view);
        ThemeColors themeColors = ThemeManager.getInstance().getCurrentTheme();

        view.findViewById(R.id.menu_shuffle_all).setBackgroundResource(themeColors.itemBackgroundRes);
        view.findViewById(R.id.menu_shuffle_all).setOnClickListener(v -> {
            popupWindow.dismiss();
            MusicPlayer.shuffleAll(songs, true);
        });

        view.findViewById(R.id.menu_save_as).setBackgroundResource(themeColors.itemBackgroundRes);
        view.findViewById(R.id.menu_save_as).setOnClickListener(v -> {
            popupWindow.dismiss();
            showSavePlaylistDialog();
        });
    }

    @OnClick(R.id.ib_folder_detail_back)
    void onBack() {
        k().onBackPressed();
    }

    /**
     * getArguments() is null when the fragment was not built by newInstance, and this line would
     * then throw.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = getContext();
        folderPath = getArguments().getString("folderPath");
        daoHelper = AppComponent.getInstance().getDaoHelper();
        presenter = new FolderDetailsPresenter(this.context);
        presenter.attachView(this);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_folder_details, container, false);
        this.unbinder = ButterKnife.bind(this, rootView);
        sortHelper = new SortMenuHelper(context);
        return rootView;
    }

    public void onDestroyView() {
        // The banner is destroyed and nulled, so the adView == null check in onFolderLoaded allows
        // a new banner when the view is rebuilt.
        super.onDestroyView();
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        this.unbinder.unbind();
        this.presenter.detachView();
    }

    @OnClick(R.id.ib_pl_detail_more)
    void onShowAlbumContextMenu() {
        showPopupMenu();
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupList();
    }

    @OnClick(R.id.btn_sort_list)
    void sortListSong(View v) {
        // "FOLDER_DETAILS" is the key passed to the sort menu for this screen.
        sortHelper.showSortMenu(v, "FOLDER_DETAILS");
    }

    public void setupList() {
        // The adapter shares the songs list that onFolderLoaded clears and refills.
        // Pull-to-refresh reloads the same folderPath.
        songAdapter = new SongAdapter(this.context, this.songs, this);
        rvFolderDetail.setLayoutManager(new LinearLayoutManager(context));
        rvFolderDetail.setAdapter(songAdapter);
        presenter.loadFolder(folderPath);

        swipeRefreshFolderDetail.setOnRefreshListener(() -> presenter.loadFolder(folderPath));
    }

    /*BANNER ADS*/
    private void loadBannerAd(String bannerId, Context cxt) {
        // A banner is built only on large screens with ads enabled. A previous adView is first
        // removed from its parent, because a view can have only one parent. A failed load hides
        // the banner, and a successful one shows it and resets bannerRetryCount to 0.
        if (MainActivity.isLargeScreen) {
            if (AdUtils.isAdsEnabled(getContext())) {
                if (adView != null && adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                adView = AdUtils.createBannerAd(context, bannerId, new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        try {
                            super.onAdFailedToLoad(error);
                            if (adView != null)
                                adView.setVisibility(View.GONE);
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        if (adView != null)
                            adView.setVisibility(View.VISIBLE);
                        bannerRetryCount = 0;
                    }
                });
                AdUtils.addAdToContainer(getContext(), llBannerBottom, adView);
            }
        }
    }

    @Override
    public void onPlaylistCopied() {
        AppUtils.showToast(context, R.string.msg_playlist_copy_ok);
    }

    private void showPopupAt(View anchorView, View contentView) {
        // The popup is focusable and outside-touchable with a transparent background, so a tap
        // outside closes it.
        popupWindow = new PopupWindow(contentView, android.app.ActionBar.LayoutParams.WRAP_CONTENT,
                android.app.ActionBar.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The anchor's on-screen bounds are put into a Rect, so the popup can be placed against
        // its top or bottom edge.
        int[] arrayOfInt = new int[2];
        anchorView.getLocationOnScreen(arrayOfInt);
        Rect localRect = new Rect();
        localRect.left = arrayOfInt[0];
        localRect.top = arrayOfInt[1];
        localRect.right = (localRect.left + anchorView.getWidth());
        localRect.bottom = (localRect.top + anchorView.getHeight());
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // The threshold is the height of four menu items. Suppose the item dimension is 50 px and
        // the anchor is 40 px tall: an anchor whose top is under 240 px opens the popup downward
        // from its bottom edge. Lower on the screen, it opens upward, offset from the screen
        // bottom by screenHeight - anchorTop - arrowHeight. The popup hugs the left edge in RTL
        // layouts and the right edge otherwise.
        int draggedHeight = (int) context.getResources().getDimension(R.dimen.dp_popup_threshold_one_item) * 4;
        int popupHeight = (int) context.getResources().getDimension(R.dimen.dp_popup_arrow);

        int gravity = AppUtils.isRtl(context) ? Gravity.LEFT : Gravity.RIGHT;
        if (localRect.top < draggedHeight + anchorView.getHeight()) {
            popupWindow.showAtLocation(anchorView, (Gravity.TOP | gravity), anchorView.getWidth() / 2, localRect.bottom - popupHeight);

        } else {
            popupWindow.showAtLocation(anchorView, (Gravity.BOTTOM | gravity), anchorView.getWidth() / 2, metrics.heightPixels - localRect.top - popupHeight);
        }
    }

    @Override
    public void onFolderLoaded(Folder folder) {
        // Any running refresh spinner is stopped first. The songs list is then cleared, so a null
        // folder leaves it empty.
        if (swipeRefreshFolderDetail != null && swipeRefreshFolderDetail.b()) {
            swipeRefreshFolderDetail.setRefreshing(false);
        }
        songs.clear();
        if (folder != null) {
            tvFolderDetailTitle.setText(folder.getPath());

            // Songs are read by folder id with the user's saved song sort type and order, and a
            // null result is treated as an empty list.
            List<Song> songList = daoHelper.getSongListInFolder(folder.getId(),
                    AppPrefs.getSongSortType(context), AppPrefs.getSongSortOrder(context));

            if (songList == null) {
                songList = new ArrayList<>();
            }
            songs.addAll(songList);

            // A folder with 2 songs and no banner yet gets a banner request 100 ms later. One with
            // 4 songs does not.
            if (songs.size() <= 3 && adView == null && AdUtils.isAdsEnabled(getContext())) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The user may have left the screen within the delay.
                        if (isAdded()) {
                            loadBannerAd(getString(R.string.banner_id_retry_1), context);
                        }
                    }
                }, 100);
            }
        }
        songAdapter.c();
        // An empty folder closes the screen after 250 ms. isAdded is checked again because the
        // fragment may already be gone by then.
        if (songs.isEmpty() && isAdded()) {
            new Handler().postDelayed(() -> {
                if (isAdded()) {
                    onBack();
                }
            }, 250);
        }
    }

    @Override
    public void onSongClicked(Song song, int pos) {
        MusicPlayer.playSongs(songs, pos, true);
    }

    @Override
    public void showSongMenu(View view, Song song, int pos) {
        // The menu helper is created on first use and reused afterwards, and it is given the full
        // list along with the song.
        if (this.songMenu == null) {
            songMenu = new SongMenuHelper(this.context, getChildFragmentManager());
        }
        songMenu.showMenu(view, song, pos, songs);
    }

    @OnClick(R.id.root_container)
    void fakeClick() {
    }

    @Override
    public void onSongListAttached() {
        SongListHelper.start(this);
    }
}
