/*
 * Home tab fragment that shows a section list in a RecyclerView and turns the adapter's button,
 * playlist and song callbacks into navigation, playback and analytics events. The presenter is
 * created and attached in onCreate. Once the view is inflated, it is bound, the adapter is built
 * and the presenter is asked to load data. The presenter's showPlaylists result is reordered into
 * a fixed set of default playlists before it reaches the adapter. Shuffle-all reads the full song
 * list off the main thread and starts shuffled playback on the main thread. Subscriptions go to
 * adManager, and onDestroyView detaches the presenter and releases the bindings.
 */
package com.search.music.ui.home;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import ads.MusicUtils;
import ads.ArtistTagHelper;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import home.HomeAdapter;
import home.HomePresenter;
import home.HomeCallback;
import home.PlaylistItemListener;
import home.ButtonsListener;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.ToastUtils;
import com.search.music.R;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.data.models.Playlist;
import com.search.music.data.models.Song;
import com.search.music.services.music.MusicPlayer;
import com.search.music.ui.main.MainAct;
import com.search.music.ui.player.CreativePlayingAct;
import com.search.music.ui.playlist.details.PlaylistSongsFragt_New;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import app.analytics2.AnalyticsLogger;
import app.database.DatabaseManager;
import app.dialog2.DialogUtils;
import app.provider.SupplierRegistry;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.playlist2.DefaultPlaylists;
import app.playlist2.HomeActions;
import app.playlist2.HomeView;
import app.playlist2.PlaylistPresenter;

import app.browser.base.InflatableFragment;

public class FreatureFragt extends InflatableFragment implements HomeView, ButtonsListener, PlaylistItemListener, HomeCallback {

    @BindView(R.id.rv_data_section)
    RecyclerView rvDataSection;

    private Unbinder unbinder;
    private Context context;
    private HomePresenter presenter;
    private HomeAdapter adapter;
    boolean ready = false;
    @BindView(R.id.adContainer)
    ViewGroup adContainer;

    // Khởi tạo adapter và recyclerview, đăng ký listener.
    private void setupAdapter() {
        (adapter = new HomeAdapter(getContext()))
                .setButtonsListener(this)
                .setPlaylistItemListener(this)
                .setHomeCallback(this);
        rvDataSection.setLayoutManager(new LinearLayoutManager(context));
        rvDataSection.setAdapter(adapter);
        // Turning off nested scrolling keeps this RecyclerView from passing its scroll to a
        // nested-scrolling parent.
        rvDataSection.setNestedScrollingEnabled(false);
    }

    // Khởi tạo UI, gọi presenter.loadData() và loadAd().
    private void initView() {
        setupAdapter();
        // presenter is null only if onCreate has not run; its results come back through
        // showPlaylists.
        if (presenter != null)
            presenter.loadData();
        loadAd();
    }

    @Override
    protected void onInflateView(View view, Bundle savedInstanceState) {
        // Binding must happen before initView, because setupAdapter reads rvDataSection.
        unbinder = ButterKnife.bind(this, view);
        initView();
    }

    @Override
    public void setUserVisible(boolean userVisible) {
        super.setUserVisible(userVisible);
        loadAd();
    }

    private void openPlayingScreen(Boolean done) {
        // Launches the player only when the check reports false; a true result leaves the user on
        // this screen.
        if (!done) {
            CreativePlayingAct.launch(context);
        }
    }


    private void resetShuffle(MaterialDialog dialog, DialogAction which) {
        // Persists the choice so the widgets section stays hidden, then removes it from the
        // current list. The dialog arguments are not read.
        PreferenceHelper.setShowSectionWidgetsTabHome(getContext(), false);
        adapter.hideWidgetsSection();
    }

    @Override
    public boolean isInflated() {
        return inflated;
    }

    @Override
    public void destroyAd() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.frm_new_tab_features;
    }

    public static FreatureFragt newInstance() {
        FreatureFragt fragt = new FreatureFragt();
        return fragt;
    }

    @Override
    public void updatePlaylists(List playlists) {

    }

    @Override
    public void loadAd() {
    }


    @Override
    public void onSectionClicked(int index) {
        HomeActions.onSectionClicked(this, index);
    }

    @Override
    public void onPlaylistMenuClicked(View view, Playlist playlist, int position) {
        HomeActions.onPlaylistMenuClicked(this, view, playlist, position);
    }

    @Override
    public void onPlaylistSelected(Playlist playlist) {
    }

    @Override
    public void onSleepTimerClicked() {
        MusicUtils.showSleepTimerDialog(getRootAct());
    }

    @Override
    public void onShuffleAllClicked() {
        // Playback needs storage access; without it a toast is shown and nothing plays.
        if (!checkNetwork())
            return;
        playAllSongs(context);
        AnalyticsLogger.logEventWithExtra("tab_home", "btn_shuffle_all_clicked");
    }

    /**
     * Checks only the storage permission, and returns false after a toast when it is missing.
     */
    private boolean checkNetwork() {
        if (!MusicUtils.hasStoragePermission(context)) {
            ToastUtils.showShort(R.string.msg_no_permission_storage);
            return false;
        }
        return true;
    }

    @Override
    public void onHideWidgetsClicked() {
        // Asks for confirmation first; resetShuffle runs only from the dialog's callback.
        DialogUtils.showMessageDialog(context, getString(R.string.msg_ask_reset_shuffle), (dialog, which) -> {
            resetShuffle(dialog, which);
        });
    }

    /**
     * Assumes the root activity is a MainAct; any other host fails the cast.
     */
    @Override
    public void onUtilitiesClicked() {

        ((MainAct) getRootAct()).goToDefaultPage();
        AnalyticsLogger.logEventWithExtra("tab_home", "btn_utilities_clicked");
    }

    @Override
    public void onViewAllClicked() {
        HomeActions.onViewAllClicked(this);
    }

    // Xử lý sau khi presenter load xong danh sách playlist.
    @Override
    public void showPlaylists(List list) {
        // Playlists that arrive before the adapter exists are dropped.
        if (adapter != null) {
            // Keyed by display name, so a later playlist with the same name replaces an earlier
            // one.
            Map<String, Playlist> map = new HashMap<>();
            for (Playlist p : (List<Playlist>) list) {
                map.put(p.getShowedPlaylistName(), p);
            }
            ArrayList<Playlist> ordered = new ArrayList<>();
            // Output order is fixed by these calls, not by the presenter's list, and names absent
            // from the map are skipped. For example, if only favorites and recently added exist,
            // the adapter gets exactly those two, favorites first.
            addPlaylistIfPresent(map, R.string.ads_most_played, ordered);
            addPlaylistIfPresent(map, R.string.ads_favorites, ordered);
            addPlaylistIfPresent(map, R.string.ads_favorite_artists, ordered);
            addPlaylistIfPresent(map, R.string.ads_top_artist, ordered);
            addPlaylistIfPresent(map, R.string.ads_recently_added, ordered);
            adapter.setPlaylists(ordered);
        }
    }

    private void addPlaylistIfPresent(Map<String, Playlist> map, int playlistName, List<Playlist> target) {
        // The key is the localized string, so it matches only playlists whose display names are in
        // the current locale.
        Playlist playlist = map.get(context.getString(playlistName));
        if (playlist != null) {
            // The rename changes the Playlist object taken from the presenter's list, not a copy.
            if (playlistName == R.string.ads_top_artist) {
                // Đổi tên hiển thị của playlist này
                playlist.setPlaylistName(context.getString(R.string.ads_recent_added_artists));
            }
            target.add(playlist);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context is cached here and reused by later callbacks; the presenter is attached once per
        // fragment instance.
        context = getContext();
        (presenter = new HomePresenter(context)).attachView(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter detaches with the view while the fragment instance lives on.
        if (presenter != null)
            presenter.detachView();
        if (unbinder != null)
            unbinder.unbind();
    }

    // Kiểm tra danh sách bài hát rồi mở màn nghe nhạc.
    @Override
    public void onContinuePlayClicked() {
        // Tracking
        AnalyticsLogger.logEventWithExtra("tab_home", "btn_continue_play_clicked");
        if (!checkNetwork())
            return;
        // The returned disposable joins adManager so it can be cancelled with the fragment's other
        // work.
        adManager.add(MusicUtils.checkNoSongs(done -> {
            openPlayingScreen((Boolean) done);
        }));
    }


    public void playAllSongs(Context context) {
        // Song loading runs on the scheduler from SupplierRegistry.getBufferSupplier(). Results
        // and errors are delivered on the main thread, where the toasts and player calls run.
        Single.create(emitter -> {
            loadSongs(context, emitter);
        }).subscribeOn(SupplierRegistry.getBufferSupplier()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver() {
            public void onSongsLoaded(List value) {
                // This is the method parameter, not the field; a null context means nothing is
                // played or shown.
                if (context == null) {
                    return;
                }
                // An empty library gives a toast instead of a call into the player.
                if (value.isEmpty()) {
                    UtilsLib.showToast(context, R.string.empty_song_list, Toast.LENGTH_LONG);
                } else {
                    MusicPlayer.shufflePlay(context, value, true);
                    ArtistTagHelper.onPlayAll(FreatureFragt.this.context);
                }
            }

            @Override
            public void onSubscribe(Disposable disposable) {
                adManager.add(disposable);
            }

            @Override
            public void onError(Throwable e) {
                // An exception thrown while reading the database lands here, because Single.create
                // routes it to onError.
                DebugLog.loge(e);
                if (context != null)
                    UtilsLib.showToast(context, context.getString(R.string.failed_load), Toast.LENGTH_LONG);
            }

            @Override
            public void onSuccess(Object value) {
                onSongsLoaded((List) value);
            }

        });
    }


    /**
     * Sorts by the song sort key and direction stored in preferences, then emits the whole list as
     * the single success value.
     */
    private static void loadSongs(Context context, SingleEmitter emitter) {
        List<Song> songs;
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        songs = databaseManager.getOrInitGreenDAOHelper(context).getSongList(PreferenceHelper.getSongSort(context), PreferenceHelper.isSongSortAscending(context));
        emitter.onSuccess(songs);
    }

    @Override
    public void onPlaylistMoreClicked(Playlist playlist) {
        // Featured playlists open the default page. This cast assumes a MainAct host, while the
        // other branch checks first.
        if (DefaultPlaylists.isFeatured(playlist)) {
            ((MainAct) getRootAct()).goToDefaultPage();
            AnalyticsLogger.logEventWithExtra("tab_home", "more_featured_playlist_clicked");
        } else {
            if (getRootAct() instanceof MainAct) {
                ((MainAct) getRootAct()).addRootFragment(PlaylistSongsFragt_New.newInstance(playlist));
                // The checks run in order, so a playlist matching several tests gets the first
                // tag. A playlist that is not recently played, not named recently added and not
                // most played is logged as favorite.
                String tag = DefaultPlaylists.isRecentlyPlayed(playlist) ? "more_recent_played_playlist_clicked" :
                        context.getString(R.string.ads_recently_added).equals(playlist.getShowedPlaylistName()) ? "more_recent_added_playlist_clicked" :
                                DefaultPlaylists.isMostPlayed(playlist) ? "more_most_play_playlist_clicked" :
                                        "more_favorite_playlist_clicked";
                AnalyticsLogger.logEventWithExtra("tab_home", tag);
            }
        }
    }

    @Override
    public void onSongClicked(List data, Song item, int position) {
        // playSong receives the whole list from the adapter and the clicked index.
        playSong(item, position, data);
        AnalyticsLogger.logEventWithExtra("tab_home", "item_song_clicked");
    }
}
