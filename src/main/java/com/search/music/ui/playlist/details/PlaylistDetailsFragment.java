/*
 * Shows one playlist's songs in a swipe-to-refresh list and sends loads through a presenter, which
 * reports back through the MainView methods. onCreate reads the playlist id and attaches the
 * presenter, onCreateView binds the views, and onViewCreated builds the adapter and asks for the
 * first load. showPlaylist then refills the songs list, which the adapter, song menu, shuffle and
 * playback all read. Ids -1, -2 and -3 take their songs from history, recent and podcast sources
 * instead of the playlist table, and they hide the add, sort and drag-tip controls. A popup offers
 * shuffle and copying the playlist under a new name, and short lists may get a banner ad.
 */
package com.search.music.ui.playlist.details;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.github.clans.fab.FloatingActionButton;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.search.music.core.AppComponent;
import com.search.music.core.local.prefs.AppPrefs;
import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.models.Playlist;
import com.search.music.data.models.Song;
import com.search.music.data.models.sorts.SongSort;
import com.search.music.helper.SongMenuHelper;
import com.search.music.helper.SortMenuHelper;
import com.search.music.mp3.musicplayer.R;
import com.search.music.pservices.MusicPlayer;
import com.search.music.pservices.loader.PodcastSongsLoader;
import com.search.music.pservices.loader.RecentSongsLoader;
import com.search.music.ui.base.BaseMusicFragment;
import com.search.music.ui.main.MainActivity;
import com.search.music.ui.playlist.addsong.playlist.PlaylistAddSongActivity;
import com.search.music.ui.songs.SongAdapter;
import com.search.music.ui.songs.SongTouchHelperCallback;
import com.search.music.ui.theme.ThemeColors;
import com.search.music.ui.theme.ThemeManager;
import com.search.music.utils.AdUtils;
import com.search.music.utils.AdViews;
import com.search.music.utils.AppUtils;
import com.utility.UtilsLib;
import e.a.a.f_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements MainView so that presenter callbacks such as showPlaylist and onCopySuccess land
 * here.
 */
public class PlaylistDetailsFragment extends BaseMusicFragment implements MainView {
    @BindView(R.id.tv_pl_detail_title)
    TextView tvPlDetailTitle;
    @BindView(R.id.rv_pl_detail)
    RecyclerView rvPlDetail;
    @BindView(R.id.swipe_refresh_pl_detail)
    SwipeRefreshLayout swipeRefreshPlDetail;
    @BindView(R.id.iv_no_data)
    ImageView ivPlDetailNoSong;
    @BindView(R.id.ib_pl_detail_more)
    ImageView ivPlMore;
    @BindView(R.id.tv_no_data)
    TextView tvPlDetailNoSong;
    @BindView(R.id.ib_pl_detail_add)
    ImageView ivPlDetailAdd;
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptyPlDetail;
    @BindView(R.id.btn_sort_list)
    FrameLayout flBtSort;
    @BindView(R.id.fab_tip_drag)
    FloatingActionButton fabTipDrag;
    @BindView(R.id.ll_banner_bottom)
    RelativeLayout llBannerBottom;

    /**
     * The adapter, the song menu and the player all receive this same instance. showPlaylist
     * clears and refills it in place, because replacing the object would leave the adapter showing
     * the old list.
     */
    private ArrayList<Song> songs = new ArrayList<>();
    private SongAdapter songAdapter;
    /**
     * Read from the arguments in onCreate. The values -1, -2 and -3 mark built-in lists throughout
     * this class.
     */
    private long playlistId;
    private PlaylistDetailsPresenter presenter;
    private PopupWindow popupWindow;
    private SongMenuHelper songMenu;
    private GreenDAOHelper dbHelper;
    private SortMenuHelper songSorter;
    /**
     * Set by showPlaylist and used as the prefilled name in the save-as dialog, so it is null
     * until the first load.
     */
    private String playlistName;
    private Context context;
    /**
     * Kept so that showSaveAsDialog can refuse to open a second copy while one is still showing.
     */
    private f_2 dialog;
    /**
     * Stays null when loadBannerAd returns early, so each later load of a short list schedules the
     * request again.
     */
    AdView bannerAd;
    private Unbinder unbinder;
    int adLoadAttempts;

    @OnClick(R.id.ib_pl_detail_add)
    void onAddSongToPlaylist() {
        // Passes the id under the "PLAYLIST_ID" extra. setupList hides this button for the
        // built-in ids.
        Intent intent = new Intent(context, PlaylistAddSongActivity.class);
        intent.putExtra("PLAYLIST_ID", playlistId);
        context.startActivity(intent);
    }

    @OnClick(R.id.ib_pl_detail_more)
    void onShowAlbumContextMenu() {
        showPopupMenu();
    }

    /**
     * Registering this empty handler makes the root clickable, so taps on empty space are consumed
     * here and do not reach views behind the fragment.
     */
    @OnClick(R.id.root_container)
    void fakeClick() {

    }

    @OnClick(R.id.ib_pl_detail_back)
    void onBack() {
        // onCopySuccess also calls this. The cast requires the host to be MainActivity, whose
        // add-playlist button is shown again after leaving.
        getBaseActivity().onBackPressed();
        ((MainActivity) getBaseActivity()).fabAddPlaylist.setVisibility(View.VISIBLE);
    }

    @SuppressLint("RestrictedApi")
    private void showPopupMenu() {
        // Dismisses any earlier popup so that only one is open. showPopupAt then replaces
        // popupWindow, which the click lambdas below dismiss.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        View popupContentView = LayoutInflater.from(context).inflate(R.layout.popup_playlist, null);
        showPopupAt(ivPlMore, popupContentView);
        ThemeColors colors = ThemeManager.getInstance().getCurrentTheme();
        View btnShuffle = popupContentView.findViewById(R.id.menu_shuffle_all);
        btnShuffle.setBackgroundResource(colors.itemBackground);
        // Each action closes the popup first and then acts on the songs list as it stands at tap
        // time.
        btnShuffle.setOnClickListener(v -> {
            popupWindow.dismiss();
            MusicPlayer.playSongs(songs, true);
        });

        View btnSaveAs = popupContentView.findViewById(R.id.menu_save_as);
        btnSaveAs.setBackgroundResource(colors.itemBackground);
        btnSaveAs.setOnClickListener(v -> {
            popupWindow.dismiss();
            showSaveAsDialog();
        });

    }

    @OnClick(R.id.btn_sort_list)
    void sortListSong(View v) {
        songSorter.showSortMenu(v);
    }

    private void showSaveAsDialog() {
        // A dialog that is still showing blocks a second one, so repeated taps do not stack
        // dialogs.
        if (dialog != null && dialog.isShowing()) {
            return;
        }

        // The prefill is the label, a space and the current name. For example, a label "Copy of"
        // and the name "Rock" give "Copy of Rock".
        String str1 = context.getString(R.string.lbl_copy_of);
        String str2 = playlistName;

        f_2.e_2 builder = new f_2.e_2(context)
                .f(R.string.add_new_playlist_title)
                .b(false)
                .b(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                .a(context.getString(R.string.add_new_playlist_hint), str1 + " " + str2, (dialog1, input) -> {
                })
                .d(R.string.msg_cancel)
                .a((dialog1, which) -> {
                    // Hides the keyboard before dismissing, since the input field holds focus.
                    UtilsLib.hideKeyboard(context, dialog1.g());
                    dialog1.dismiss();
                })
                .e(R.string.msg_add)
                .a(false)
                .b((dialog1, which) -> {

                    // The name is trimmed before checking. An empty or already used name shows a
                    // toast and returns before the explicit dismiss, so the user can edit and
                    // retry.
                    String playlistName = dialog1.g().getText().toString().trim();
                    if (playlistName.isEmpty()) {
                        AppUtils.showToast(context, R.string.msg_playlist_name_empty);
                        return;
                    }

                    boolean isExist = presenter.isPlaylistNameExist(playlistName);
                    if (isExist) {
                        AppUtils.showToast(context, R.string.msg_playlist_name_exist);
                        return;
                    }

                    // Success comes back through onCopySuccess, which shows a toast and leaves the
                    // screen.
                    presenter.copyPlaylist(playlistName);
                    dialog1.dismiss();
                });

        dialog = builder.b();
        dialog.show();
    }

    /**
     * Places the popup below the anchor when the anchor is too close to the top to fit four items
     * above it. Otherwise it places the popup above, offset from the screen bottom. For example,
     * with the anchor top at 100px, height 48 and item height 50, the threshold is 200. Since 100
     * < 248, the popup opens at y = 148 minus the arrow margin.
     */
    private void showPopupAt(View anchor, View popupContent) {
        popupWindow = new PopupWindow(popupContent, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The background drawable is set together with outside-touchable, so taps outside the
        // popup dismiss it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        Rect anchorRect = new Rect(location[0], location[1],
                location[0] + anchor.getWidth(), location[1] + anchor.getHeight());
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int oneItemHeight = (int) context.getResources().getDimension(R.dimen.dp_popup_threshold_one_item);
        int threshold = 4 * oneItemHeight; // 4 menu items hight
        int topMargin = (int) context.getResources().getDimension(R.dimen.dp_popup_arrow);

        // The x offset of half the anchor width is measured from the right edge, or from the left
        // edge in RTL layouts.
        int gravity = Gravity.RIGHT;
        if (AppUtils.isRtl(context)) {
            gravity = Gravity.LEFT;
        }

        if (anchorRect.top < anchor.getHeight() + threshold) {
            popupWindow.showAtLocation(anchor, gravity | Gravity.TOP,
                    anchor.getWidth() / 2, anchorRect.bottom - topMargin);
        } else {
            popupWindow.showAtLocation(anchor, gravity | Gravity.BOTTOM,
                    anchor.getWidth() / 2, metrics.heightPixels - anchorRect.top - topMargin);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        // Expects arguments built by newInstance. Bundle.getLong returns 0 when the key is absent.
        playlistId = getArguments().getLong("playlistId");
        presenter = new PlaylistDetailsPresenter(context);
        // Attached here and detached in onDestroyView.
        presenter.attachView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_playlist_details, container, false);
        // Binding must come before any of the bound fields are used below.
        unbinder = ButterKnife.bind(this, view);
        songSorter = new SortMenuHelper(context);
        dbHelper = AppComponent.getInstance().getGreenDAOHelper();

        ivPlDetailNoSong.setImageResource(R.drawable.ic_no_song);
        tvPlDetailNoSong.setText(R.string.tab_pl_detail_no_song);

        fabTipDrag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap raises the stored count. showPlaylist stops offering the tip for longer
                // manual lists once the count reaches 2.
                int draggedTime = AppPrefs.getDragGuideCount(context);
                draggedTime++;
                AppPrefs.setDragGuideCount(context, draggedTime);
                DragGuideDialog dialog = new DragGuideDialog(getContext());
                dialog.show();
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupList();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields. Any callback arriving after this would see null views,
        // which is why the presenter is detached here too.
        unbinder.unbind();
        if (bannerAd != null)
            bannerAd.destroy();
        presenter.detachView();
    }

    @Override
    public void onCopySuccess() {
        AppUtils.showToast(context, R.string.msg_playlist_copy_ok);
        onBack();
    }

    @Override
    public void refreshSongs() {
        // Asks the presenter to act on the current in-memory list.
        presenter.updateSongs(songs);
    }


    public void setupList() {
        // The adapter shares the songs list and receives this fragment for play and menu
        // callbacks.
        songAdapter = new SongAdapter(context, songs, this);
        songAdapter.setPlaylistId(playlistId);
        SongTouchHelperCallback callback = new SongTouchHelperCallback(songAdapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        // The same helper goes to the adapter and is also attached to the list, so drags can be
        // started from rows.
        songAdapter.setItemTouchHelper(touchHelper);
        rvPlDetail.setLayoutManager(new LinearLayoutManager(context));
        rvPlDetail.setAdapter(songAdapter);
        touchHelper.attachToRecyclerView(rvPlDetail);
        // Starts the first load. A swipe repeats the load for the same id.
        presenter.loadPlaylist(playlistId);
        swipeRefreshPlDetail.setOnRefreshListener(() -> presenter.loadPlaylist(playlistId));
        // Built-in playlists can't have songs added or be sorted
        if (playlistId == -1L ||
                playlistId == -2L ||
                playlistId == -3L)
        {
            ivPlDetailAdd.setVisibility(View.GONE);
            flBtSort.setVisibility(View.GONE);
        }
    }

    /**
     * The ad container shows only with the empty state, and updateEmptyAds decides whether the ad
     * replaces the image.
     */
    private void setEmptyVisible(boolean isEmpty) {
        if (isEmpty) {
            tvPlDetailNoSong.setVisibility(View.VISIBLE);
            ivPlDetailNoSong.setVisibility(View.VISIBLE);
            llAdsContainerEmptyPlDetail.setVisibility(View.VISIBLE);
            updateEmptyAds();
        } else {
            tvPlDetailNoSong.setVisibility(View.GONE);
            ivPlDetailNoSong.setVisibility(View.GONE);
            llAdsContainerEmptyPlDetail.setVisibility(View.GONE);
        }

    }

    public static PlaylistDetailsFragment newInstance(long playlistId) {
        Bundle args = new Bundle();
        // Uses the "playlistId" key that onCreate reads.
        args.putLong("playlistId", playlistId);
        PlaylistDetailsFragment fragment = new PlaylistDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void playSong(Song song, int position) {
        // Passes the whole current list together with the tapped index.
        MusicPlayer.playSongAt(songs, position, true);
    }

    @Override
    public void showSongMenu(View anchor, Song song, int index) {
        if (songMenu == null) {
            // Created lazily once and reused. Each call passes the current list and index.
            songMenu = new SongMenuHelper(context, getChildFragmentManager());
        }
        songMenu.showMenu(anchor, song, index, songs);
    }

    @Override
    public void updateEmptyAds() {
        super.updateEmptyAds();
        try {
            // Acts only when ads are allowed, the list is empty and the fragment is visible to the
            // user.
            if (AdUtils.canShowAds(getContext()) && songs.isEmpty() && getUserVisibleHint()) {

                AdUtils.addAdView(getContext(), llAdsContainerEmptyPlDetail, AdViews.emptyAdView);
                // A visible ad takes the place of the no-song image. Otherwise the image is
                // restored.
                if (AdViews.emptyAdView != null && AdViews.emptyAdView.getVisibility() == View.VISIBLE) {
                    ivPlDetailNoSong.setVisibility(View.GONE);
                } else {
                    ivPlDetailNoSong.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showPlaylist(Playlist playlist) {
        // Stops the spinner that a swipe refresh started.
        if (swipeRefreshPlDetail.isRefreshing()) {
            swipeRefreshPlDetail.setRefreshing(false);
        }
        List<Song> playlistSongs = null;
        boolean isManualSort = false;
        // A null playlist leaves the songs untouched, hides the drag tip and only refreshes the
        // empty state.
        if (playlist != null) {
            songSorter.setPlaylist(playlist);
            playlistName = playlist.getShowedPlaylistName();
            tvPlDetailTitle.setText(playlist.getShowedPlaylistName());
            songs.clear();

            SongSort songSort = SongSort.getSongSort(playlist.getSortType());
            // The ascending flag is stored as an int, and only 1 counts as ascending.
            boolean isSortAsc = playlist.getIsSortAsc() == 1;

            if (playlist.getId() == -1L) {
                // History with sort type 0 falls back to sorting by name.
                if (songSort.getType() == 0)
                    songSort = SongSort.NAME;

                playlistSongs = AppComponent.getInstance().getGreenDAOHelper().getSongListInHistory(songSort, isSortAsc);
            }
            else if (playlist.getId() == -2L) {
                playlistSongs = RecentSongsLoader.getSongs(context);
            } else if (playlist.getId() == -3L) {
                playlistSongs = PodcastSongsLoader.getSongs(context);
            } else
            {
                // Only regular playlists can be in manual order, which is what enables dragging
                // and the drag tip.
                isManualSort = (songSort.getType() == SongSort.MANUAL.getType());
                playlistSongs = dbHelper.getSongListOfPlaylist(playlist.getId(), songSort, isSortAsc);
            }

            // A null result becomes an empty list so that addAll does not throw.
            if (playlistSongs == null)
                playlistSongs = new ArrayList<>();

            songs.addAll(playlistSongs);

            // Lists of three songs or fewer get a bottom banner, requested 100 ms later through a
            // Handler.
            if (songs.size() <= 3 && bannerAd == null && AdUtils.canShowAds(getContext())) {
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

            // Tells the adapter whether rows may be reordered, then redraws from the refilled
            // list.
            songAdapter.setManualSort(isManualSort);
            songAdapter.notifyDataSetChanged();
        }

        // Built-in and null playlists never show the drag tip.
        if (playlist == null ||
                playlist.getId() == -1L ||
                playlist.getId() == -2L ||
                playlist.getId() == -3L)
        {
            fabTipDrag.setVisibility(View.GONE);
        } else {
            if (!isManualSort) {
                fabTipDrag.setVisibility(View.GONE);
            } else {
                // A manual list of 1 to 5 songs always shows the tip. A longer list shows it only
                // while the guide count is below 2. For example, 10 songs with a count of 1 show
                // it, and a count of 2 hides it.
                if (songs != null && songs.size() >= 1 && songs.size() <= 5) {
                    fabTipDrag.setVisibility(View.VISIBLE);
                } else if (AppPrefs.getDragGuideCount(context) < 2) {
                    fabTipDrag.setVisibility(View.VISIBLE);
                } else {
                    fabTipDrag.setVisibility(View.GONE);
                }
            }
        }

        if (songs.isEmpty()) {
            setEmptyVisible(true);
        } else {
            setEmptyVisible(false);
        }
    }

    /**
     * Runs only on large screens and only when ads are allowed. Either check can leave bannerAd
     * null.
     */
    private void loadBannerAd(String bannerId, Context context) {
        if (!MainActivity.isLargeScreen) return;
        if (!AdUtils.canShowAds(getContext())) return;

        // Detaches the previous banner from its parent before a new one replaces the field.
        if (bannerAd != null && bannerAd.getParent() != null) {
            ((ViewGroup) bannerAd.getParent()).removeView(bannerAd);
        }

        bannerAd = AdUtils.createBannerAd(this.context, bannerId, new AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                try {
                    super.onAdFailedToLoad(loadAdError);
                    if (bannerAd != null) {
                        bannerAd.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                if (bannerAd != null) {
                    bannerAd.setVisibility(View.VISIBLE);
                }
                // A successful load shows the banner and resets the attempt counter.
                adLoadAttempts = 0;
            }
        });
        AdUtils.addAdView(getContext(), llBannerBottom, bannerAd);
    }
}
