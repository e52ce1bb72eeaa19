/*
 * Runs the app's main screen: a tabbed pager of library lists, a mini player bar, a container that
 * stacks detail fragments, a splash overlay, and ad, rate, exit and permission prompts. onCreate
 * binds the views, builds the PlaybackPresenter and the pager, loads songs when storage access is
 * already granted, then either shows the splash or goes straight to the permission flow; ad setup
 * runs on an io thread and reports back through onAdReady, which loads the interstitial, native
 * and banner ads. Playback callbacks from the base player activity are funnelled into
 * syncPlaybackState, which debounces them on mediaHandler and redraws the mini player and its
 * one-second progress loop. Static flags carry state across instances and lifecycles:
 * recreatePending is set before recreate() and consumed by the next onCreate, and
 * mediaChangePending is set by MediaStoreObserver and consumed by onResume. Most navigation
 * methods read pagerAdapter, so they depend on setupPager having run during onCreate.
 */
package com.search.music.ui.main;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import ads.AdUnitIds;
import ads.AdUtil;
import ads.ArtistTagHelper;
import ads.ConsentHelper;
import ads.IntentUtil;
import ads.MusicUtils;
import ads.ServiceChecker;

import app.analytics2.AnalyticsLogger;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import app.browser.base.InflatableFragment;
import app.browser.base.PlayerActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.RequestManager;
import com.github.jivimberg.library.AutoResizeTextView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.search.lib.RateDialogActivity;
import com.search.music.BaseApplication;
import com.search.music.R;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.data.models.Album;
import com.search.music.data.models.Artist;
import com.search.music.data.models.Folder;
import com.search.music.data.models.Genre;
import com.search.music.data.models.Playlist;
import com.search.music.data.models.Shortcutable;
import com.search.music.data.models.Song;
import com.search.music.data.models.sorts.SongSort;
import com.search.music.helper.LibraryGrouper;
import com.search.music.services.music.MusicPlayer;
import com.search.music.services.music.MusicService;
import com.search.music.services.music.PlaybackParams;
import com.search.music.shortcut.ShortcutHelper;
import com.search.music.ui.album.details.AlbumSongsFragt_New;
import com.search.music.ui.album.list.ListAlbumFragt;
import com.search.music.ui.artist.details.ArtistSongsFragt_New;
import com.search.music.ui.artist.list.ListArtistFragt;
import com.search.music.ui.base.RootFrg;
import com.search.music.ui.custom.smarttablayout.SmartTabLayout;
import com.search.music.ui.folder.details.FolderSongsFragt2;
import com.search.music.ui.folder.list.ListFolderFragt2;
import com.search.music.ui.genre.details.GenreSongsFragt_New;
import com.search.music.ui.player.ActivityPlayingQueue;
import com.search.music.ui.player.CreativePlayingAct;
import com.search.music.ui.playlist.details.PlaylistSongsFragt_New;
import com.utility.DebugLog;
import com.utility.RuntimePermissions;
import com.utility.SharedPreference;
import com.utility.UtilsLib;

import common.BackPressAware;

import app.resources.AppConfig;

import app.database.DatabaseManager;

import events.EventMessage;
import events.EventType;

import utils.FileUtils;

import app.image.SongImageLoader;

import lockscreen.LockScreenHelper;

import app.graphics.EventLogger;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import com.blankj.utilcode.util.FragmentUtils;
import navigation.SettingsIntents;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import xiaomi.XiaomiPermissionHelper;

import app.playlist2.DefaultPlaylists;

import localization.ContextProvider;
import ui.TabItem;

import state.FinishFlag;

import ui.MainPagerAdapter;
import ui.PlaybackPresenter;
import ui.PlaybackView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class MainAct extends PlayerActivity implements PlaybackView {

    /**
     * Static, so every instance and other classes see the same value; it starts true, onCreate
     * sets it false and onDestroy sets it back to true.
     */
    public static boolean activityDestroyed = true;
    /**
     * True only from onResume until the next onPause or onDestroy.
     */
    public static boolean resumed2;
    /**
     * Set by onCreate when it consumes recreatePending and drops the saved state;
     * onRestoreInstanceState then skips its restore once and clears the flag, so an adapter built
     * from fresh state is not overwritten by a stale one.
     */
    private boolean recreateHandled = false;

    @BindView(R.id.view_pager_main)
    ViewPager pagerMain;

    @BindView(R.id.tabs_main)
    SmartTabLayout pagerTab;

    @BindView(R.id.fr_progress_loading)
    FrameLayout mProgressLoading;

    @BindView(R.id.main_screen)
    View mainScreen;

    @BindView(R.id.fr_play_controls)
    FrameLayout frPlayerControls;

    @BindView(R.id.pb_playing_song)
    ProgressBar pbPlayingSong;

    @BindView(R.id.pb_progressbar)
    ProgressBar pbProgressbar;

    @BindView(R.id.tv_playing_song_title)
    TextView tvPlayingSongTitle;

    @BindView(R.id.tv_playing_song_auth)
    TextView tvPlayingSongAuthor;

    @BindView(R.id.tv_next_song_title)
    AutoResizeTextView tvNextSongTitle;

    @BindView(R.id.tv_next_song_index)
    AutoResizeTextView tvNextSongIndex;

    @BindView(R.id.fr_btn_next)
    ViewGroup frBottomBanner;

    @BindView(R.id.ivPlayingPlay)
    AppCompatImageView ivPlayingPlay;

    @BindView(R.id.ivPlayingQueue)
    AppCompatImageView ivPlayingQueue;

    @BindView(R.id.iv_cover_playing_song)
    ImageView ivCoverPlayingSong;

    @BindView(R.id.rl_splash)
    RelativeLayout rlSplash;

    @BindView(R.id.appBarLayout)
    public AppBarLayout appBarLayout;
    /**
     * Holds the latest loaded native ad; a newer load destroys the previous one before replacing
     * it, and onDestroy destroys whatever is left.
     */
    public NativeAd nativeAd;
    /**
     * Built by loadBannerWith and placed into frBottomBanner by showBottomBanner; it is paused and
     * resumed with the activity by pauseBanner and resumeBanner.
     */
    public AdView topBannerAd;
    /**
     * Adaptive banner created by loadBannerAd; its load listener shows or hides it together with
     * its enclosing container.
     */
    public AdView bottomBannerAd;
    private boolean nativeAdLoading = false;
    /**
     * Set true when a native load fails and false when one succeeds; both outcomes are also posted
     * on EventBus.
     */
    public boolean nativeAdFailed = false;
    /**
     * Chooses the unit id in loadNativeAd: zero takes the first id, any other value takes the
     * second id when the array has one.
     */
    private int nativeAdRetryCount;
    /**
     * Static result of computeScreenFit; when false, loadBannerWith and loadNativeAd return
     * without loading.
     */
    public static boolean screenFitsAds = true;
    /**
     * Set true when loadBannerAd requests the bottom banner, and false when that banner loads or
     * fails.
     */
    private boolean interstitialLoading = false;
    /**
     * Static handshake across recreate(): onEvent sets it right before recreate(), and the next
     * onCreate clears it, discards savedInstanceState and sets recreateHandled.
     */
    public static boolean recreatePending;
    public InterstitialAd interstitialAd;
    /**
     * Set once the bottom banner has loaded; while true, a later load failure leaves the banner in
     * place instead of hiding and destroying it.
     */
    private boolean interstitialLoaded = false;
    private MainPagerAdapter pagerAdapter;
    /**
     * Pager page the user is on, kept by the page listener.
     */
    private int currentTabPosition = 0;
    /**
     * Set in onCreate from getActivityContext(); it is the Context passed to nearly every helper,
     * and onOpenPlayerScreen branches on its runtime type.
     */
    private Context appContext;
    /**
     * Static flag raised by any MediaStoreObserver callback; onResume reloads songs when it is set
     * and storage access is granted, then clears it, so several media changes while away cost only
     * one reload.
     */
    public static boolean mediaChangePending;
    /**
     * Created lazily by scheduleFinish for the finish poll, and nulled by finishChecker once the
     * activity finishes.
     */
    private Handler splashHandler;
    /**
     * Posts onSplashTimeout after splashDelayMs; onDestroy removes its pending callbacks.
     */
    private Handler splashDelayHandler;
    /**
     * Presenter that loads songs and runs the permission requests; while its isLoading() is true,
     * back presses and proceedAfterSplash do nothing and isShuffling returns false.
     */
    private PlaybackPresenter permissionHelper;
    /**
     * Copied from showInterstitial's argument; onOpenPlayerScreen then adds EXTRA_QUEUE_PAGE_KEY 0
     * to the player intent and clears it.
     */
    public boolean showAdAfterBack = false;
    private MaterialDialog rateDialog;
    public boolean bannerShown = false;
    private boolean loaded = false;
    public boolean adShown = false;
    /**
     * Raised after an interstitial is shown, and cleared when onOpenPlayerScreen opens the player
     * directly.
     */
    public boolean adShownPending = false;
    public boolean stopped = false;
    /**
     * When true, the pager's next scroll state change to 2 posts SONG_LIST_CHANGED once and clears
     * the flag, so one change triggers one event.
     */
    public boolean songListChanged = false;
    public boolean hiddenFolderChanged = false;
    public boolean splashFinished;
    private Snackbar snackbar;
    /**
     * Main-looper handler for the delayed overlay hides in refreshView and showSplashLoader;
     * onDestroy clears it so those runnables never touch a destroyed activity.
     */
    private final Handler loadingHandler = new Handler(Looper.getMainLooper());
    /**
     * Kept so openAlbumOfSong can dispose an unfinished lookup before starting another; a slow
     * earlier lookup then cannot open its album after a newer request.
     */
    private Disposable albumLookupDisposable;
    /**
     * Same role as albumLookupDisposable, for openArtistOfSong.
     */
    private Disposable artistLookupDisposable;
    /**
     * Read by the ALBUM_LIST_READY branch of onEvent together with pendingSong; both are cleared
     * after a single lookup attempt, whether or not an album was found.
     */
    private ListAlbumFragt pendingAlbumList;
    /**
     * Read by the ARTIST_LIST_READY branch of onEvent together with pendingSong; both are cleared
     * after one attempt.
     */
    private ListArtistFragt pendingArtistList;
    private Song pendingSong;
    /**
     * Extras of the launching intent, captured in onCreate.
     */
    private Bundle launchExtras = null;
    private MiniPlayerView miniPlayerView;
    /**
     * Reset to zero by the bottom banner listener on both load and failure.
     */
    int bannerRetryCount;
    /**
     * Kept so showBatteryDialog does not stack a second dialog over a showing one, and so
     * onDestroy can dismiss it.
     */
    private MaterialDialog batteryDialog;

    /**
     * Consumes taps on the loading overlay so they do not reach the views beneath it.
     */
    @OnClick(R.id.fr_progress_loading)
    void fakeClickProgress() {
        //do nothing
    }

    /**
     * Works only with a non-empty queue; an available interstitial is shown instead of the player,
     * otherwise CreativePlayingAct starts with request code 12, whose result codes 121 to 123
     * onActivityResult turns into album, artist or folder navigation.
     */
    @OnClick({R.id.fr_playing_song, R.id.iv_cover_playing_song})
    void onOpenPlayerScreen() {
        if (MusicPlayer.getQueue() != null && !MusicPlayer.getQueue().isEmpty()) {
            Context context = appContext;
            if (context instanceof ActivityPlayingQueue) {
                ((ActivityPlayingQueue) context).openCreativePlayer();
            } else if (context instanceof CreativePlayingAct) {
                ((CreativePlayingAct) context).navigateToSongPage();
            } else if (context instanceof MainAct) {
                MainAct mainAct = (MainAct) context;
                if (MusicPlayer.getQueue() != null && MusicPlayer.getQueue().size() >= 1) {
                    if (mainAct.getInterstitial() != null) {
                        mainAct.showInterstitial(false);
                    } else {
                        Intent intent = new Intent(appContext, CreativePlayingAct.class);
                        if (mainAct.showAdAfterBack) {
                            intent.putExtra("EXTRA_QUEUE_PAGE_KEY", 0);
                        }
                        ((Activity) appContext).startActivityForResult(intent, 12);
                        // Both ad flags are cleared once the player has actually been opened, so
                        // the next open does not carry the queue-page extra.
                        mainAct.adShownPending = false;
                        mainAct.showAdAfterBack = false;
                    }
                }
            }
        }
    }

    @OnClick(R.id.iv_playing_skip_next)
    void onPlayNext() {
        // The guard keeps skip presses from reaching MusicPlayer when no queue exists.
        if (MusicPlayer.getQueue() != null && MusicPlayer.getQueue().size() >= 1) {
            MusicPlayer.playNextSong();
        }
    }

    @OnClick(R.id.iv_playing_skip_prev)
    void onPlayPrev() {
        if (MusicPlayer.getQueue() != null && MusicPlayer.getQueue().size() >= 1) {
            MusicPlayer.playPrevSong();
        }
    }

    @OnClick(R.id.ivPlayingQueue)
    void onOpenPlayerScreenQueuePage() {
        if (MusicPlayer.getQueue() != null && !MusicPlayer.getQueue().isEmpty()) {
            Context context = appContext;
            if (context instanceof MainAct) {
                if (((MainAct) context).getInterstitial() != null) {
                    ((MainAct) appContext).showInterstitial(true);
                } else {
                    ArtistTagHelper.openPlayingQueue(appContext);
                }
            }
        }
    }

    @OnClick(R.id.ivPlayingPlay)
    void onPlay() {
        // With a queue, toggles between pause and playback; with no queue but a restored queue
        // state, asks MusicPlayer to start or load songs instead.
        if (MusicPlayer.getQueue() != null && MusicPlayer.getQueue().size() >= 1) {
            if (MusicPlayer.isPlayingNow()) {
                MusicPlayer.pause();
            } else {
                MusicPlayer.startPlayback();
            }
        } else if (MusicPlayer.isQueueRestored()) {
            MusicPlayer.startPlaybackOrLoadSongs();
        }
    }

    // Callback interface for rate dislike
    private void onRateDislike(MaterialDialog dialog, DialogAction which) {
        // Pushes the launch count to 6, past the threshold of 2 that onBackPressed passes to
        // rateDialogCounter, so neither branch there fires again: 6 is neither equal to 2 nor
        // below it, and the dialog stops appearing.
        SharedPreferences settings = getApplicationContext().getSharedPreferences(RateDialogActivity.PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Write data
        editor.putInt(RateDialogActivity.KEY_LAUNCH_COUNT, 6);

        editor.apply();
        AnalyticsLogger.logEventWithExtra("rate_dialog", "dislike");
        IntentUtil.emailSupport(this);

    }

    // Callback interface for rate later
    private void onRateLater(MaterialDialog dialog, DialogAction which) {
        // Resets the launch count to 0, so the counter climbs again: the next two root back
        // presses raise it to 1 and 2, and the third, with the count equal to 2, shows the dialog
        // again.
        AnalyticsLogger.logEventWithExtra("rate_dialog", "later");
        SharedPreferences settings = getApplicationContext().getSharedPreferences(RateDialogActivity.PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Write data
        editor.putBoolean(RateDialogActivity.KEY_SHOW_RATE_DIALOG, false);
        editor.putInt(RateDialogActivity.KEY_LAUNCH_COUNT, 0);

        editor.apply();
    }

    // Callback interface for rate like
    private void onRateLike(MaterialDialog dialog, DialogAction which) {
        // Like dislike, parks the count at 6 so rateDialogCounter never shows the dialog again,
        // then logs the choice and opens the app's store page.
        SharedPreferences settings = getApplicationContext().getSharedPreferences(RateDialogActivity.PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Write data
        editor.putInt(RateDialogActivity.KEY_LAUNCH_COUNT, 6);

        editor.apply();
        AnalyticsLogger.logEventWithExtra("rate_dialog", "rate_app");
        IntentUtil.rateApp(appContext);
    }

    /**
     * Thin wrapper so the posted lambda in openShortcutItem has a single method to call.
     */
    private void openShortcut(Shortcutable shortcutable) {
        openShortcutFragment(shortcutable);
    }

    /**
     * Runs when the splash timer fires; the guard prevents a second finishSplash if the splash was
     * already ended, for example by a failed interstitial load.
     */
    private void onSplashTimeout() {
        if (!splashFinished) {
            finishSplash();
        }
    }

    /**
     * Starts a 100 ms poll for FinishFlag; the rate dialog's dismiss listener raises that flag, so
     * the activity finishes only after the dialog is gone.
     */
    private void scheduleFinish() {
        if (splashHandler == null) {
            splashHandler = new Handler();
        }
        splashHandler.postDelayed(finishChecker, 100);
    }

    // Polls until the finish flag is set, then closes the activity.
    private Runnable finishChecker = new Runnable() {
        @Override
        public void run() {
            if (FinishFlag.isPending()) {
                FinishFlag.setPending(false);
                splashHandler.removeCallbacks(finishChecker);
                finishChecker = null;
                splashHandler = null;
                finish();
            } else {
                splashHandler.postDelayed(this, 100);
            }
        }
    };

    /**
     * Registered in onCreate on the external audio media URI including descendants, and
     * unregistered in onDestroy.
     */
    private MediaStoreObserver mediaObserver;
    /**
     * Main-looper handler on which MediaStoreObserver callbacks are delivered.
     */
    private Handler observerHandler;
    private ConsentHelper consentHelper;
    /**
     * onDestroy clears its mainAct reference, so a late ad callback cannot reach this destroyed
     * activity.
     */
    private MainInterstitialListener interstitialListener;

    /**
     * Falls back to the default cover when any argument is null or the song is flagged
     * isNotUseGlide, and skips a destroyed activity. The Glide RequestManager is obtained on a
     * computation thread and the request is built and bound on the main thread; asynchronous
     * errors are dropped, and synchronous exceptions are logged and also fall back to the default
     * icon.
     */
    private void loadCoverArt(Context context, final Song song, final ImageView imageView) {
        if (imageView == null
                || context == null
                || song == null
                || song.isNotUseGlide()) {
            MusicUtils.setDefaultCoverIcon(context, imageView);
            return;
        }
        try {
            if (context instanceof Activity) {
                if (((Activity) context).isDestroyed()) {
                    return;
                }
            }

            Single.fromCallable(() -> getImageRequests(context))
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver<RequestManager>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onSuccess(RequestManager imageRequestManager) {
                            // The thumbnail is requested at the song_thumb_size dimension, so the
                            // decoded bitmap matches the mini player's cover view.
                            int imageSize = context.getResources().getDimensionPixelSize(R.dimen.song_thumb_size);
                            DrawableRequestBuilder artImageRequest = SongImageLoader.ThumbnailBuilder.create(imageRequestManager, song, imageSize)
                                    .setUseCache(true)
                                    .build();

                            if (artImageRequest != null) {
                                artImageRequest.into(imageView);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }
                    });

        } catch (Exception e) {
            DebugLog.loge(e);
            MusicUtils.setDefaultCoverIcon(context, imageView);
        }
    }

    /**
     * Final step of resumePermissionFlow once storage access is granted; it continues into the
     * battery prompt and then the special permission checks.
     */
    private void checkBatteryAndPerms() {
        showBatteryDialogIfNeeded();
    }

    /**
     * Plays the song named by CURCOR_SONG_KEY as a one-song queue, at most once per intent;
     * non-positive ids, unknown songs and EMPTY_SONG are ignored. For example, extras with
     * CURCOR_SONG_KEY 42 and OPEN_WITH_POSITION_SONG_KEY 30000 call playListWithOffset with offset
     * 30000, while a missing or zero position calls playListNow.
     */
    private void openSongFromCursor(Bundle extras) {
        if (cursorSongHandled) {
            return;
        }

        if (extras == null || !extras.containsKey("CURCOR_SONG_KEY")) {
            return;
        }
        int cursorPosition = extras.getInt("CURCOR_SONG_KEY");
        if (cursorPosition <= 0) {
            return;
        }

        int openWithPosition = 0;
        if (extras.containsKey("OPEN_WITH_POSITION_SONG_KEY")) {
            openWithPosition = extras.getInt("OPEN_WITH_POSITION_SONG_KEY");
        }

        Song song = DatabaseManager.getInstance().getGreenDAOHelper().getSongByCursorId(cursorPosition);
        if (song == null || song == Song.EMPTY_SONG) {
            return;
        }

        List<Song> queue = new ArrayList<>();
        queue.add(song);
        if (openWithPosition > 0) {
            MusicPlayer.playListWithOffset(appContext, queue, 0, true, openWithPosition);
        } else {
            MusicPlayer.playListNow(appContext, queue, 0, true);
        }
        // Set only after playback was started, so each early return above leaves the guard open
        // for a later call from onNewIntent, onConnected or onRestoreEnded.
        cursorSongHandled = true;
    }

    /**
     * Rebuilds the app shortcuts on a plain background thread, using the application context
     * wrapped by ContextProvider.wrap, so onResume is not blocked.
     */
    private void refreshShortcuts() {
        final Context context = ContextProvider.wrap(getApplicationContext());
        new Thread(new Runnable() {
            @Override
            public void run() {
                ShortcutHelper
                        .getInstance()
                        .addAppShortcuts(context);
            }
        }).start();
    }

    /**
     * Persists the page only while the remember-tab preference is on; setupPager reads the stored
     * value back.
     */
    private void savePagerPosition(int viewPagerPosition) {
        if (PreferenceHelper.isRememberTabPosition(appContext)) {
            PreferenceHelper.setCurrentTabPosition(appContext, viewPagerPosition);
        }
    }

    private void updateProgress(int currentPosition, int totalDuration) {
        // A position of -1 is skipped, leaving the bar unchanged; any other value becomes a
        // percentage of the duration via calcPercent.
        if (currentPosition == -1) {
            return;
        }
        int progress = MusicUtils.calcPercent(currentPosition, totalDuration);
        pbPlayingSong.setProgress(progress);
    }

    /**
     * Resets the mini player to its empty state: blank texts, placeholder cover, play icon and
     * zero progress.
     */
    private void clearPlayingSongInfo() {
        tvPlayingSongTitle.setText("");

        TextView tvSubtitle = tvPlayingSongAuthor;
        if (tvSubtitle != null) {
            tvSubtitle.setText("");
        }
        Glide.with(this).load(R.drawable.ic_image_placeholder).into(ivCoverPlayingSong);
        setPlayPauseIcon(false);
        pbPlayingSong.setProgress(0);
    }

    private void openShortcutItem(Shortcutable shortcutable) {
        // On Android 15 and later the fragment is added from a post on mainScreen, so it runs in a
        // later main-thread message; on older versions it is added at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM && mainScreen != null) {
            mainScreen.post(() -> openShortcut(shortcutable));
        } else {
            openShortcutFragment(shortcutable);
        }
    }

    private void openShortcutFragment(Shortcutable shortcutable) {
        // Returns before touching the fragment manager when the activity is going away.
        if (isActivityGone()) {
            return;
        }

        RootFrg fragment;
        switch (shortcutable.getType()) {
            case E_ALBUM:
                fragment = AlbumSongsFragt_New.newInstance((Album) shortcutable);
                break;
            case E_FOLDER:
                fragment = FolderSongsFragt2.newInstance((Folder) shortcutable);
                break;
            case E_GENRE:
                fragment = GenreSongsFragt_New.newInstance((Genre) shortcutable);
                break;
            case E_ARTIST:
                fragment = ArtistSongsFragt_New.newInstance((Artist) shortcutable);
                break;
            case E_PLAYLIST:
                fragment = PlaylistSongsFragt_New.newInstance((Playlist) shortcutable);
                break;
            // An unknown type returns early, so no fragment is added and the presenter's loading
            // state is left as it was.
            default:
                return;
        }
        addRootFragment(fragment);
        // Clears the presenter's loading state so back presses and the splash flow are no longer
        // blocked.
        permissionHelper.setLoading(false);
    }

    /**
     * Acts only on ACTION_SHORTCUT intents. The intent is replaced by an empty one first, so a
     * later call, such as setupPager after recreate(), does not open the shortcut twice. A missing
     * type defaults to 1, the album lookup.
     */
    private void handleShortcutIntent() {
        Intent intent = getIntent();
        if (intent == null || !"com.search.music.shortcut.ACTION_SHORTCUT".equals(intent.getAction())) {
            return;
        }
        setIntent(new Intent());
        int typeId = intent.getIntExtra("EXTRA_SHORTCUT_TYPE", 1);
        String shortcutId = intent.getStringExtra("EXTRA_ID");
        switch (typeId) {
            case 0:
                if (pagerMain != null) {
                    // Type 0 only switches pages; it is posted so the pager has its adapter and
                    // layout before setCurrentItem runs.
                    pagerMain.post(() -> {
                        goToDefaultPage();
                    });
                }
                break;
            case 1:
                // Types 1, 2, 4 and 5 query the database on an io thread and open the result on
                // the main thread. When a finder returns null, RxJava's fromCallable signals an
                // error instead, so an empty result shows the matching not-found toast.
                disposables.add(Single.fromCallable(() -> {
                    return findAlbumById(shortcutId);
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(data -> {
                            openShortcutItem((Shortcutable) data);
                        }, throwable -> {
                            showAlbumError(throwable);
                        })
                );


                break;
            case 2:
                disposables.add(Single.fromCallable(() -> {
                    return findArtistById(shortcutId);
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(data -> {
                            openShortcutItem((Shortcutable) data);
                        }, throwable -> {
                            showArtistError(throwable);
                        })
                );
                break;
            case 3:
                // A shortcut id that is missing or does not parse as a long leaves INVALID_ID,
                // which shows the not-found toast without any database query.
                long finalPlaylistId = DefaultPlaylists.INVALID_ID;
                try {
                    long playlistId = Long.parseLong(shortcutId);
                    finalPlaylistId = playlistId;
                } catch (Exception e) {
                }

                if (finalPlaylistId == DefaultPlaylists.INVALID_ID) {
                    ToastUtils.showShort(R.string.playlist_not_found);
                    return;
                }
                long finalPlaylistId1 = finalPlaylistId;
                disposables.add(Single.fromCallable(() -> {
                    return findPlaylistById(finalPlaylistId1);
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(data -> {
                            openShortcutItem((Shortcutable) data);
                        }, throwable -> {
                            showPlaylistError(throwable);
                        })
                );
                break;
            case 4:
                disposables.add(Single.fromCallable(() -> {
                    return findGenreById(shortcutId);
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(data -> {
                            openShortcutItem((Shortcutable) data);
                        }, throwable -> {
                            showGenreError(throwable);
                        })
                );
                break;
            case 5:
                disposables.add(Single.fromCallable(() -> {
                    return findFolderByPath(shortcutId);
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(data -> {
                            openShortcutItem((Shortcutable) data);
                        }, throwable -> {
                            showFolderError(throwable);
                        })
                );
                break;
            default:
                break;
        }
    }

    private static void showFolderError(Throwable ex) {
        ToastUtils.showShort(R.string.folder_not_found);
    }

    private static void showAlbumError(Throwable ex) {
        ToastUtils.showShort(R.string.album_not_found);
    }

    private static void showGenreError(Throwable ex) {
        ToastUtils.showShort(R.string.genre_not_found);
    }

    private static void showArtistError(Throwable ex) {
        ToastUtils.showShort(R.string.artist_not_found);
    }

    private static void showPlaylistError(Throwable ex) {
        ToastUtils.showShort(R.string.playlist_not_found);
    }

    /**
     * Runs on a computation thread inside loadCoverArt.
     */
    private static RequestManager getImageRequests(Context context) {
        return Glide.with(context);
    }

    /**
     * Linear scan over the sorted albums comparing names with TextUtils.equals, so two null names
     * count as a match; the first match wins, and no match returns null, which openAlbumOfSong's
     * Single turns into the item-not-found toast.
     */
    private Album findAlbumOfSong(Song song) {
        for (Album album : LibraryGrouper.getSortedAlbums(appContext)) {
            if (TextUtils.equals(album.getAlbumName(), song.getAlbumName())) {
                return album;
            }
        }
        return null;
    }

    /**
     * Same scan as findAlbumOfSong, over artists and artist names.
     */
    private Artist findArtistOfSong(Song song) {
        for (Artist artist : LibraryGrouper.getSortedArtists(appContext)) {
            if (TextUtils.equals(artist.getArtistName(), song.getArtistName())) {
                return artist;
            }
        }
        return null;
    }

    /**
     * Builds the Album from the first song in the stored in-album sort order: its album id drives
     * the artwork URI, and the song count becomes the track count. An empty list returns null.
     */
    private Album findAlbumById(String albumId) {
        List<Song> songsInAlbum = DatabaseManager
                .getInstance()
                .getGreenDAOHelper()
                .getSongListInAlbum(albumId, PreferenceHelper.getSongInAlbumSort(appContext), PreferenceHelper.isSongSortInAlbumAscending(appContext));
        if (songsInAlbum.isEmpty()) {
            return null;
        }
        Song firstSong = songsInAlbum.get(0);
        Uri artworkUri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), firstSong.albumId);
        return new Album(firstSong.albumId, String.valueOf(firstSong.albumName), String.valueOf(firstSong.artistName), songsInAlbum.size(), artworkUri);
    }

    /**
     * Collects distinct album names in a HashSet while copying every song; for example songs from
     * albums A, A and B give 2 albums and 3 tracks, and the artwork comes from the first song's
     * album.
     */
    private Artist findArtistById(String artistId) {
        List<Song> artistSongs = DatabaseManager
                .getInstance()
                .getGreenDAOHelper()
                .getSongListOfArtist(artistId, PreferenceHelper.getSongArtistDetailsSort(appContext), PreferenceHelper.isSongSortArtistDetailsAscending(appContext));
        if (artistSongs.isEmpty()) {
            return null;
        }
        Song firstSong = artistSongs.get(0);
        Uri artistArt = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), firstSong.albumId);
        Artist artist = new Artist(String.valueOf(firstSong.artistName), 0, 0, artistArt);
        artist.albumSet = new HashSet<>();
        for (Song song : artistSongs) {
            artist.albumSet.add(String.valueOf(song.albumName));
            artist.songs.add(song);
        }
        artist.setNoOfAlbums(artist.albumSet.size());
        artist.setNoOfTracks(artistSongs.size());
        return artist;
    }

    private static Playlist findPlaylistById(long playlistId) {
        return DatabaseManager.getInstance().getGreenDAOHelper().getPlaylist(playlistId);
    }

    /**
     * Songs are sorted by name ascending, the album count comes from grouping them with
     * buildAlbums, and an empty genre returns null.
     */
    private static Genre findGenreById(String genreId) {
        List<Song> genreSongs = DatabaseManager.getInstance().getGreenDAOHelper().getSongListOfGenre(genreId, SongSort.NAME, true);
        if (genreSongs.isEmpty()) {
            return null;
        }
        Song firstSong = genreSongs.get(0);
        Uri genreArt = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), firstSong.albumId);
        return new Genre(firstSong.genreId, String.valueOf(firstSong.genreName), genreSongs.size(), LibraryGrouper.buildAlbums(genreSongs).size(), genreArt);
    }

    private static Folder findFolderByPath(String folderPath) {
        return DatabaseManager.getInstance().getGreenDAOHelper().getFolderByPathInclude(folderPath);
    }

    /**
     * Hides the overlay and moves the pager to the settings index only when it is not already
     * there, so a repeat call does not trigger a page change; hideLoadingTask runs it.
     */
    private void hideLoadingAndSyncPager() {
        if (mProgressLoading != null) {
            mProgressLoading.setVisibility(View.GONE);
        }
        if (pagerMain != null && pagerAdapter != null) {
            int targetIndex = pagerAdapter.getSettingsIndex();
            if (pagerMain.getCurrentItem() != targetIndex) {
                pagerMain.setCurrentItem(targetIndex);
            }
        }
    }

    /**
     * Runs on an io thread. nativeAdsEnabled stays true until MobileAds reports completion, and
     * every ad loader here returns early while it is true. Completion then clears it, sets
     * adsLoaded and emits once, so onAdReady runs on the main thread only after the SDK is ready.
     */
    private void initMobileAds(ObservableEmitter<Boolean> emitter) throws InterruptedException {
        long startTime = System.currentTimeMillis();
        AdUtil.nativeAdsEnabled = true;

        // Blocks the io thread for 150 ms before MobileAds.initialize is called.
        Thread.sleep(150);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus status) {
                AdUtil.nativeAdsEnabled = false;
                AdUtil.adsLoaded = true;
                emitter.onNext(Boolean.TRUE);
                emitter.onComplete();
            }
        });
    }

    private static void ignoreError(Throwable ex) {
        // no-op
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        // Also hides this screen's own overlay, which the base class does not manage.
        if (mProgressLoading != null) mProgressLoading.setVisibility(View.GONE);
    }

    @Override
    public void onQueueEmpty(PlaybackParams playbackParams) {
        super.onQueueEmpty(playbackParams);
        // Empties the mini player whenever the queue is reported empty.
        clearPlayingSongInfo();
    }

    @Override
    public void onQueueChanged(PlaybackParams playbackParams) {
        super.onQueueChanged(playbackParams);
        // Checks the live queue rather than the params, so any change that leaves no queue clears
        // the mini player.
        if (MusicPlayer.getQueue() == null || MusicPlayer.getQueue().isEmpty()) {
            clearPlayingSongInfo();
        }
    }

    @Override
    public void onPlayStateChanged(PlaybackParams playbackParams) {
        super.onPlayStateChanged(playbackParams);
        // Updates the icon, the progress loop and the author label at once, without the 150 ms
        // delay of syncPlaybackState.
        if (playbackParams != null) {
            setPlayPauseIcon(playbackParams.isPlaying());
            startProgressUpdates(playbackParams);
            updateAuthorLabel(playbackParams.isPlaying());
        }
    }

    @Override
    public void onMetaChanged(PlaybackParams playbackParams) {
        super.onMetaChanged(playbackParams);
        // Meta changes go through the debounced syncPlaybackState, so a burst of callbacks redraws
        // the mini player once.
        syncPlaybackState(playbackParams);
    }

    @Override
    public void onMetaPlaylistQueueChanged(PlaybackParams playbackParams) {
        super.onMetaPlaylistQueueChanged(playbackParams);
        syncPlaybackState(playbackParams);
    }

    @Override
    public void onMetaQueueChanged(PlaybackParams playbackParams) {
        super.onMetaQueueChanged(playbackParams);
        syncPlaybackState(playbackParams);
    }

    @Override
    public void refreshSongList() {
        // Hides the overlay with the same 55 argument that refreshView used to show it.
        hideLoading(mProgressLoading, 55);
    }

    @Override
    public void onMetaPlayStateChanged(PlaybackParams playbackParams) {
        super.onMetaPlayStateChanged(playbackParams);
        syncPlaybackState(playbackParams);
    }

    /**
     * Counts launches up to threshold and shows the rate dialog exactly when the stored count
     * equals it, bumping the count past it. With threshold 2: count 0 becomes 1 and returns false,
     * 1 becomes 2 and returns false, 2 becomes 3, shows the dialog and returns true; at 3 or more
     * nothing changes.
     */
    public boolean rateDialogCounter(Context context, int threshold) {
        SharedPreferences settings = context.getApplicationContext().getSharedPreferences(RateDialogActivity.PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        int currentCount = settings.getInt(RateDialogActivity.KEY_LAUNCH_COUNT, 0);
        if (currentCount == threshold) {
            editor.putInt(RateDialogActivity.KEY_LAUNCH_COUNT, threshold + 1);
            editor.apply();
            boolean handled = true;
            showRateDialog();
            return handled;
        } else if (currentCount < threshold) {
            editor.putInt(RateDialogActivity.KEY_LAUNCH_COUNT, currentCount + 1);
            editor.apply();
        }
        return false;
    }

    /**
     * Called after a fragment consumed the back press, so the current pager page is marked visible
     * again.
     */
    public void notifyCurrentFragmentVisible() {
        if (pagerMain != null) {
            Fragment currentFragment = pagerAdapter.getItem(pagerMain.getCurrentItem());
            if (currentFragment instanceof InflatableFragment) {
                ((InflatableFragment) currentFragment).setUserVisible(true);
            }
        }
    }

    public void goToDefaultPage() {
        if (pagerMain != null && pagerAdapter != null) {
            // When the songs tab is hidden a dialog explains it instead of moving; otherwise the
            // pager jumps there without animation.
            if (pagerAdapter.isSongsMissing()) {
                showDialog(getString(R.string.songs_tab_hidden));
            } else {
                pagerMain.setCurrentItem(pagerAdapter.getSongsIndex(), false);
            }
        }
    }

    public void goToSettingsPage() {
        if (pagerMain != null && pagerAdapter != null) {
            pagerMain.setCurrentItem(pagerAdapter.getSettingsIndex());
        }
    }

    /**
     * True only with a non-empty back stack whose topmost fragment is one of the five detail
     * types; onResumeHook uses it to decide whether the bottom banner may show.
     */
    public boolean isDetailFragmentShown() {
        boolean isDetailFragment = false;
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            List<Fragment> fragments = FragmentUtils.getFragments(getSupportFragmentManager());
            Fragment topFragment = null;
            if (fragments != null && fragments.size() > 0) {
                topFragment = fragments.get(fragments.size() - 1);
            }
            if (topFragment instanceof AlbumSongsFragt_New
                    || topFragment instanceof ArtistSongsFragt_New
                    || topFragment instanceof GenreSongsFragt_New
                    || topFragment instanceof PlaylistSongsFragt_New
                    || topFragment instanceof FolderSongsFragt2) {
                isDetailFragment = true;
            }
        }
        return isDetailFragment;
    }

    @Override
    public void refreshView() {
        // Shows the overlay and hides it 3000 ms later through refreshSongList; an exception there
        // is logged instead of thrown out of the handler.
        showLoading(mProgressLoading, 55);
        Handler handler = loadingHandler;
        if (handler != null) handler.postDelayed(() -> {
            try {
                refreshSongList();
            } catch (Exception e) {
                Log.e("MainAct", e.getMessage());
            }
        }, 3000);
    }

    public InterstitialAd getInterstitial() {
        return interstitialAd;
    }

    /**
     * Shows the current song's title and cover in the mini player.
     */
    private void showPlayingSong() {
        // Reads getCurrentSong without a null check; syncPlaybackState calls this only when the
        // queue is non-empty.
        Song currentSong = MusicPlayer.getCurrentSong();
        long duration = currentSong.duration;
        tvPlayingSongTitle.setText(currentSong.title);
        loadCoverArt(appContext, currentSong, ivCoverPlayingSong);

    }

    private void resetPlayingProgress() {
        pbPlayingSong.setProgress(0);
        // A maximum of 100 matches the percentage that updateProgress writes.
        pbPlayingSong.setMax(100);
    }

    public void refreshPlaybackViews(boolean isPlaying) {
        // Both views must be bound, so an early or late call before binding or after teardown
        // changes nothing.
        if (tvPlayingSongAuthor != null && tvNextSongTitle != null) {
            setPlayPauseIcon(isPlaying);
            updateAuthorLabel(isPlaying);
        }
    }

    private void updateAuthorLabel(boolean isPlaying) {
        if (tvPlayingSongAuthor != null) {
            // While playing with a sleep timer that ends in the future, the label shows the
            // remaining time with a timer icon; authorTimerActive stops the icon and text being
            // reset on every call, and the progress loop refreshes the countdown each second.
            // Otherwise the artist name is shown, or nothing for EMPTY_SONG, and the flag is
            // reset.
            if (isPlaying && MusicPlayer.getSleepTimerEnd() > System.currentTimeMillis()) {
                Boolean timerActive = authorTimerActive;
                if (timerActive != null && timerActive) {
                    return;
                }
                authorTimerActive = Boolean.TRUE;
                tvPlayingSongAuthor.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_timer_small, 0, 0, 0);
                tvPlayingSongAuthor.setText(MusicUtils.formatMinuteSecond(MusicPlayer.getSleepTimerRemaining()));
                tvPlayingSongAuthor.setGravity(17);
            } else {
                Song song = MusicPlayer.getCurrentSong();
                tvPlayingSongAuthor.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                tvPlayingSongAuthor.setText(song != Song.EMPTY_SONG ? song.getArtistName() : "");
                authorTimerActive = Boolean.FALSE;
            }
        }
    }

    private void setPlayPauseIcon(boolean showPause) {
        if (ivPlayingPlay != null) {
            if (showPause) {
                ivPlayingPlay.setImageResource(R.drawable.ic_mini_pause);
            } else {
                ivPlayingPlay.setImageResource(R.drawable.ic_mini_play);
            }
        }
    }

    private static void ignoreDialogClick(DialogInterface dialog) {
        // no-op
    }

    /**
     * Returns a constant, so isShuffling depends only on whether permissionHelper exists and is
     * loading.
     */
    private boolean checkSpecialPermsAllowed() {
        return true;
    }

    @Override
    public boolean isShuffling() {
        if (checkSpecialPermsAllowed()
                && (permissionHelper == null || !permissionHelper.isLoading())) {
            return true;
        }
        return false;
    }

    /**
     * Runs only with storage access and no loading in progress. A running MusicService shows the
     * service dialog; otherwise a Xiaomi device without the extra permission gets that request.
     * Returns true when one of them was shown.
     */
    public boolean checkSpecialPerms() {
        DebugLog.loge("checkAndShowRequestSpecialPerms");
        if (MusicUtils.hasStoragePermission(appContext) && isShuffling()) {

            if (ServiceChecker.isServiceRunning(this, MusicService.class)) {
                ServiceChecker.showServiceDialog(this, dialog -> ignoreDialogClick(dialog));
                return true;
            }
            if (XiaomiPermissionHelper.isXiaomiDevice() && !XiaomiPermissionHelper.hasXiaomiPermission(appContext)) {
                XiaomiPermissionHelper.requestXiaomiPermission(this);
                return true;
            }
        }

        return false;
    }

    /**
     * Skipped while a root fragment that is not a pager page is on top. Otherwise each pager
     * fragment is marked visible only when its index equals currentTabPosition, and the banner
     * container is emptied, because the banner belongs to detail fragments.
     */
    public void refreshPagerState() {
        if (isTopFragmentRoot()) {
            return;
        }
        if (pagerMain != null && pagerAdapter != null) {
            for (int index = 0; index < pagerAdapter.getCount(); index++) {
                Fragment fragment = pagerAdapter.getItem(index);
                if (fragment instanceof InflatableFragment) {
                    ((InflatableFragment) fragment).setUserVisible(index == currentTabPosition);
                }
            }
        }
        clearBottomBanner();
    }

    void proceedAfterSplash() {
        // Waits while the presenter is loading; openShortcutFragment and resumePermissionFlow
        // later clear that state.
        if (permissionHelper != null && permissionHelper.isLoading()) {
            return;
        }
        resumePermissionFlow();
    }

    public void addRootFragment(RootFrg fragment) {
        showFragment(fragment, false, true);
    }

    /**
     * With clearStack the whole back stack is popped first, so a detail opened from the player
     * replaces earlier ones instead of piling on top.
     */
    public void showFragment(RootFrg fragment, boolean clearStack, boolean animate) {
        if (clearStack) {
            FragmentUtils.popAll(getSupportFragmentManager());
        }

        FragmentUtils.add(getSupportFragmentManager(), fragment, R.id.fr_detail_container, false, animate);

        List<Fragment> fragments = FragmentUtils.getFragments(getSupportFragmentManager());
        if (fragments != null) {
            Log.d("addDetailFragment", ">> fragments size:" + fragments.size() + " fragment name:" + fragment.getClass().getSimpleName());
        }
    }

    /**
     * A BackPressAware fragment's consumeBackPress is called first, whatever its type; only a
     * PlaylistSongsFragt_New that did not consume the press then gets onLeave.
     */
    public void onFragmentPopped(Fragment fragment) {
        if (fragment != null) {
            DebugLog.logd("onBackPressed - TopFragmentShowInStack: " + fragment.getClass().getSimpleName());
            if ((!(fragment instanceof BackPressAware) || !((BackPressAware) fragment).consumeBackPress())
                    && fragment instanceof PlaylistSongsFragt_New) {
                ((PlaylistSongsFragt_New) fragment).onLeave();
            }
        }
    }


    /**
     * Longest time the splash stays up before onSplashTimeout ends it.
     */
    private static final int splashDelayMs = 2200;

    /**
     * True when the back stack is non-empty and the last fragment is a RootFrg that is not an
     * InflatableFragment, meaning a stacked detail screen rather than a pager page is on top.
     */
    public boolean isTopFragmentRoot() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        boolean rootVisible = false;
        if (!MusicUtils.isCollectionEmpty(fragments) && getSupportFragmentManager().getBackStackEntryCount() > 0) {
            Fragment topFragment = fragments.get(fragments.size() - 1);
            if (topFragment instanceof RootFrg && !(topFragment instanceof InflatableFragment)) {
                rootVisible = true;
            }
        }
        return rootVisible;
    }

    /**
     * Clears the loading state, then requests storage access if it is missing and stops there;
     * with access it resumes the presenter and moves on to the battery and special permission
     * checks.
     */
    void resumePermissionFlow() {
        if (permissionHelper == null || appContext == null) {
            return;
        }
        permissionHelper.setLoading(false);
        if (!MusicUtils.hasStoragePermission(appContext)) {
            permissionHelper.requestPermissions(appContext);
            return;
        }
        if (!MusicUtils.hasStoragePermission(appContext)) {
            return;
        }
        permissionHelper.applyResume();
        checkBatteryAndPerms();
    }

    /**
     * Times the base connection; when it took over 1500 ms, handleLaunchIntent is posted to the
     * main looper instead of run inline and the slow connect is logged, with logging errors
     * ignored.
     */
    @Override
    public void onConnected() {
        long startTime = System.currentTimeMillis();
        super.onConnected();
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed > 1500) {
            if (uiHandler == null) {
                uiHandler = new Handler(Looper.getMainLooper());
            }
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    handleLaunchIntent();
                }
            });
            try {
                EventLogger.logActivityConnectSlow(this, elapsed, this);
            } catch (Exception e) {
                // gracefully ignore
            }
        } else {
            handleLaunchIntent();
        }
    }


    /**
     * Shows the overlay and hides it after 3000 ms, so it does not stay up even if the splash
     * logic never ends.
     */
    public void showSplashLoader() {
        showLoading(mProgressLoading, 1);
        Handler handler = loadingHandler;
        if (handler != null) handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    hideLoading(mProgressLoading, 1);
                } catch (Exception e) {
                    Log.e("MainAct", e.getMessage());
                }
            }
        }, 3000);
    }

    /**
     * Clears adShown, hides the overlay and the splash layout, then continues into the permission
     * flow; splashFinished makes later timeouts harmless.
     */
    public void finishSplash() {
        adShown = false;
        hideLoading(mProgressLoading, 1);
        splashFinished = true;
        rlSplash.setVisibility(View.GONE);
        proceedAfterSplash();
    }

    /**
     * The overlay and splash layout show at once, and onSplashTimeout ends them after
     * splashDelayMs unless something finishes the splash earlier.
     */
    private void startSplash() {
        showSplashLoader();
        rlSplash.setVisibility(View.VISIBLE);
        splashFinished = false;
        splashDelayHandler = new Handler();
        splashDelayHandler.postDelayed(this::onSplashTimeout, splashDelayMs);
    }

    public void setupPager(Bundle savedInstanceState) {
        // A fresh adapter is always built, but it is attached here only on a first creation; when
        // restoring, onRestoreInstanceState attaches it, reloads the tabs and rebinds the tab
        // strip.
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), appContext);
        if (savedInstanceState == null) {
            pagerMain.setAdapter(pagerAdapter);
            pagerTab.setViewPager(pagerMain);
        }
        // An offscreen limit of 9 keeps the library pages alive instead of rebuilding them on each
        // swipe.
        pagerMain.setOffscreenPageLimit(9);
        if (PreferenceHelper.isRememberTabPosition(appContext)) {
            // A stored position of -1 means none was saved yet, so the songs tab is chosen
            // instead.
            if (PreferenceHelper.getCurrentTabPosition(this) == -1) {
                pagerMain.setCurrentItem(pagerAdapter.getSongsIndex());
            } else {
                pagerMain.setCurrentItem(PreferenceHelper.getCurrentTabPosition(this));
            }
        }

        updateTheme(mainScreen);

        // onPageSelected keeps currentTabPosition and the stored position in step with the pager
        // and refreshes page visibility.
        final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (songListChanged) {
                    if (state == 2) {
                        songListChanged = false;
                        EventBus.getDefault().post(new EventMessage(EventType.SONG_LIST_CHANGED));
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                savePagerPosition(position);
                MainAct.this.currentTabPosition = position;
                refreshPagerState();
            }
        };

        pagerMain.addOnPageChangeListener(pageListener);

        if (savedInstanceState == null) {
            // The listener is not called for the initial page, so it is invoked by hand: at once
            // on a fresh start, or 50 ms later after a restore, once the adapter has been
            // reattached.
            pageListener.onPageSelected(pagerMain.getCurrentItem());
        } else {
            Log.d("RestoreActivity", "savedInstanceState!=null");
            pagerMain.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pageListener.onPageSelected(pagerMain.getCurrentItem());
                }
            }, 50);

        }


        // Runs last, because shortcut handling may switch pages or open detail fragments and needs
        // the pager ready.
        handleShortcutIntent();
    }

    public void loadBannerWith(String adUnit, AdListener adListener) {
        // Nothing is loaded while ads initialise or before they are ready, on screens too small,
        // or when ads are turned off.
        if (AdUtil.nativeAdsEnabled
                || !AdUtil.adsLoaded
                || !screenFitsAds
                || !AdUtil.isAdEnabled(getActivityContext())) {
            return;
        }

        // The old banner is detached from its parent before a new one is made, since a view can
        // belong to only one parent when showBottomBanner adds the new one.
        if (topBannerAd != null) {
            if (topBannerAd.getParent() != null) {
                ((ViewGroup) topBannerAd.getParent()).removeView(topBannerAd);
            }
        }

        topBannerAd = AdUtil.createBanner(this, adUnit, adListener);
    }

    public void loadBottomBanner() {
        // Only fills frBottomBanner with the spacer from AdUtil.showSpacer; no ad is requested.
        AdUtil.showSpacer(appContext, frBottomBanner);
    }

    /**
     * Called from a background thread by onAdReady. It clears nativeAd, picks the test unit or a
     * unit id by nativeAdRetryCount, and requests one ad; the loaded ad is kept only while the
     * activity lives and ads stay enabled, and any other copy is destroyed.
     */
    protected void loadNativeAd(final String[] adUnitIds) {
        if (AdUtil.nativeAdsEnabled || !AdUtil.adsLoaded) {
            return;
        }

        try {
            nativeAd = null;
            if (adUnitIds.length <= 0) {
                return;
            }
            if (!screenFitsAds || !AdUtil.isAdEnabled(this)) {
                return;
            }
            String adUnitId;
            if (AppConfig.useTestAds) {
                adUnitId = getString(R.string.native_test_ad_unit);
            } else if (nativeAdRetryCount == 0) {
                adUnitId = adUnitIds[0];
            } else if (adUnitIds.length > 1) {
                adUnitId = adUnitIds[1];
            } else {
                adUnitId = adUnitIds[0];
            }

            AdLoader adLoader = new AdLoader.Builder(this, adUnitId)
                    .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                        @Override
                        public void onNativeAdLoaded(NativeAd nativeAd) {
                            nativeAdLoading = false;
                            // An ad that arrives after the activity started finishing is destroyed
                            // straight away instead of being stored.
                            if (isFinishing() || isDestroyed()) {
                                if (nativeAd != null) {
                                    try {
                                        nativeAd.destroy();
                                    } catch (Exception ignored) {

                                    }
                                }
                            } else {
                                if (AdUtil.isAdEnabled(MainAct.this)) {
                                    if (MainAct.this.nativeAd != null) {
                                        MainAct.this.nativeAd.destroy();
                                    }
                                    nativeAdFailed = false;
                                    MainAct.this.nativeAd = nativeAd;
                                    EventBus.getDefault().post(new EventMessage(EventType.MAIN_NATIVE_BANNER_ADS_LOADED));
                                } else if (nativeAd != null) {
                                    nativeAd.destroy();
                                }

                            }
                        }
                    }).withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError adError) {
                            super.onAdFailedToLoad(adError);
                            // Listeners learn of the failure through EventBus; the retry counter
                            // and loading flag are reset in both branches.
                            nativeAdFailed = true;
                            EventBus.getDefault().post(new EventMessage(EventType.MAIN_NATIVE_BANNER_ADS_FAILED));
                            if (isFinishing() || isDestroyed()) {
                                nativeAdRetryCount = 0;
                                nativeAdLoading = false;
                                return;
                            }
                            nativeAdRetryCount = 0;
                            nativeAdLoading = false;
                        }

                        @Override
                        public void onAdClicked() {

                        }
                    })
                    .build();

            // Requests a single ad; nativeAdLoading is set after the request, and the load
            // callbacks clear it.
            adLoader.loadAds(new AdRequest.Builder().build(), 1);

            nativeAdLoading = true;


        } catch (Exception e) {
        }

    }

    final void loadBannerAd(String interstitialUnitId) {
        if (AdUtil.nativeAdsEnabled
                || !AdUtil.adsLoaded
                || !AdUtil.isAdEnabled(this)) {
            return;
        }

        // Creates the adaptive bottom banner with the given unit id; its listener shows or hides
        // the banner and its container as results arrive.
        bottomBannerAd = AdUtil.createAdaptiveBanner(appContext, interstitialUnitId, new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                if (isFinishing() || isDestroyed()) {
                    interstitialLoading = false;
                    return;
                }
                bannerRetryCount = 0;
                if (!interstitialLoaded) {

                    if (bottomBannerAd != null) {
                        bottomBannerAd.setVisibility(View.GONE);
                        if (bottomBannerAd.getParent() != null)
                            ((View) bottomBannerAd.getParent().getParent().getParent()).setVisibility(View.GONE);
                        bottomBannerAd.destroy();
                    }
                    bottomBannerAd = null;

                }
                interstitialLoading = false;
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                interstitialLoaded = true;
                interstitialLoading = false;
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                bannerRetryCount = 0;
                if (bottomBannerAd != null) {
                    // On load both the banner and that outer container become visible.
                    bottomBannerAd.setVisibility(View.VISIBLE);
                    if (bottomBannerAd.getParent() != null)

                        ((View) bottomBannerAd.getParent().getParent().getParent()).setVisibility(View.VISIBLE);
                }
            }
        });
        interstitialLoading = true;

    }

    public void resumeBanner() {
        if (topBannerAd != null) {
            topBannerAd.resume();
        }
    }

    public void pauseBanner() {
        if (topBannerAd != null) {
            topBannerAd.pause();
        }

    }

    /**
     * Marks the banner shown and hands the top banner to AdUtil.showAd for the bottom container;
     * with no banner only the flag changes.
     */
    public void showBottomBanner() {
        bannerShown = true;
        if (topBannerAd != null) {
            topBannerAd.setVisibility(View.VISIBLE);
            if (topBannerAd != null) {
                AdUtil.showAd(getActivityContext(), frBottomBanner, topBannerAd);
            }
        }
    }

    public void clearBottomBanner() {
        // Empties the container but does not destroy the banner, so showBottomBanner can add it
        // again later.
        if (frBottomBanner != null) frBottomBanner.removeAllViews();
    }

    /**
     * Loads an interstitial through MainInterstitialListener. If starting the load throws,
     * interstitialAd is dropped and the splash ends at once rather than waiting for its timeout.
     */
    private void loadInterstitial() {
        if (!AdUtil.isAdEnabled(this) || AdUtil.nativeAdsEnabled || !AdUtil.adsLoaded) {
            return;
        }
        try {
            adShown = false;
            adShownPending = false;

            interstitialListener = new MainInterstitialListener(this);
            AdUtil.loadInterstitial(getActivityContext(), interstitialListener);
        } catch (Exception e) {
            interstitialAd = null;
            if (!splashFinished) {
                finishSplash();
            }
        }

    }

    @Override
    public void onResumeHook() {
        // The banner shows only when ads are enabled and a detail fragment is on top; pager pages
        // always get an empty container.
        if (AdUtil.isAdEnabled(this) && isDetailFragmentShown()) {
            showBottomBanner();
        } else {
            clearBottomBanner();
        }
    }

    /**
     * Converts the window size to dp and disables ads below 331 dp wide or 461 dp tall. For
     * example 1080 by 1920 pixels at density 3 gives 360 by 640 dp and ads fit; 720 by 1280 at
     * density 2.25 gives 320 dp wide, which is under the limit.
     */
    private void computeScreenFit() {
        try {
            // Compute screen size
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            float density = getResources().getDisplayMetrics().density;
            float dpHeight = outMetrics.heightPixels / density;
            float dpWidth = outMetrics.widthPixels / density;

            if (dpWidth <= 330 || dpHeight <= 460) {
                screenFitsAds = false;
            } else {
                screenFitsAds = true;
            }
        } catch (Exception e) {
        }
    }

    private void onAdReady(boolean granted, Boolean initialized) {
        // The interstitial loads only when storage access was granted at onCreate and the stored
        // interstitial time is expired, and not while paused or finishing.
        if (granted && PreferenceHelper.isInterstitialAdExpired(appContext)) {
            if (isDestroyed() || isFinishing() || paused2) return;
            loadInterstitial();
        }
        if (!isDestroyed() && !isFinishing() && !paused2) {
            // The native ad loads on its own thread and the bottom banner 150 ms later on the main
            // thread; each checks again that the activity is still active and not paused.
            new Thread("cusadthread") {
                @Override
                public void run() {
                    loadNativeAd(new String[]{AdUnitIds.adUnitId3});

                }
            }.start();
            if (uiHandler == null) {
                uiHandler = new Handler(Looper.getMainLooper());
            }
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (isDestroyed() || isFinishing() || paused2) return;
                    loadBannerAd(AdUnitIds.adUnitId5);

                }
            }, 150);
        }
    }

    /**
     * When access is missing and the rationale should be shown, app settings open with request
     * code 15, and onActivityResult re-requests access on return; otherwise the presenter asks
     * directly.
     */
    void requestSpecialPermission(View v) {
        if (!MusicUtils.hasStoragePermission(this) && MusicUtils.shouldShowStorageRationale(this)) {
            Intent intent = SettingsIntents.buildAppSettingsIntent(getPackageName(), false);
            if (SettingsIntents.isResolvable(intent)) {
                startActivityForResult(intent, 15);
            }
        } else {
            permissionHelper.requestPermissions(getActivityContext());
        }
    }

    /**
     * Prompts only on Android M or later, when the app is not yet exempt from battery
     * optimisation, after at least one counted launch, and when the prompt has not been marked
     * shown.
     */
    public boolean shouldShowBatteryPrompt(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && !MusicUtils.isIgnoringBatteryOptimizations(this)
                && context.getApplicationContext()
                .getSharedPreferences(RateDialogActivity.PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(RateDialogActivity.KEY_LAUNCH_COUNT, 0) >= 1
                && !MusicUtils.isBatteryPromptShown(context);
    }

    /**
     * Any earlier exit dialog is removed by its tag before a new one is shown; its callbacks post
     * events that hide the banner container while its ads are prepared and show it again on close.
     */
    public void showExitDialog() {
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            Fragment prevFragment = getSupportFragmentManager().findFragmentByTag("dialogExitApp");
            if (prevFragment != null) {
                transaction.remove(prevFragment);
            }
            transaction.addToBackStack(null);

            DialogExitFragment_New dialogFragment = DialogExitFragment_New.newInstance();
            dialogFragment.setListener(new DialogExitFragment_New.DialogCallback() {
                @Override
                public void onClose() {
                    EventBus.getDefault().post(new EventMessage(EventType.SHOW_BANNER_ADS_CONTAINER));
                }

                @Override
                public void onPrepareAds() {
                    EventBus.getDefault().post(new EventMessage(EventType.HIDE_BANNER_ADS_CONTAINER));
                }
            });
            dialogFragment.show(getSupportFragmentManager(), "dialogExitApp");
        } catch (Exception e) {
        }
    }

    public void showBatteryDialogIfNeeded() {
        // The battery prompt takes priority; the special permission checks run only when no
        // battery prompt is due.
        if (shouldShowBatteryPrompt(appContext)) {
            DebugLog.loge("showDialogAskIgnoreBatOtm");
            showBatteryDialog(appContext);
        } else {
            checkSpecialPerms();
        }
    }

    public void showBatteryDialog(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        if (MusicUtils.isIgnoringBatteryOptimizations(this)
                || MusicUtils.isBatteryPromptShown(context)) {
            return;
        }
        // The prompt is marked shown before the dialog is built, so it is offered at most once
        // even if building fails or a dialog is already showing.
        MusicUtils.markBatteryPromptShown(context);
        if (batteryDialog != null && batteryDialog.isShowing()) {
            return;
        }
        batteryDialog = MusicUtils.createBatteryOptDialog(context);
        if (batteryDialog != null) {
            batteryDialog.show();
        }
    }

    @Override
    public void showPaused() {
        // An indefinite snackbar with a grant action stays until the user acts, and its action
        // starts requestSpecialPermission.
        snackbar = Snackbar.make(mainScreen, getString(R.string.storage_permission_needed), Snackbar.LENGTH_INDEFINITE)
                .setAction(getString(R.string.grant), view -> requestSpecialPermission(view));

        View sbView = snackbar
                .getView();
        TextView textView = (TextView) sbView

                .findViewById(com.google.android.material.R.id.snackbar_text);
        textView.setTextColor(Color.YELLOW);
        snackbar.show();
    }

    @Override
    public void showPlaying() {
        // A launch intent carrying a song takes priority; otherwise a restored but empty queue
        // asks MusicPlayer to start or load songs.
        if (getIntent().hasExtra("CURCOR_SONG_KEY")) {
            openSongFromCursor(getIntent().getExtras());
        } else if (MusicPlayer.isQueueRestored() && MusicPlayer.getQueue().isEmpty()) {
            MusicPlayer.startPlaybackOrLoadSongs();
        }
    }

    @Override
    public void showLoading() {
    }

    /**
     * The updater runnable is built once and reused. It redraws progress and re-posts itself every
     * 1000 ms only while the read params report isPlaying(). It stops once paused2 is set, and
     * onPause also removes it.
     */
    public void startProgressUpdates(PlaybackParams playbackParams) {
        // Created lazily so repeated calls reuse one handler, and the updater runnable is built
        // only once.
        if (progressHandler == null) progressHandler = new Handler();

        if (progressUpdater == null) {
            progressUpdater = new Runnable() {
                @Override
                public void run() {
                    if (paused2) return;
                    if (pbPlayingSong != null && progressHandler != null) {
                        PlaybackParams params = MusicPlayer.getProgress(true);

                        updateProgress(params.getPosition(), params.getDuration());

                        if (params.isPlaying()) {
                            if (tvPlayingSongAuthor != null && params.isPlaying()) {
                                if (MusicPlayer.getSleepTimerEnd() > System.currentTimeMillis()) {
                                    tvPlayingSongAuthor.setText(MusicUtils.formatMinuteSecond(MusicPlayer.getSleepTimerRemaining()));
                                }

                            }
                            progressHandler.postDelayed(this, 1000);
                        }
                    }
                }
            };
        }
        // Initialize seek bar immediately
        updateProgress(playbackParams.getPosition(), playbackParams.getDuration());
        // Progress is drawn immediately. The 1-second loop starts only when isPlaying() is true.
        if (playbackParams.isPlaying()) {
            progressHandler.postDelayed(progressUpdater, 1000);
        }
        progressRunning = true;
    }

    /**
     * Debounces by clearing every pending message on mediaHandler and posting a new redraw 150 ms
     * later, so a burst of meta callbacks redraws once. It does nothing while paused, finishing or
     * before the queue is restored. A null params reads the current status from MusicPlayer; an
     * empty queue clears the mini player.
     */
    public void syncPlaybackState(PlaybackParams playbackParams) {
        Handler handler = mediaHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        mediaHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!paused2 && !isFinishing() && !isDestroyed() && MusicPlayer.isQueueRestored()) {
                    if (MusicPlayer.getQueue() != null && !MusicPlayer.getQueue().isEmpty()) {
                        showPlayingSong();
                        if (playbackParams == null) {
                            PlaybackParams currentState = MusicPlayer.getPlaybackStatus();
                            if (currentState != null) {
                                refreshPlaybackViews(currentState.isPlaying());
                                startProgressUpdates(currentState);
                            }
                        } else {
                            refreshPlaybackViews(playbackParams.isPlaying());
                            startProgressUpdates(playbackParams);
                        }
                    } else {
                        clearPlayingSongInfo();
                    }
                }
            }
        }, 150);
    }

    /**
     * Maps a shortcut type to whether its tab is hidden; with no pager it answers false, and an
     * unlisted type counts as missing.
     */
    public boolean isShortcutMissing(ShortcutHelper.ShortcutType shortcutType) {
        if (pagerMain != null && pagerAdapter != null) {
            switch (shortcutType) {
                case E_ALBUM:
                    return pagerAdapter.isAlbumMissing();
                case E_FOLDER:
                    return pagerAdapter.isFolderMissing();
                case E_GENRE:
                    return pagerAdapter.isGenreMissing();
                case E_ARTIST:
                    return pagerAdapter.isArtistMissing();
                case E_PLAYLIST:
                    return pagerAdapter.isPlaylistMissing();
                case E_ALL_SONG:
                    return pagerAdapter.isSongsMissing();
                default:
                    return true;
            }
        }
        return false;
    }

    /**
     * Saves the index, within the new tab list, of the tab currently shown, matched by id. For
     * example, if the current tab moves from position 2 to position 0, 0 is saved; with no match
     * nothing is saved.
     */
    public void saveCurrentTabPosition(List tabs) {
        if (pagerMain != null && !MusicUtils.isCollectionEmpty(tabs)) {
            TabItem currentTab = (TabItem) pagerAdapter.tabs.get(currentTabPosition);
            for (int index = 0; index < tabs.size(); index++) {
                if (currentTab.id == ((TabItem) tabs.get(index)).id) {
                    PreferenceHelper.setCurrentTabPosition(this, index);
                    return;
                }
            }
        }
    }

    private void handleLaunchIntent() {
        // Plays the launch song only when MusicPlayer.isQueueRestored() is true. Otherwise the intent
        // waits for onServiceConnected or onNewIntent.
        if (getIntent() != null && getIntent().hasExtra("CURCOR_SONG_KEY") && MusicPlayer.isQueueRestored()) {
            openSongFromCursor(getIntent().getExtras());
        }
    }

    /**
     * Shows the interstitial only when adShown is false and an ad is loaded, stores the show time
     * through setInterstitialAdTime, and records whether the player should open on the queue page
     * afterwards.
     */
    public void showInterstitial(boolean isfromArtist) {
        if (!adShown) {

            if (interstitialAd != null) {
                interstitialAd.show(this);
                PreferenceHelper.setInterstitialAdTime(appContext, System.currentTimeMillis());
                adShown = false;
                adShownPending = true;
                showAdAfterBack = isfromArtist;
            }
        }


    }

    /**
     * The artist tab must exist and hold a ListArtistFragt, otherwise a dialog explains it is
     * hidden. The previous lookup is disposed, the scan runs on an io thread, and a found artist
     * opens on a cleared back stack; no match arrives as an error and shows the item-not-found
     * toast.
     */
    public void openArtistOfSong(Song song) {
        int artistIndex = pagerAdapter.getArtistIndex();
        if (artistIndex == -1 || artistIndex >= pagerAdapter.getCount() || !(pagerAdapter.getItem(artistIndex) instanceof ListArtistFragt)) {
            showDialog(getString(R.string.artist_tab_hidden));
            return;
        }

        if (artistLookupDisposable != null && !artistLookupDisposable.isDisposed()) {
            artistLookupDisposable.dispose();
        }

        Single.fromCallable(() -> {
            return findArtistOfSong(song);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Artist>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        artistLookupDisposable = d;
                        disposables.add(d);
                    }

                    @Override
                    public void onSuccess(Artist artist) {
                        showFragment(ArtistSongsFragt_New.newInstance(artist), true, true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showLong(getString(R.string.item_not_found));
                    }
                });

    }

    /**
     * Same flow as openArtistOfSong for albums; a found album goes through openAlbumDetail, which
     * checks the album tab again.
     */
    public void openAlbumOfSong(Song song) {
        int albumIndex = pagerAdapter.getAlbumIndex();
        if (albumIndex == -1 || albumIndex >= pagerAdapter.getCount() || !(pagerAdapter.getItem(albumIndex) instanceof ListAlbumFragt)) {
            showDialog(getString(R.string.album_tab_hidden));
            return;
        }

        // find album of song
        if (albumLookupDisposable != null && !albumLookupDisposable.isDisposed()) {
            albumLookupDisposable.dispose();
        }
        Single.fromCallable(() -> {
            return findAlbumOfSong(song);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .subscribe(new SingleObserver<Album>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        albumLookupDisposable = d;
                        disposables.add(d);
                    }

                    @Override
                    public void onSuccess(Album album) {
                        openAlbumDetail(album);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showLong(getString(R.string.item_not_found));
                    }
                });

    }

    /**
     * Checks that the album tab exists and holds a ListAlbumFragt before opening the detail on a
     * cleared stack.
     */
    public void openAlbumDetail(Album album) {
        int albumIndex = pagerAdapter.getAlbumIndex();
        if (albumIndex == -1 || albumIndex >= pagerAdapter.getCount() || !(pagerAdapter.getItem(albumIndex) instanceof ListAlbumFragt)) {
            showDialog(getString(R.string.album_tab_hidden));
        } else {
            showFragment(AlbumSongsFragt_New.newInstance(album), true, true);
        }
    }

    /**
     * Same tab check as openAlbumDetail, for the folder tab and ListFolderFragt2.
     */
    public void openFolderDetail(Folder folder) {
        int folderIndex = pagerAdapter.getFolderIndex();
        if (folderIndex == -1 || folderIndex >= pagerAdapter.getCount() || !(pagerAdapter.getItem(folderIndex) instanceof ListFolderFragt2)) {
            showDialog(getString(R.string.folder_tab_hidden));
        } else {
            showFragment(FolderSongsFragt2.newInstance(folder), true, true);
        }
    }

    /**
     * The dialog cannot be cancelled by touch or back, so the user must pick an answer; any
     * dismissal raises FinishFlag, which the poll from scheduleFinish waits for. Build or show
     * errors are ignored.
     */
    public void showRateDialog() {
        try {
            rateDialog = new MaterialDialog.Builder(this)
                    .title(R.string.rate_app_title)
                    .iconRes(R.drawable.ic_rate_app)
                    .titleColorAttr(R.attr.text_color_primary)
                    .content(R.string.rate_app_message)
                    .contentColorAttr(R.attr.text_color_primary)
                    .negativeColorAttr(R.attr.text_color_secondary)
                    .negativeText(getString(R.string.rate_dislike))
                    .onNegative((dialog, which) -> onRateDislike(dialog, which))
                    .positiveText(getString(R.string.rate_now))
                    .onPositive((dialog, which) -> onRateLike(dialog, which))
                    .canceledOnTouchOutside(false)
                    .cancelable(false)
                    .neutralText(getString(R.string.rate_later))
                    .neutralColorRes(R.color.rate_later_text)
                    .onNeutral((dialog, which) -> onRateLater(dialog, which))
                    .dismissListener(dialog -> FinishFlag.setPending(true))
                    .build();
            rateDialog.show();
        } catch (Exception e) {

        }
    }

    @Override
    public void onDisconnected() {
        super.onDisconnected();
    }

    @Override
    public void onBackPressed() {
        // Back presses do nothing while the presenter is loading.
        if (permissionHelper != null && permissionHelper.isLoading()) {
            return;
        }

        // An open bottom menu or common dialog is closed first, and only that.
        Fragment dialog = FragmentUtils.findFragment(getSupportFragmentManager(), "CommonBottomMenuDialog");

        if (dialog == null) {
            dialog = FragmentUtils.findFragment(getSupportFragmentManager(), "CommonDialogFragment");
        }
        if (dialog != null) {
            FragmentUtils.remove(dialog);
        } else {
            // A fragment that handles the press itself stops the rest; otherwise a non-empty stack
            // is popped and the newly exposed fragment is readied.
            if (!RootFrg.handleBackPressed(getSupportFragmentManager())) {
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    Fragment topFragment = FragmentUtils.getTop(getSupportFragmentManager());
                    onFragmentPopped(topFragment);
                    super.onBackPressed();
                    List<Fragment> fragments = FragmentUtils.getFragments(getSupportFragmentManager());
                    if (fragments != null && fragments.size() > 0) {
                        Fragment currentFragment =
                                fragments.get(fragments.size() - 1);
                        Log.d("onBackPressed", ">> fragments name:" + currentFragment.getClass().getSimpleName());

                        if (currentFragment instanceof RootFrg) {
                            ((RootFrg) currentFragment).onReady();
                            // A detail fragment underneath gets its banner back through
                            // onResumeHook; anything else refreshes pager visibility, which also
                            // empties the banner.
                            if ((currentFragment instanceof AlbumSongsFragt_New) ||
                                    (currentFragment instanceof ArtistSongsFragt_New) ||
                                    (currentFragment instanceof GenreSongsFragt_New) ||
                                    (currentFragment instanceof PlaylistSongsFragt_New) ||
                                    (currentFragment instanceof FolderSongsFragt2)
                            ) {
                                onResumeHook();
                            } else {
                                refreshPagerState();
                            }
                        } else {
                            refreshPagerState();
                        }
                    } else {
                        refreshPagerState();
                    }


                    return;
                } else if (rateDialogCounter(this, 2)) {
                    scheduleFinish();
                } else {
                    // Without the exit preference the exit dialog shows; with it, playback stops
                    // and the activity finishes.
                    if (!SharedPreference.getBoolean(getActivityContext(), ".EXIT_APP_PREF", false)) {
                        showExitDialog();
                    } else {
                        stopPlaybackAndFinish();
                    }
                }
            } else {
                notifyCurrentFragmentVisible();

            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        MiniPlayerView playerView = miniPlayerView;
        if (playerView != null) {
            playerView.onConfigurationChanged(configuration);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A recreate requested through onEvent drops the saved state so the pager and tabs are
        // rebuilt from scratch, and recreateHandled makes onRestoreInstanceState skip once.
        if (recreatePending) {
            recreatePending = false;
            recreateHandled = true;
            savedInstanceState = null;
        }
        super.onCreate(savedInstanceState);
        activityDestroyed = false;
        resumed2 = false;
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        appContext = getActivityContext();
        if (BaseApplication.context == null) {
            BaseApplication.context = getApplicationContext();
        }
        if (getIntent() != null) {
            launchExtras = getIntent().getExtras();
        }
        (permissionHelper = new PlaybackPresenter(appContext)).setListener(this);
        // The database is initialised here if it is not ready yet, before setupPager and loadSongs
        // read from it.
        if (DatabaseManager.getInstance().getGreenDAOHelper() == null) {
            DatabaseManager databaseManager = DatabaseManager.getInstance();
            if (!databaseManager.isInitialized()) {
                databaseManager.init(getApplicationContext());
            }
        }
        try {
            FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
            // Remote values are refetched at most once per 86400 seconds, one day; on success
            // enable_admob is stored in preferences, and any failure is ignored.
            remoteConfig.setConfigSettingsAsync(new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(86400L).build());
            remoteConfig.fetchAndActivate().addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
                @Override
                public void onComplete(Task<Boolean> task) {
                    if (task.isSuccessful()) {
                        ((Boolean) task.getResult()).booleanValue();
                        try {
                            PreferenceHelper.setRemoteAdmobEnabled(appContext, remoteConfig.getBoolean("enable_admob"));
                        } catch (Exception e) {
                        }
                    }
                }
            });
        } catch (Exception e) {
        }
        // The pager is built before songs load, and before the splash flow, which may open
        // shortcuts or switch pages.
        setupPager(savedInstanceState);
        boolean hasStoragePermission = MusicUtils.hasStoragePermission(this);
        if (hasStoragePermission) {
            permissionHelper.loadSongs(false);
        }
        EventBus.getDefault().register(this);
        computeScreenFit();
        // The splash is shown only when storage access is granted and the interstitial time has
        // expired; otherwise the flow continues at once. Ad setup runs on io, and its result
        // reaches onAdReady on the main thread.
        if (!AppConfig.disableAds && AdUtil.isAdEnabled(this)) {
            Observable<Boolean> adsInit = Observable.create(emitter -> initMobileAds(emitter));
            if (hasStoragePermission && PreferenceHelper.isInterstitialAdExpired(appContext)) {
                startSplash();
            } else {
                proceedAfterSplash();
            }
            adsInit.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(initialized -> onAdReady(hasStoragePermission, initialized), throwable -> ignoreError(throwable));
        } else {
            proceedAfterSplash();
        }
        DatabaseManager.initConfig(this);
        observerHandler = new Handler(Looper.getMainLooper());
        mediaObserver = new MediaStoreObserver(observerHandler);
        // Any change under the audio media URI, including child URIs, raises mediaChangePending
        // for the next onResume.
        getContentResolver().registerContentObserver(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, true, mediaObserver);
        // The consent form is offered only once storage access is granted.
        if (MusicUtils.hasStoragePermission(this)) {
            (consentHelper = new ConsentHelper(this)).showConsentForm(null);
        }
        resetPlayingProgress();
    }

    @Override
    protected void onDestroy() {
        // Marks the static flag before teardown so other code sees this instance as gone.
        activityDestroyed = true;
        permissionHelper.clear();

        interstitialLoaded = false;
        EventBus.getDefault().unregister(this);
        getContentResolver().unregisterContentObserver(mediaObserver);
        if (observerHandler != null) {
            observerHandler.removeCallbacksAndMessages(null);
        }
        bannerShown = false;
        if (loadingHandler != null) loadingHandler.removeCallbacksAndMessages(null);
        if (splashHandler != null) splashHandler.removeCallbacksAndMessages(null);
        if (splashDelayHandler != null) splashDelayHandler.removeCallbacksAndMessages(null);

        if (batteryDialog != null) {
            batteryDialog.dismiss();
            batteryDialog = null;
        }
        // The first-launch bookkeeping is done only when storage access was granted during this
        // launch.
        if (PreferenceHelper.isFirstAppLaunch(appContext) && MusicUtils.hasStoragePermission(appContext)) {
            PreferenceHelper.checkFirstLaunch(appContext);
        }

        // Every ad object is destroyed and its reference dropped, so its views and callbacks do
        // not outlive the activity.
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }

        if (topBannerAd != null) {
            topBannerAd.destroy();
            topBannerAd = null;
        }
        if (bottomBannerAd != null) {
            bottomBannerAd.destroy();
            bottomBannerAd = null;
        }

        if (interstitialAd != null) {
            interstitialAd = null;
        }
        if (interstitialListener != null) {
            // Clears the listener's back reference so late interstitial callbacks cannot reach
            // this destroyed activity.
            interstitialListener.mainAct = null;
            interstitialListener = null;
        }
        // Every handler is cleared so no delayed runnable touches views after teardown.
        if (uiHandler != null) uiHandler.removeCallbacksAndMessages(null);
        resumed2 = false;
        if (progressHandler != null) progressHandler.removeCallbacksAndMessages(null);
        MusicPlayer.flushPendingSongs();

        if (mediaHandler != null) mediaHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage message) {
        // Reloads the mini player cover when a cover image changes, but not while paused; onResume
        // redraws anyway through syncPlaybackState.
        if (message.getType() == EventType.COVER_IMAGE_CHANGED) {
            if (paused2) {
                return;
            }
            Song nowPlayingSong = MusicPlayer.getCurrentSong();
            if (nowPlayingSong != null && nowPlayingSong.isEqualsSong(MusicPlayer.getCurrentSong())) {
                MusicUtils.loadSongCoverDefault(appContext, nowPlayingSong, ivCoverPlayingSong);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventType type) {
        switch (type) {
            // A tab layout change recreates the activity; recreatePending makes the new onCreate
            // drop its saved state.
            case MAIN_TAB_CHANGE:
                recreatePending = true;
                recreate();
                break;
            case CHANGE_THEME:
                // A theme change first pops the back stack down to one entry and dismisses any
                // rate dialog, then recreates with fresh state.
                while (getSupportFragmentManager().getBackStackEntryCount() > 1) {

                    getSupportFragmentManager().popBackStackImmediate();
                }
                recreatePending = true;
                if (rateDialog != null && rateDialog.isShowing()) {
                    rateDialog.dismiss();
                    rateDialog = null;
                }
                recreate();
                break;
            case REQUEST_PERMISSION:
                FileUtils.requestStoragePermission(this);
                break;
            case ALBUM_LIST_READY:
                hideLoading(mProgressLoading, 4);
                // Opens the waiting album once the album list is ready, then clears both pending
                // references even when no album matched, so the lookup runs at most once.
                if (null != pendingAlbumList) {
                    if (null != pendingSong) {
                        Album foundAlbum = pendingAlbumList.findAlbum(pendingSong);
                        if (null != foundAlbum) {
                            pendingAlbumList.onAlbumMenuClick(foundAlbum);
                        }
                        pendingAlbumList = null;
                        pendingSong = null;
                    }

                }
                break;
            case ARTIST_LIST_READY:
                hideLoading(mProgressLoading, 4);
                // Same one-shot lookup as the album case, for artists.
                if (null != pendingArtistList) {
                    if (null != pendingSong) {
                        Artist foundArtist = pendingArtistList.findArtistForSong(pendingSong);
                        if (null != foundArtist) {
                            pendingArtistList.onArtistClicked(foundArtist);
                        }
                        pendingArtistList = null;
                        pendingSong = null;
                    }

                }
                break;
            case HIDDEN_FOLDER_LIST_CHANGED:
                hiddenFolderChanged = true;
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 12 is the player screen started by onOpenPlayerScreen; results 121, 122 and
        // 123 open the current song's album, artist or folder, and an unknown folder is ignored.
        if (requestCode == 12) {
            if (resultCode == 121) {
                openAlbumOfSong(MusicPlayer.getCurrentSong());
            } else if (resultCode == 122) {
                openArtistOfSong(MusicPlayer.getCurrentSong());
            } else if (resultCode == 123) {
                Folder folder = DatabaseManager.getInstance().getGreenDAOHelper().getTheFolderOfSong(MusicPlayer.getCurrentSong());
                if (folder == null) {
                    return;
                }
                openFolderDetail(folder);
            }
        }
        if (requestCode == 1234) {
            if (resultCode == -1) {
                EventBus.getDefault().post(new EventMessage(EventType.A_SONG_ADDED_AFTER_CUT));
            }
        }
        // Request code 1002 stores whether the overlay permission was granted, and refreshes the
        // lock screen helper when it was.
        if (requestCode == 1002) {
            if (!RuntimePermissions.checkOverlayPermission(appContext)) {
                UtilsLib.showToast(getActivityContext(), getString(R.string.overlay_permission_denied));
                PreferenceHelper.setPlayOnLockscreen(appContext, false);

            } else {
                PreferenceHelper.setPlayOnLockscreen(appContext, true);
                LockScreenHelper.refresh(getApplicationContext());
            }
        }
        // Return from the app settings opened by requestSpecialPermission; access granted there
        // restarts the presenter's permission handling.
        if (requestCode == 15) {
            if (MusicUtils.hasStoragePermission(appContext)) {
                permissionHelper.requestPermissions(appContext);
            }

        }
        // The hidden folder flag is reset after returning from request codes 12, 13 or 14.
        if (requestCode == 12 || requestCode == 13 || requestCode == 14) {
            hiddenFolderChanged = false;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is stored first so later calls to getIntent, such as handleLaunchIntent
        // and showPlaying, see it.
        setIntent(intent);
        if (null != intent) {
            if (intent.hasExtra("CURCOR_SONG_KEY")) {
                // A new song intent clears the run-once guard. It plays at once only if the
                // service exists, is not being destroyed and isQueueRestored() is true. Otherwise
                // onServiceConnected or the launch-intent path picks it up later.
                cursorSongHandled = false;
                if (MusicPlayer.service != null && MusicPlayer.isQueueRestored() && !MusicPlayer.service.isDestroying()) {
                    openSongFromCursor(intent.getExtras());
                }
            }
        }
    }

    @Override
    protected void onPause() {
        try {
            View currentFocus = getCurrentFocus();
            if (currentFocus != null) {
                currentFocus.clearFocus();
            }
        } catch (Exception e) {
        }
        // paused2 stops the progress loop, syncPlaybackState and ad loading until onResume clears
        // it.
        paused2 = true;
        if (bottomBannerAd != null) {
            bottomBannerAd.pause();
        }
        pauseBanner();
        resumed2 = false;
        if (progressHandler != null) {
            // The pending progress tick is removed so the loop does not run in the background.
            progressHandler.removeCallbacks(progressUpdater);
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean granted = true;
        // Request codes 5555 and 5556 are handled here and never passed to super; granted becomes
        // false when there are no results or the first result is non-zero.
        if (requestCode == 5555) {
            if (grantResults.length <= 0 || grantResults[0] != 0) {
                granted = false;
            }
            if (permissionHelper != null) {
                permissionHelper.updatePlaybackState(granted);
            }
            return;
        }
        if (requestCode == 5556) {
            if (grantResults.length <= 0 || grantResults[0] != 0) {
                granted = false;
            }
            if (permissionHelper != null) {
                permissionHelper.restorePlayback(granted);
            }
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Skipped once after a recreate whose saved state was dropped; otherwise this restores
        // state, then attaches the adapter built by setupPager, reloads its tabs and rebinds the
        // tab strip.
        if (recreateHandled) {
            recreateHandled = false;
        } else {
            super.onRestoreInstanceState(savedInstanceState);
            pagerMain.setAdapter(pagerAdapter);
            pagerAdapter.reloadTabs(appContext);
            pagerTab.setViewPager(pagerMain);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shortcuts are rebuilt and page visibility refreshed before the paused flag is cleared.
        refreshShortcuts();
        refreshPagerState();
        paused2 = false;
        stopped = false;
        resumed2 = true;
        hiddenFolderChanged = false;
        // Reloads songs once for all media changes seen while away, and only with storage access.
        if (mediaChangePending && MusicUtils.hasStoragePermission(this)) {
            mediaChangePending = false;
            permissionHelper.loadSongs(false);
        }
        if (bottomBannerAd != null) {
            bottomBannerAd.resume();
        }
        // An overlay still showing after an ad was shown is hidden on return.
        if (mProgressLoading.getVisibility() == View.VISIBLE && adShown) {
            hideLoading(mProgressLoading, 1);
        }
        getWindow().setSoftInputMode(48);
        UtilsLib.showOrHideKeyboard(this, false);
        resumeBanner();
        // A null argument makes syncPlaybackState read the current status from MusicPlayer.
        syncPlaybackState(null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
        // The overlay is hidden whenever the activity stops, so it never stays up on return.
        if (mProgressLoading != null) {
            mProgressLoading.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onRestoreEnded() {
        super.onRestoreEnded();
        // Any extras trigger openSongFromCursor, which itself ignores intents without the song
        // key; with no extras the mini player is synced to the current status instead.
        if (getIntent() != null && getIntent().getExtras() != null) {
            openSongFromCursor(getIntent().getExtras());
        } else {
            syncPlaybackState(MusicPlayer.getPlaybackStatus());
        }
    }

    public int currentPagerPosition() {
        // Returns 0 when the pager is not bound.
        if (pagerMain != null) {
            return pagerMain.getCurrentItem();
        }
        return 0;
    }

    /**
     * Method reference that runs hideLoadingAndSyncPager.
     */
    private final Runnable hideLoadingTask = this::hideLoadingAndSyncPager;
    /**
     * Run-once guard for openSongFromCursor; it is set after a successful start and cleared by
     * onNewIntent for a new song intent.
     */
    private boolean cursorSongHandled = false;
    /**
     * True from onPause until onResume; the progress loop, syncPlaybackState, cover updates and ad
     * loading check it.
     */
    boolean paused2 = false;
    private boolean finishQueued = false;
    /**
     * Main-looper handler for the syncPlaybackState debounce; that method clears all its messages
     * on each call, so it should not carry other work.
     */
    Handler mediaHandler = new Handler(Looper.getMainLooper());
    /**
     * Null before the first label update, then true while the sleep-timer countdown is shown and
     * false otherwise.
     */
    private Boolean authorTimerActive = null;
    private Handler progressHandler = new Handler();
    private Handler uiHandler;
    private boolean progressRunning = false;
    private Runnable progressUpdater = null;

    /**
     * Each of the three onChange overloads only raises the static mediaChangePending flag and
     * logs; the song reload itself waits for the next onResume.
     */
    public class MediaStoreObserver extends ContentObserver {

        public MediaStoreObserver(Handler handler) {
            super(handler);
        }

        // Called when the data at the specified URI changes
        @Override
        public void onChange(boolean selfChange, Uri uri, int flags) {
            MainAct.mediaChangePending = true;
            Log.d("UpdateQueue", "isPendingUpdateMSChanged " + MainAct.mediaChangePending);

            // uri.getPath() is read without a null check, so this overload assumes the change
            // comes with a URI.
            Log.v("MediaStoreObserver", "flags: " + flags + " uri: " + uri.getPath());
        }

        // Called when the data at the specified URIs changes
        @Override
        public void onChange(boolean selfChange, Collection<Uri> uris, int flags) {
            MainAct.mediaChangePending = true;
            Log.d("UpdateQueue", "isPendingUpdateMSChanged " + MainAct.mediaChangePending);

            Log.v("MediaStoreObserver", "flags: " + flags + " uri: " + uris.toString());
        }

        // Called when the observed content changes without a known URI
        @Override
        public void onChange(boolean selfChange) {
            mediaChangePending = true;
            Log.d("UpdateQueue", "isPendingUpdateMSChanged " + mediaChangePending);

            Log.v("MediaStoreObserver", "onChange without uri");
        }
    }
}
