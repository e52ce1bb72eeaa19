/*
 * Plays one audio item that another app hands over through an ACTION_VIEW intent, or reopens the
 * floating player's current song, by driving NorlaLioService and mirroring its state in this
 * screen. onCreate asks for the storage or media permission, and only a grant leads to
 * initPlayerUi, which runs handleIntent. handleIntent either calls an already bound service
 * directly or starts the service and binds, and onServiceConnected then loads the song and
 * registers this activity as the PlaybackCallback. While the activity is paused, the callbacks
 * only set the pending flags, and onResume replays them. A one-second Handler loop moves the seek
 * bar while playing, and a banner ad fills the bottom container when ads are enabled.
 */
package com.search.music.ui;

import app.theme.ThemeManager;

import ads.AdUnitIds;
import ads.AdUtil;
import ads.MusicUtils;

import app.graphics.EventLogger;
import app.database.DatabaseManager;
import app.dialog2.DialogUtils;
import app.norlalio.NorlaLioBinder;
import permission.PermissionRequest;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.snackbar.Snackbar;
import com.search.music.R;
import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.data.models.Song;
import com.search.music.services.float_player.NorlaLioService;
import com.search.music.services.music.PlaybackParams;
import com.search.music.ui.main.MainAct;
import com.utility.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Plays a single audio item handed over by another app (ACTION_VIEW) through NorlaLioService,
 * and mirrors the service state through the PlaybackCallback methods below.
 */
public class OpenWithPlayerAct extends AppCompatActivity implements NorlaLioService.PlaybackCallback {
    private GreenDAOHelper daoHelper;
    private boolean initialized = false;
    /**
     * Set by onPrepared and read by onPlay, so the first tap after a song is prepared sends a
     * pause message instead of calling startPlayer.
     */
    private boolean playPending;
    /**
     * Static, so it is shared by every instance: onCreate clears it, onDestroy sets it, and other
     * code reads it through isActivityDestroyed.
     */
    private static boolean activityDestroyed = false;
    /**
     * Copied from currentSong in refreshSongInfo and used as the denominator when the position is
     * turned into a seek bar percentage.
     */
    private long songDuration;
    /**
     * Static list of the identifiers set on service start intents on API 29+. While it is
     * non-empty on those versions, stopPlaybackService leaves a bound service running. The
     * synchronized wrapper guards each single add or remove.
     */
    public static List pendingIdentifiers = Collections.synchronizedList(new ArrayList());
    public static long lastLaunchTime = 0;
    /**
     * Created with the constructing thread's looper, which is the main thread for an activity. It
     * runs progressUpdater.
     */
    private Handler handler = new Handler();
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvArtist)
    TextView tvArtist;
    @BindView(R.id.ivAlbumArt)
    ImageView ivAlbumArt;
    @BindView(R.id.iv_background)
    ImageView ivBackground;
    @BindView(R.id.tvOpenHint)
    TextView tvOpenHint;
    boolean resumeFlag = false;
    /**
     * URI from the incoming intent. When it is null, lastPlayedPath is loaded instead.
     */
    private Uri dataUri = null;
    @BindView(R.id.tvOpenHintExplain)
    TextView tvOpenHintExplain;
    @BindView(R.id.play_elapsed_time)
    TextView play_elapsed_time;
    @BindView(R.id.play_total_time)
    TextView play_total_time;
    @BindView(R.id.play_progress)
    AppCompatSeekBar play_progress;
    @BindView(R.id.play_play)
    ImageView play_play;
    private Context activityContext;
    @BindView(R.id.mainScreen)
    View mainScreen;
    /**
     * Read from preferences in handleIntent only when the intent has no data URI.
     */
    String lastPlayedPath;
    /**
     * Set just before leaving for MainAct so that any service start still posted to the main
     * looper returns without starting the service. onCreate clears it.
     */
    private boolean skipServiceStart = false;
    private NorlaLioService norlaLioService;
    private Song currentSong;
    private boolean inBackground = false;
    private boolean pendingPauseUpdate = false;
    private boolean pendingSongRefresh = false;
    /**
     * Tells onServiceConnected why it bound: 1 means a song from the intent must be loaded, 2
     * means only the floating player's current song is shown. It is reset to 0 once the connection
     * is handled.
     */
    private int bindMode;
    /**
     * True when the activity comes from recents or is restored from saved state. It routes
     * floating-player intents through the loading branch of handleIntent and makes
     * onServiceConnected reuse the service's current song. It is cleared after the first
     * connection.
     */
    private boolean fromFloatAction = false;

    /**
     * Returns false when the service is unbound or the call throws. The button switches to the
     * play icon only after a successful pause.
     */
    private boolean pausePlayer() {
        if (norlaLioService == null)
            return false;
        try {
            norlaLioService.pausePlayer(true);
            play_play.setImageResource(R.drawable.float_play);
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Returns -1 when unbound or on failure. The skip buttons add their offset to this value, so
     * while unbound a +30 s skip asks for 29999 ms.
     */
    private int getCurrentPosition() {
        if (norlaLioService == null)
            return -1;
        try {
            return norlaLioService.getPosition();
        } catch (Exception ignored) {
            return -1;
        }
    }

    /**
     * With a bound service on API 29+, nothing happens while any start identifier is still
     * pending. Otherwise the service stops itself with the given reason. Without a binding, the
     * stop is logged and sent through an intent.
     */
    private void stopPlaybackService(String reason) {
        if (norlaLioService != null) {
            if (!(pendingIdentifiers.isEmpty()) && Build.VERSION.SDK_INT >= 29)
                ;
            else
                norlaLioService.stopService(reason);
        } else {
            EventLogger.logStopService(this, System.currentTimeMillis(), "ActquitMusic");
            stopService(new Intent(this, NorlaLioService.class));
        }
    }

    public static void removeIdentifier(String identifier) {
        pendingIdentifiers.remove(identifier);
    }

    /**
     * Returns the requested position even when the service is null, and -1 only if the service
     * call throws. Nothing is clamped here, so at 5000 ms a 10 s back skip passes -5000.
     */
    private int seekTo(int i) {
        try {
            if (norlaLioService != null) {
                norlaLioService.seekTo(i);
            }
            return i;
        } catch (Exception unused) {
            return -1;
        }
    }

    /**
     * Fills the views from currentSong. tvOpenHint becomes visible only when the song has a
     * positive cursorId, or when a database lookup by path finds a real song whose cursorId is
     * then copied over. onOpenHintClick relies on that id. Any exception stops the filling midway.
     */
    private void refreshSongInfo() {
        try {
            if (currentSong != null) {

                MusicUtils.loadSongCoverDefault(activityContext, currentSong, ivAlbumArt);
                songDuration = currentSong.duration;
                tvTitle.setText(currentSong.title);
                tvTitle.setSelected(true);
                tvArtist.setText(currentSong.artistName);

                String totalTime = MusicUtils.formatDuration(songDuration);
                play_total_time.setText(totalTime);

                if (currentSong.cursorId > 0) {
                    tvOpenHint.setVisibility(View.VISIBLE);
                } else {
                    Song song = DatabaseManager.getInstance().getGreenDAOHelper().getSongByPath(currentSong.data);
                    if (song != null && song != Song.EMPTY_SONG) {
                        currentSong.cursorId = song.cursorId;
                        tvOpenHint.setVisibility(View.VISIBLE);
                    }
                }

            }
        } catch (Exception ignored) {
        }
    }

    /**
     * The AtomicInteger serves as a mutable holder for the lambdas. It starts at the layout's
     * default checked button and follows each selection change. Only the positive button acts; the
     * negative one just closes the dialog.
     */
    private void showRepeatDialog() {
         AtomicInteger checkedId = new AtomicInteger();
        View view = LayoutInflater.from(this).inflate(R.layout.dlg_layout_stop, null);
        RadioGroup repeatGroup = view.findViewById(R.id.dlg_group_repeat);
        checkedId.set(repeatGroup.getCheckedRadioButtonId());
        repeatGroup.setOnCheckedChangeListener((RadioGroup.OnCheckedChangeListener) (radioGroup, i) ->  recordCheckedId(checkedId, radioGroup, i));

        DialogUtils.createBaseBuilder(activityContext).customView(view, false)
                .onPositive((dialog, action) -> onRepeatChoice(checkedId, dialog, action))
                .positiveText(R.string.title_delete_playlist)
                .negativeText(R.string.pl_add)
                .show();
    }

    /**
     * Runs only after a permission grant. The seek bar is set up before handleIntent, so the views
     * are ready by the time the service reports back.
     */
    private void initPlayerUi() {

        daoHelper = DatabaseManager.getInstance().getGreenDAOHelper();
        setupSeekBar();
        handleIntent(getIntent());

        // When ads are off, any views already in the banner container are cleared so the space
        // stays empty.
        if (AdUtil.isAdEnabled(activityContext)) {
            loadBannerAd(AdUnitIds.adUnitId4, activityContext);
        } else {
            if (llBannerBottom != null) {
                llBannerBottom.removeAllViews();
            }
        }

    }

    /**
     * Returns false when unbound or when startPlayer throws IllegalStateException, and onPlay then
     * falls back to sendPauseMessage. Other exceptions are not caught here.
     */
    private boolean resumePlayback() {
        if (norlaLioService == null)
            return false;
        try {
            norlaLioService.startPlayer();
            return true;
        } catch (IllegalStateException ignored) {
            return false;
        }
    }

    /**
     * Any rotation other than ROTATION_0 counts as landscape. For example, ROTATION_180 gives 180
     * degrees, which is non-zero, so the configuration is set to ORIENTATION_LANDSCAPE.
     */
    public static void updateOrientation(Activity activity) {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = -90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 90;
                break;
        }

        Configuration configuration = activity.getResources().getConfiguration();
        if (degrees != 0) {
            configuration.orientation = Configuration.ORIENTATION_LANDSCAPE;
        } else {
            configuration.orientation = Configuration.ORIENTATION_PORTRAIT;
        }
        try {
            activity.getResources().updateConfiguration(configuration, activity.getResources().getDisplayMetrics());
        } catch (Exception ignored) {
        }
    }

    /**
     * Used right after a skip button so the screen moves at once instead of waiting for the next
     * tick. Positions under 1000 ms, including the -1 returned while unbound, show the start-time
     * text.
     */
    private void updateProgressUi() {
        int currentPosition = getCurrentPosition();
        if (currentPosition < 1000) {
            play_elapsed_time.setText(R.string.text_play_video_start_time);
        } else {
            String formatDuration = MusicUtils.formatDuration(currentPosition);
            play_elapsed_time.setText(formatDuration);
        }

        int percent = MusicUtils.calcPercent(currentPosition, songDuration);
        play_progress.setProgress(percent);
    }

    /**
     * A single getPlaybackState call supplies both the position and the playing flag. The runnable
     * reposts itself every 1000 ms only while playing, in the foreground and not destroyed. Once
     * any of these fails the chain ends until scheduleProgressUpdate restarts it.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (!inBackground && !isDestroyed()) {

                PlaybackParams cachedPlaybackParams = getPlaybackState();

                int currentTimeInMillis = cachedPlaybackParams.getPosition();

                if (currentTimeInMillis < 1000) {
                    play_elapsed_time.setText(R.string.text_play_video_start_time);
                } else {
                    String formatDuration = MusicUtils.formatDuration(currentTimeInMillis);
                    play_elapsed_time.setText(formatDuration);

                }

                int percent = MusicUtils.calcPercent(currentTimeInMillis, songDuration);

                play_progress.setProgress(percent);

                if (cachedPlaybackParams.isPlaying()) {
                    handler.postDelayed(this, 1000);
                }
            }
        }
    };

    /**
     * Removing the pending runnable first keeps exactly one update chain alive. The first tick
     * comes one second later.
     */
    private void scheduleProgressUpdate() {

        if (handler == null) handler = new Handler();
        handler.removeCallbacks(progressUpdater);
        handler.postDelayed(progressUpdater, 1000);
    }

    /**
     * Below API 33 it asks for the legacy read and write storage permissions; from 33 on it asks
     * for READ_MEDIA_AUDIO. Each path calls initPlayerUi on a grant and shows the retry snackbar
     * on a denial.
     */
    private void requestStoragePermission() {
        PermissionRequest permissionRequest = new PermissionRequest((FragmentActivity) activityContext);
        if (Build.VERSION.SDK_INT < 33) {
            permissionRequest.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe(granted -> onPermissionResult(granted), b -> logPermissionError(b));
        } else {
            permissionRequest.request(Manifest.permission.READ_MEDIA_AUDIO)
                        .subscribe(granted -> onMediaPermissionResult(granted), b -> logMediaPermissionError(b));
        }
    }

    /**
     * Hides the progress spinner that handleIntent or onServiceConnected showed while the song was
     * loading.
     */
    private void reloadCurrentSong() {
        if (norlaLioService != null) {
            currentSong = norlaLioService.getCurrentSong();
            progressBar1.setVisibility(View.GONE);
            refreshSongInfo();
        }
    }

    private int getDuration() {
        if (norlaLioService == null)
            return -1;
        try {
            return norlaLioService.getDuration();
        } catch (Exception ignored) {
            return -1;
        }
    }

    /**
     * While unbound it returns position -1 and not playing, so progressUpdater shows the start
     * time and stops repeating.
     */
    private PlaybackParams getPlaybackState() {
        if (norlaLioService != null) return norlaLioService.getPlayerState();
        return new PlaybackParams(-1, false);
    }

    /**
     * Only on API 35+, where onCreate skips the legacy system UI flags, the main screen is padded
     * by the system bar insets instead.
     */
    private void applyWindowInsets() {
        if (Build.VERSION.SDK_INT >= 35) {
            ViewCompat.setOnApplyWindowInsetsListener(mainScreen, (v, windowInsets) -> onApplyWindowInsets(v, windowInsets));
        }
    }

    /**
     * The loading branch handles ACTION_VIEW, or the floating-player action when fromFloatAction
     * is set. The other branch binds with mode 2 when a floating-player action arrives on a fresh
     * launch while unbound. Any other action does nothing, and every exception in the loading
     * branch is swallowed.
     */
    private void handleIntent(Intent intent) {

        if (Intent.ACTION_VIEW.equals(intent.getAction())
                || ("FLOAT_PLAYER_ACTION_SHOW_ACTIVITY".equals(intent.getAction()) && fromFloatAction)) {
            try {
                dataUri = intent.getData();
                // lastPlayedPath is read only when there is no URI. With neither one there is
                // nothing to play, so the whole task closes.
                if (dataUri == null && (lastPlayedPath = PreferenceHelper.getLastPlayingPath(this)) == null) {
                    finishAffinity();
                    return;
                }
                // When already bound, for example on onNewIntent, the song is loaded directly.
                // This follows the same load-then-sendPauseMessage order as onServiceConnected.
                if (norlaLioService != null) {
                    progressBar1.setVisibility(View.VISIBLE);
                    if (dataUri != null) {
                        norlaLioService.loadSongFromUri(dataUri);
                    } else {
                        norlaLioService.loadSongFromPath(lastPlayedPath);
                    }
                    norlaLioService.sendPauseMessage();
                } else {
                    bindMode = 1;
                    Intent intent2 = new Intent(this, NorlaLioService.class);
                    intent2.setAction(".init_service");
                    // The timestamp identifier is recorded so that stopPlaybackService holds back
                    // while this start is outstanding. removeIdentifier takes it out again.
                    if (Build.VERSION.SDK_INT >= 29) {
                        String valueOf = String.valueOf(System.currentTimeMillis());
                        intent2.setIdentifier(valueOf);
                        pendingIdentifiers.add(valueOf);
                    }
                    if (Build.VERSION.SDK_INT >= 26) {
                        // On API 31+ the start runs inline only on the main thread, and a failure
                        // there closes the task. Off the main thread it is posted to
                        // startServiceInForeground. API 26–30 always posts, and older versions use
                        // a plain startService.
                        if (Build.VERSION.SDK_INT >= 31) {
                            if (Looper.myLooper() != Looper.getMainLooper()) {
                                new Handler(Looper.getMainLooper()).post(() ->  startServiceInForeground(intent2));
                            } else {
                                try {
                                    // The early returns here and below also skip bindService, so
                                    // no connection is made after the user has left through the
                                    // open hint.
                                    if (skipServiceStart) return;
                                    startForegroundService(intent2);
                                } catch (Exception ignored) {
                                    finishAffinity();
                                    return;
                                }
                            }
                        } else {
                            new Handler(Looper.getMainLooper()).post(() -> startForegroundIntent(intent2));
                        }
                    } else {
                        if (skipServiceStart) return;
                        startService(intent2);
                    }
                    // BIND_AUTO_CREATE lets the binding create the service even if the posted
                    // start has not run yet. bindMode 1 tells onServiceConnected to load the
                    // intent's song.
                    bindService(new Intent(this, NorlaLioService.class), serviceConnection, Context.BIND_AUTO_CREATE);
                }
            } catch (Exception ignored) {
            }
        } else if ("FLOAT_PLAYER_ACTION_SHOW_ACTIVITY".equals(intent.getAction()) && !fromFloatAction && norlaLioService == null) {
            bindMode = 2;
            bindService(new Intent(this, NorlaLioService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Returns early when native ads are enabled, ads are not loaded yet, the main screen does not
     * fit ads, or ads are disabled for this context. Any earlier banner is detached from its
     * parent before a new one is created.
     */
    private void loadBannerAd(String adUnitId, Context context) {
        if (AdUtil.nativeAdsEnabled || !AdUtil.adsLoaded || !MainAct.screenFitsAds) return;
        if (!AdUtil.isAdEnabled(context)) {
            return;
        }

        if (bannerAdView != null && bannerAdView.getParent() != null) {
            ((ViewGroup) bannerAdView.getParent()).removeView(bannerAdView);
        }

        bannerAdView = AdUtil.createBanner(this, adUnitId, new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                try {
                    super.onAdFailedToLoad(error);
                    // The container is cleared on failure only if no banner has loaded yet in this
                    // activity, so a later failed refresh keeps a banner that is already showing.
                    if (!adLoaded) {
                        if (llBannerBottom != null) {
                            llBannerBottom.removeAllViews();
                        }
                        if (bannerAdView != null) {
                            bannerAdView.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception ignored) {
                }
        }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Marks that a banner is showing, and the failure handler reads this. The retry
                // counter starts again at zero.
                adLoaded = true;
                if (bannerAdView != null) {
                    bannerAdView.setVisibility(View.VISIBLE);
                }
                AdUtil.showAd(context, llBannerBottom, bannerAdView);
                adRetryCount = 0;
            }
        });
    }

    /**
     * The bar uses a 0–100 percent scale. Only user touches seek: at progress 25 with a duration
     * of 200000 ms, the target is 25*200000/100 = 50000 ms, which is also shown as the elapsed
     * time.
     */
    private void setupSeekBar() {
        play_progress.setProgress(0);
        play_progress.setMax(100);
        play_progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean isTouched) {
                if (isTouched) {
                    int duration = getDuration();
                    int i = (progress * duration) / 100;
                    OpenWithPlayerAct.this.seekTo(i);
                    play_elapsed_time.setText(MusicUtils.formatDuration(i));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }


    public static boolean isActivityDestroyed() {
        return activityDestroyed;
    }

    /**
     * False while unbound, so onPlay and onBackPressed treat a missing service as not playing.
     */
    private boolean isPlaying() {
        return norlaLioService != null && norlaLioService.isPlaying2();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        try {
            // The theme is applied before setContentView so the inflated views pick it up. A
            // failure keeps the manifest theme.
            setTheme(ThemeManager.getInstance().getSelectedStyle().titleRes);
        } catch (Exception ignored) {
        }

        activityDestroyed = false;
        // Below API 35 the system UI visibility flags and the status bar color are set directly.
        // From 35 on, the orientation is refreshed here and applyWindowInsets handles the padding.
        if (Build.VERSION.SDK_INT < 35)
        {
            getWindow().getDecorView().setSystemUiVisibility(1280);
            getWindow().setStatusBarColor(0);
        }
        else
            updateOrientation(this);

        setContentView(R.layout.activity_open_with);
        activityContext = this;

         // relaunched from recents or restored from saved state
         if(((getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) !=0)
                 ||
                 bundle!=null) fromFloatAction = true;
         else fromFloatAction = false;

        // Binding must come before applyWindowInsets and any other view access, because mainScreen
        // and the other fields are injected here.
        ButterKnife.bind(this);
        applyWindowInsets();
        skipServiceStart = false;
        // This comes last because the rest of the setup waits for the permission result.
        requestStoragePermission();
    }

    @Override
    public void onDestroy() {

        activityDestroyed = true;
        adLoaded = false;

        if (norlaLioService != null) {
            norlaLioService.getCurrentSong();
            // The callback is cleared only if it still points to this instance, so a newer
            // instance's registration stays in place.
            if (norlaLioService.getCallback() == this )
            norlaLioService.setCallback(null);
        }
        try {
            // Wrapped because the activity may never have bound, for example when the permission
            // was denied.
            unbindService(serviceConnection);
        } catch (Exception ignored) {
        }

        norlaLioService = null;



        // Stops the progress loop so it cannot touch the views after destruction.
        handler.removeCallbacks(progressUpdater);
        if (spareAdView != null) {
            spareAdView.destroy();
        }
        if (bannerAdView != null) {
            bannerAdView.destroy();
            bannerAdView = null;
        }
        super.onDestroy();
    }

    private boolean isActivityGone() {
        return isFinishing() || isDestroyed();
    }

    /**
     * setIntent makes the new intent what getIntent returns. When bound, handleIntent loads the
     * new URI at once.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * Hands the song over to the main screen. skipServiceStart is set before stopping so that
     * posted starts are skipped. The cursor id is always sent, and the position only when it is
     * above 0. The hint is made visible only by refreshSongInfo with a non-null currentSong.
     */
    @OnClick(R.id.tvOpenHint)
    void onOpenHintClick() {
        skipServiceStart = true;
        stopPlaybackService("onOpenHintClick");
        Intent intent = new Intent(activityContext, MainAct.class);
        intent.putExtra("CURCOR_SONG_KEY", currentSong.cursorId);
        int duration = OpenWithPlayerAct.this.getCurrentPosition();
        if (duration > 0) intent.putExtra("OPEN_WITH_POSITION_SONG_KEY", duration);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activityContext.startActivity(intent);
        finishAffinity();
    }

    @Override
    protected void onPause() {
        if (bannerAdView != null) {
            bannerAdView.pause();
        }
        // From here on, the callbacks store their updates in the pending flags instead of touching
        // the views.
        inBackground = true;
        // Marks the play state for a resync in onResume, because playback may stop while the
        // activity is away.
        if (isPlaying()) pendingPauseUpdate = true;

        super.onPause();
    }

    /**
     * Pauses while playing. The first tap after onPrepared sends the pause message. Otherwise it
     * tries startPlayer and falls back to the pause message if that fails.
     */
    @OnClick(R.id.play_play)
    void onPlay() {
        if (norlaLioService == null) return;
        if (isPlaying()) {
            pausePlayer();
        } else if (playPending) {
            playPending = false;
            norlaLioService.sendPauseMessage();
        } else if (!resumePlayback()) {
            norlaLioService.sendPauseMessage();
        }
    }

    @OnClick(R.id.play_close)
    void onPlayClose() {
        onBackPressed();
    }

    /**
     * The skip buttons work the same way: the current position plus or minus the offset in ms,
     * passed to seekTo unclamped, then an immediate UI refresh.
     */
    @OnClick(R.id.play_next_30)
    void onPlayaction_next_30() {
        seekTo(getCurrentPosition() + 30000);
        updateProgressUi();
    }

    @OnClick(R.id.play_next_10)
    void onPlayaction_next_10() {
        seekTo(getCurrentPosition() + 10000);
        updateProgressUi();
    }

    @OnClick(R.id.play_prev_30)
    void onPlayaction_prev_30() {
        seekTo(getCurrentPosition() - 30000);
        updateProgressUi();
    }

    @OnClick(R.id.play_prev_10)
    void onPlayaction_prev_10() {
        seekTo(getCurrentPosition() - 10000);
        updateProgressUi();
    }

    @Override
    public void onResume() {

        if (bannerAdView != null) {
            bannerAdView.resume();
        }

        inBackground = false;

        // The song is refreshed before the play state, so a tick started by onPlayingChanged uses
        // the new songDuration.
        if (pendingSongRefresh) {
            reloadCurrentSong();
            pendingSongRefresh = false;
        }
        if (pendingPauseUpdate) {
            onPlayingChanged(isPlaying());
            pendingPauseUpdate = false;
        }

        super.onResume();
        resumeFlag = false;
    }

    /**
     * Shows a toast plus an indefinite snackbar whose retry action asks for the permission again.
     */
    public void showPermissionDeniedSnackbar() {
        MusicUtils.showToastByResId(activityContext, R.string.snack_permission_required_delete_song, "float3");

        Snackbar make = Snackbar.make(mainScreen, (CharSequence) getString(R.string.snack_permission_denied), Snackbar.LENGTH_INDEFINITE)
                .setAction(getString(R.string.btn_retry), v -> onPermissionRetry(v));
        ((TextView) make.getView().findViewById(R.id.snackbar_text)).setTextColor(-256);
        make.show();
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override // android.content.ServiceConnection
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The binder is cast to NorlaLioBinder to get the service instance.
            norlaLioService = ((NorlaLioBinder) iBinder).getService();
            if (norlaLioService != null) {
                // Mode 1 on a fresh launch loads the intent's song and registers the callback
                // after the load call. Mode 2, or a relaunch, reuses the service's current song,
                // and loads one only if the service has none.
                if (bindMode == 1 && !fromFloatAction) {
                        progressBar1.setVisibility(View.VISIBLE);
                        if (dataUri != null) {
                            norlaLioService.loadSongFromUri(dataUri);
                        } else if (lastPlayedPath != null) {
                            norlaLioService.loadSongFromPath(lastPlayedPath);
                        }
                        norlaLioService.setCallback(OpenWithPlayerAct.this);
                        norlaLioService.sendPauseMessage();
                }
                else   if ((bindMode == 2) || (fromFloatAction)) {

                        currentSong = norlaLioService.getCurrentSong();

                        if (currentSong == null) {
                            progressBar1.setVisibility(View.VISIBLE);
                            norlaLioService.setCallback(OpenWithPlayerAct.this);
                            if (dataUri != null) {
                                norlaLioService.loadSongFromUri(dataUri);
                            } else if (lastPlayedPath != null) {
                                norlaLioService.loadSongFromPath(lastPlayedPath);
                            }
                            // Here the callback was registered before loading, and this path ends
                            // with sendEnsureMessage instead of sendPauseMessage.
                            norlaLioService.sendEnsureMessage();
                        } else {
                            refreshSongInfo();
                            if (norlaLioService.isPlaying2())
                                play_play.setImageResource(R.drawable.float_pause);
                            else play_play.setImageResource(R.drawable.float_play);
                            // The song is already loaded, so the progress loop starts right away
                            // without waiting for onPrepared.
                            scheduleProgressUpdate();
                            norlaLioService.setCallback(OpenWithPlayerAct.this);
                        }
                    }
                // Reset so that later intents and rebinds follow their own path instead of
                // repeating this one.
                bindMode = 0;
                fromFloatAction = false;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Clearing the reference makes every helper return its unbound fallback value.
            norlaLioService = null;
        }
    };

    /**
     * Posted from handleIntent on API 31+. skipServiceStart is checked when it runs, not when it
     * was posted, and a failed start closes the task.
     */
    private void startServiceInForeground(Intent intent){
                EventLogger.logServiceCall(this, "NorlaLioService", "FloatPlayerActivity2", System.currentTimeMillis(), ".init_service");
                try {
                    if (skipServiceStart) return;
                    startForegroundService(intent);
                } catch (Exception ignored) {
                    finishAffinity();
                }
    }

    /**
     * The API 26–30 path. It has no catch, unlike the API 31+ path.
     */
    private void startForegroundIntent(Intent intent){
        if (skipServiceStart) return;
        startForegroundService(intent);
    }

    @Override
    public void onPlayingChanged(boolean isPlaying) {
        // Like the other callbacks, it ignores events once the activity is finishing or destroyed.
        if (isActivityGone()) return;
        if (inBackground) {
            pendingPauseUpdate = true;
            return;
        }
        if (isPlaying) {
            play_play.setImageResource(R.drawable.float_pause);
            scheduleProgressUpdate();
        } else {
            play_play.setImageResource(R.drawable.float_play);
        }
    }

    @Override
    public void onCleanup() {
        finish();
    }

    @Override
    public void onPrepared() {
        // Set before the guards, so the next onPlay sees it even if the activity was in the
        // background.
        playPending = true;
        if (isActivityGone()) return;
        if (inBackground) {
            pendingPauseUpdate = true;
            return;
        }
        play_play.setImageResource(R.drawable.float_play);
        scheduleProgressUpdate();
    }

    /**
     * Closes every activity of this task when the song ends.
     */
    @Override
    public void onCompleted() {
        finishAffinity();
    }

    @Override
    public void onSongChanged() {
        if (isActivityGone()) return;
        if (inBackground) {
            pendingSongRefresh = true;
            return;
        }
        reloadCurrentSong();
    }

    @Override
    public void onStateChanged(int state) {
        if (isActivityGone()) return;
        // Unlike the other callbacks, nothing is deferred here: events in the background are
        // dropped. States 1 and 3 show the same message, and any other state shows none.
        if (inBackground) return;
        play_play.setImageResource(R.drawable.float_play);
        switch (state) {
            case 1:
                MusicUtils.showToastByResId(this, R.string.stop_float_mediacontroller1, "float4");
                break;
            case 2:
                MusicUtils.showToastByResId(this, R.string.stop_float_mediacontroller2, "float5");
                break;
            case 3:
                MusicUtils.showToastByResId(this, R.string.stop_float_mediacontroller1, "float6");
                break;
        }
    }

    /**
     * The command string also serves as the stop reason for logging.
     */
    @Override
    public void onCommand(String command) {
        stopPlaybackService(command);
        finishAffinity();
    }

    @Override
    public boolean hasNext() {
        // Reports to the service whether the activity is currently in the background.
        return inBackground;
    }

    @Override
    public void onBackPressed() {
        // While playing, the dialog asks whether to stop. Otherwise the service is stopped and the
        // activity goes back.
        if (isPlaying()) {
            showRepeatDialog();
        } else {
            stopPlaybackService("onbackpress");
            super.onBackPressed();
        }
    }

    /**
     * The insets are consumed, so child views receive none and are not padded a second time.
     */
    private WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {
        Insets systemBars = windowInsets.getSystemWindowInsets();
        mainScreen.setPadding(systemBars.left,
                systemBars.top,
                systemBars.right,
                systemBars.bottom);
        return WindowInsetsCompat.CONSUMED;
    }

    private void recordCheckedId(AtomicInteger checkedId, RadioGroup radioGroup, int i) {
        checkedId.set(i);
    }

    private void onRepeatChoice(AtomicInteger repeatmode, MaterialDialog dialog, DialogAction action) {
        // The Handler uses the current looper, so the handling runs after this click callback
        // returns.
        new Handler().post(() -> handleDialogConfirm(repeatmode));

    }

    /**
     * Only the dlg_repeat_audio choice stops the service. Every choice closes the task, so any
     * other choice leaves playback running.
     */
    private void handleDialogConfirm(AtomicInteger repeatmode) {
        if (repeatmode.get() == R.id.dlg_repeat_audio) {
            stopPlaybackService("dilog_rbstop");
        }
        finishAffinity();
    }

    private void onPermissionResult(Boolean granted) {
        if (granted)
            initPlayerUi();
        else
            showPermissionDeniedSnackbar();
    }

    private  void logPermissionError(Throwable throwable) {
        DebugLog.loge(throwable.getMessage());
    }

    private void onMediaPermissionResult(Boolean granted) {
        if (granted)
            initPlayerUi();
        else
            showPermissionDeniedSnackbar();
    }

    private  void logMediaPermissionError(Throwable throwable) {
        DebugLog.loge(throwable.getMessage());
    }

    private  void onPermissionRetry(View view) {
        requestStoragePermission();
    }

    @BindView(R.id.progressBar1)
    View progressBar1;
    @BindView(R.id.llBannerBottom)
    FrameLayout llBannerBottom;
    /**
     * Never created in the shown code, only destroyed in onDestroy if it has been set.
     */
    AdView spareAdView;
    AdView bannerAdView;
    private boolean adLoaded = false;
    /**
     * Set back to zero each time a banner loads.
     */
    int adRetryCount = 0;
}
