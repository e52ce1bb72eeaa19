/*
 * Shows a compact player bar that mirrors MusicPlayer: the song title, the artist or a sleep-timer
 * countdown, the cover, a play/pause icon, a next-song line and a progress bar. Most playback
 * callbacks lead to setPlayingSongInfo, which debounces into refreshPlayingSong on updateHandler.
 * onCreate inflates and binds the layout, creates that handler and schedules the first refresh, so
 * it must run before any callback that posts. Progress comes from a one-second runnable on
 * progressHandler that reposts itself, and onPause and onDestroy remove it. Taps open the full
 * player or the queue, going through MainAct's interstitial when one is loaded.
 */
package com.search.music.ui.main;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import ads.MusicUtils;

import events.EventMessage;
import events.EventType;
import events.PlayerUiEvent;

import app.image.SongImageLoader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.provider.SupplierRegistry;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.SizeUtils;
import com.github.jivimberg.library.AutoResizeTextView;
import com.search.music.R;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.data.models.Song;
import com.search.music.services.music.MusicPlayer;
import com.search.music.ui.base.RootAct;
import com.search.music.ui.player.ActivityPlayingQueue;
import com.search.music.ui.player.CreativePlayingAct;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.core.Single;

import io.reactivex.rxjava3.disposables.Disposable;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.browser.base.PlayerActivity;

import lifecycle.BaseSettingSubView;

import player.callback.PlaybackListener;

public class MiniPlayerView extends BaseSettingSubView implements PlaybackListener {

    /**
     * new Handler() without a Looper binds to the thread that constructs the view.
     */
    private Handler progressHandler = new Handler();
    @BindView(R.id.pb_playing_song)
    ProgressBar pbPlayingSong;
    @BindView(R.id.pb_progressbar)
    ProgressBar pbProgressbar;
    @BindView(R.id.cover_playing_song)
    ImageView ivCoverPlayingSong;
    @BindView(R.id.tv_playing_song_title)
    TextView tvPlayingSongTitle;
    @BindView(R.id.tv_playing_song_author)
    TextView tvPlayingSongAuthor;
    @BindView(R.id.iv_playing_play)
    AppCompatImageView ivPlayingPlay;
    @BindView(R.id.tv_next_song_title)
    AutoResizeTextView tvNextSongTitle;
    @BindView(R.id.tv_next_song_index)
    AutoResizeTextView tvNextSongIndex;
    @BindView(R.id.iv_playing_view_queue)
    AppCompatImageView ivPlayingQueue;
    public boolean keepVisible = false;
    private Context context;
    private long songDuration;
    /**
     * Remembers a hideQueueButton request so it is applied again once the views are bound, in
     * onCreate and onAttachedToWindow.
     */
    private boolean queuePending;
    private Song currentSong;
    private Handler updateHandler;
    /**
     * Set in onDestroy and cleared in onCreate. refreshPlayingSong does nothing while it is true.
     */
    boolean destroyed = false;

    /**
     * Every startProgressUpdates sets this to true. onPause sets it to false only when music is
     * playing, and onResume restarts the ticks only when it is false.
     */
    private boolean needsRefresh = false;
    /**
     * Guards refreshPlayingSong against running again while it is already in progress.
     */
    private boolean updating = false;

    /**
     * Has three states. null means nothing has been drawn yet, true means the timer icon and
     * countdown are shown, and false means the artist is shown.
     */
    private Boolean authorTimerShown = null;


    public MiniPlayerView(Context context) {
        super(context);
    }

    private void updateProgress(int progressMillis) {

        // -1 means there is no known position, so the bar keeps its last value rather than jumping
        // to zero.
        if (progressMillis == -1) {
            return;
        }

        // The result is used as a percentage, which is why resetProgressBars fixes the bar's max
        // at 100.
        pbPlayingSong.setProgress(MusicUtils.calcPercent(progressMillis, songDuration));
    }

    private void resetProgressBars() {
        pbPlayingSong.setProgress(0);
        pbPlayingSong.setMax(100);

        tvNextSongTitle.setMinTextSize(SizeUtils.dp2px(9));
        tvNextSongIndex.setMinTextSize(SizeUtils.dp2px(9));
    }

    private static RequestManager buildCoverRequest(Context context) {
        return Glide.with(context);
    }

    /**
     * A Glide RequestManager is built on the stream scheduler, and the thumbnail request is
     * applied on the main thread. Null arguments, a destroyed activity and any error all leave the
     * cover unchanged.
     */
    private void loadCoverImage(final Context context, final Song song,
                                final ImageView imageView) {
        if (imageView == null || context == null || song == null) {
            return;
        }
        try {
            if (context instanceof Activity && ((Activity) context).isDestroyed()) {
                return;
            }
            Single.fromCallable(() -> buildCoverRequest(context))
                    .subscribeOn(SupplierRegistry.getStreamSupplier())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleObserver() {
                        @Override
                        public void onSubscribe(Disposable d) {}

                        @Override
                        public void onSuccess(Object t) {
                            showCover((RequestManager) t);
                        }

                        @Override
                        public void onError(Throwable e) {}

                        private void showCover(RequestManager requestManager) {
                            final int imageSize = context.getResources().getDimensionPixelSize(R.dimen.song_thumb_size);

                            final DrawableRequestBuilder request = SongImageLoader.ThumbnailBuilder
                                    .create(requestManager, song, imageSize)
                                    .setUseCache(true)
                                    .build();
                            // The thumbnail builder can return null, and then no image is set.
                            if (request != null) {
                                request.into(imageView);
                            }
                        }
                    });
        }
        catch (Exception ignored) {}
    }

    /**
     * Assumes MusicPlayer returns a song, possibly Song.EMPTY_SONG. It also sets the view back to
     * VISIBLE after an empty queue has hidden it.
     */
    private void refreshSongInfo() {
        currentSong = MusicPlayer.getCurrentSong();
        songDuration = currentSong.duration;

        setVisibility(VISIBLE);
        tvPlayingSongTitle.setText(currentSong.title);
        loadCoverImage(context, currentSong, ivCoverPlayingSong);

    }

    /**
     * Builds the next-song line and the position counter. For example, queue position 2 in a queue
     * of 5 gives "#3/5". With no next song, the title shows the no_next_song string in brackets.
     */
    private void updateNextSongInfo() {
        if (tvNextSongTitle != null) {
            if (PreferenceHelper.showNextSong) {
                Song nextSong = MusicPlayer.getNextSong();
                String title;
                if (nextSong != null) {
                    title = nextSong.getTitle();
                    title = ">> " + title;
                }
                else {
                    title = ">> (" + context.getString(R.string.no_next_song) + ")";
                }

                // The queue position is zero-based, so 1 is added for display.
                String index = "#" + (MusicPlayer.getQueuePosition() + 1);


                String indexStr = index + '/' + MusicPlayer.getQueue().size();

                tvNextSongTitle.setText(title);
                tvNextSongIndex.setText(indexStr);

            }
            else {
                tvNextSongTitle.setVisibility(GONE);
                tvNextSongIndex.setVisibility(GONE);
            }
        }
    }

    /**
     * Callers pass playerState.isPlaying() as force, and it picks between the two icons.
     */
    private void updatePlayButton(boolean force) {
        if (ivPlayingPlay != null) {
            // true shows the pause icon, because a tap then pauses through onPlay.
            if (force) {
                ivPlayingPlay.setImageResource(R.drawable.ic_mini_pause);
            }
            else {
                ivPlayingPlay.setImageResource(R.drawable.ic_mini_play);
            }
        }
    }

    /**
     * While playing with a sleep timer that ends in the future, shows a timer icon and the
     * remaining time, centred. Otherwise it shows the current artist, or an empty string for
     * Song.EMPTY_SONG.
     */
    private void updateAuthorText(boolean force) {

        if (tvPlayingSongAuthor != null) {

            Song currentSong;
            if (force && MusicPlayer.getSleepTimerEnd() > System.currentTimeMillis()) {

                // The timer layout is drawn only once. After that, the progress runnable updates
                // the countdown text every second.
                if (authorTimerShown != null && authorTimerShown) {
                    return;
                }
                authorTimerShown = true;

                tvPlayingSongAuthor.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_timer_small,0,0,0);

                tvPlayingSongAuthor.setText(MusicUtils.formatMinuteSecond(MusicPlayer.getSleepTimerRemaining()));
                tvPlayingSongAuthor.setGravity(Gravity.CENTER);
            }
            else {

                currentSong = MusicPlayer.getCurrentSong();

                tvPlayingSongAuthor.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                tvPlayingSongAuthor.setText(currentSong != Song.EMPTY_SONG ? currentSong.getArtistName() : "");

                authorTimerShown = false;
            }
        }
    }

    /**
     * Can be called before the views are bound. queuePending makes the hiding happen again later.
     */
    public void hideQueueButton() {
        queuePending = true;

        if (ivPlayingQueue != null) {
            ivPlayingQueue.setVisibility(GONE);
            tvNextSongIndex.setVisibility(GONE);
        }
    }

    @Override
    public void onShuffleModeChanged(com.search.music.services.music.PlaybackParams state) {
        updateNextSongInfo();
    }

    @Override
    public void onPlayingPositionChanged(com.search.music.services.music.PlaybackParams state) {
        setPlayingSongInfo(state);
    }

    @Override
    public void onMetaChanged(com.search.music.services.music.PlaybackParams state) {
        setPlayingSongInfo(state);
    }

    @Override
    public void onQueueChanged(com.search.music.services.music.PlaybackParams state) {
        updateNextSongInfo();
    }

    @Override
    public void onDisconnected() {}

    /**
     * Unregisters from the bus, leaves the activity's listener list and clears both handlers, so
     * no delayed refresh or tick runs on a destroyed view. The cast assumes the host is a
     * PlayerActivity.
     */
    @Override
    public void onDestroy() {
        destroyed = true;

        EventBus.getDefault().unregister(this);

        if (getBaseActivity() != null) {
            ((PlayerActivity) getBaseActivity()).removeListener(this);
        }

        if (progressHandler != null) {
            progressHandler.removeCallbacksAndMessages(null);
        }
        if (updateHandler != null) {
            updateHandler.removeCallbacksAndMessages(null);
        }

        super.onDestroy();
    }

    /**
     * Refreshes song info, cover, buttons and progress; hides the view when the queue is empty.
     */
    public void refreshPlayingSong(com.search.music.services.music.PlaybackParams playerState, boolean force) {

        // Skips the refresh if one is already running, if the views are not yet bound, or if the
        // view has been destroyed.
        if (updating || tvPlayingSongTitle == null || destroyed) {
            return;
        }
        updating = true;

        // A null or empty queue hides the bar. updating is reset before returning so later
        // refreshes are not blocked.
        if (MusicPlayer.getQueue() == null || MusicPlayer.getQueue().isEmpty()) {

            setVisibility(View.GONE);
            updating = false;
            return;
        }

        refreshSongInfo();

        // A null state, as passed by onConnected and the first refresh from onCreate, is replaced
        // by the current status.
        if (playerState == null) {
            playerState = MusicPlayer.getPlaybackStatus();
        }

        if (playerState != null) {
            updateUi(playerState.isPlaying());

            startProgressUpdates(playerState);
        }

        updating = false;
    }

    @Override
    public void onRepeatModeChanged(com.search.music.services.music.PlaybackParams state) {
        setPlayingSongInfo(state);
    }

    @Override
    public void onMetaQueueChanged(com.search.music.services.music.PlaybackParams state) {
        setPlayingSongInfo(state);
    }

    @Override
    public void onMetaPlaylistQueueChanged(com.search.music.services.music.PlaybackParams playerState) {
        setPlayingSongInfo(playerState);
    }

    @Override
    public void onMediaStoreChanged(com.search.music.services.music.PlaybackParams playerState) {
        setPlayingSongInfo(playerState);
    }

    @Override
    public void onMetaPlayStateChanged(com.search.music.services.music.PlaybackParams playerState) {
        setPlayingSongInfo(playerState);
    }

    @Override
    public void onQueueEmpty(com.search.music.services.music.PlaybackParams playerState) {
        // With currentSong null, cover-change events are ignored until the next refresh sets it.
        currentSong = null;
    }

    @Override
    protected void onAttached() {
        com.search.music.services.music.PlaybackParams playerState = MusicPlayer.getPlaybackStatus();
        setPlayingSongInfo(playerState);
    }

    /**
     * Show the current play state when the play status has changed
     */
    @Override
    public void onPlayStateChanged(com.search.music.services.music.PlaybackParams playerState) {

        if (playerState == null) {
            return;
        }
        updatePlayButton(playerState.isPlaying());
        startProgressUpdates(playerState);
        updateAuthorText(playerState.isPlaying());
    }

    @Override
    public void onAutoNextModeChanged(com.search.music.services.music.PlaybackParams state) {
        updateNextSongInfo();
    }

    /**
     * Debounces by 200 ms. A burst of meta, queue and play-state callbacks inside that window
     * leads to one refreshPlayingSong call with the last state. It also cancels the 500 ms first
     * refresh that onCreate posts.
     */
    public void setPlayingSongInfo(final com.search.music.services.music.PlaybackParams playerState) {

        // Only the latest pending refresh is kept
        if (updateHandler != null) {
            updateHandler.removeCallbacksAndMessages(null);
        }

        updateHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshPlayingSong(playerState, false);
            }
        },200);
    }

    @Override
    public void onConnected() {
        // ivCoverPlayingSong is non-null only after binding, so a connection made before onCreate
        // finishes does not post a refresh.
        if (ivCoverPlayingSong != null) {
            setPlayingSongInfo(null);
        }
    }

    /**
     * force carries isPlaying(), and it picks both the play icon and whether the sleep timer can
     * be shown.
     */
    public void updateUi(boolean force) {

        if (tvPlayingSongAuthor != null && tvNextSongTitle != null) {
            updatePlayButton(force);
            updateAuthorText(force);
            updateNextSongInfo();
        }
    }

    /**
     * Created once and reused, so removeCallbacks in onPause removes the same instance that was
     * posted.
     */
    private Runnable updateProgressRunnable = null;

    /**
     * Updates the bar now and, while the state's isPlaying() is true, starts a tick one second
     * later. Each tick queries a fresh state and reposts itself only while that flag holds, so the
     * loop ends by itself.
     */
    public void startProgressUpdates(final com.search.music.services.music.PlaybackParams playerState) {

        if (progressHandler == null) {
            progressHandler = new Handler();
        }

        if (updateProgressRunnable == null) {
            updateProgressRunnable = new Runnable() {
                @Override
                public void run() {

                    // paused comes from the base view. A tick during pause stops the loop without
                    // reposting, and onResume starts it again.
                    if (paused) {
                        return;
                    }

                    if (pbPlayingSong == null || progressHandler == null) {
                        return;
                    }

                    // getProgress(true) gives a fresh position and playing flag on each tick,
                    // rather than the state the loop was started with.
                    com.search.music.services.music.PlaybackParams playerState = MusicPlayer.getProgress(true);

                    updateProgress(playerState.getPosition());

                    if (playerState.isPlaying()) {
                        // Updates the sleep-timer countdown text once per second while playing.
                        if (MiniPlayerView.this.tvPlayingSongAuthor != null && playerState.isPlaying() && MusicPlayer.getSleepTimerEnd() > System.currentTimeMillis()) {
                            MiniPlayerView.this.tvPlayingSongAuthor.setText(MusicUtils.formatMinuteSecond(MusicPlayer.getSleepTimerRemaining()));
                        }

                        progressHandler.postDelayed(this, 1000);
                    }
                }
            };

        }
        updateProgress(playerState.getPosition());

        if (playerState.isPlaying()) {
            progressHandler.postDelayed(updateProgressRunnable, 1000);
        }

        needsRefresh = true;
    }

    /**
     * Stop the progress updates
     */
    @Override
    public void onPause() {
        if (progressHandler != null) {
            progressHandler.removeCallbacks(updateProgressRunnable);
        }

        // Paused while playing gives false, so onResume restarts the ticks. Paused while stopped
        // gives true, so no ticks start.
        needsRefresh = !MusicPlayer.isPlayingNow();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!needsRefresh) {
            startProgressUpdates(MusicPlayer.getPlaybackStatus());
        }
    }

    /**
     * Register for events when attached
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // EventBus rejects a second registration of the same subscriber, so the check matters when
        // the view is attached again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        if (queuePending) {
            hideQueueButton();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public void onCreate() {
        RootAct baseActivity = getBaseActivity();
        context = baseActivity;
        // Without a base activity, the layout is never inflated or bound. The guards on bound
        // views elsewhere then keep the other methods from touching them.
        if (baseActivity == null) {
            return;
        }

        View view = LayoutInflater.from(context).inflate(R.layout.view_mini_player, null);

        addView(view);

        ButterKnife.bind(this, view);

        resetProgressBars();

        destroyed = false;


        // updateHandler runs on the main looper. The first refresh waits 500 ms, unless
        // setPlayingSongInfo replaces it sooner.
        updateHandler = new Handler(Looper.getMainLooper());
        updateHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshPlayingSong(null, true);
            }
        }, 500);

        if (queuePending) {
            hideQueueButton();
        }
    }

    /**
     * The action depends on the host activity. In MainAct with a non-empty queue, a loaded
     * interstitial is shown first, and MainInterstitialListener.onAdClosed later opens the player.
     * With no ad loaded, CreativePlayingAct opens directly with request code 12, and the
     * deferred-ad flags are cleared.
     */
    @OnClick({R.id.ll_playing_song, R.id.cover_playing_song})
    void onOpenPlayerScreen() {

        if (context instanceof ActivityPlayingQueue) {
            ((ActivityPlayingQueue) context).openCreativePlayer();
        }
        else if (context instanceof CreativePlayingAct) {
            ((CreativePlayingAct) context).navigateToSongPage();
        }
        else if (context instanceof MainAct) {
            MainAct mainAct = (MainAct) context;
            if (MusicPlayer.getQueue() != null && MusicPlayer.getQueue().size() >= 1) {

                if (mainAct.getInterstitial() != null) {
                    mainAct.showInterstitial(false);
                    return;
                }
                else {
                    Intent creativeIntent = new Intent(this.context, CreativePlayingAct.class);
                    if (mainAct.showAdAfterBack) {
                        creativeIntent.putExtra("EXTRA_QUEUE_PAGE_KEY",0);
                    }
                    ((Activity) this.context).startActivityForResult(creativeIntent,12);

                    mainAct.adShownPending = false;
                    mainAct.showAdAfterBack = false;
                }
            }
        }
    }

    @OnClick(R.id.iv_playing_view_queue)
    void onOpenPlayerScreenQueuePage() {
        // Only MainAct opens the queue from here. A loaded interstitial is shown first, with true
        // passed to select the queue page.
        if (context instanceof MainAct) {
            MainAct mainAct = (MainAct) context;
            if (mainAct.getInterstitial() != null) {
                ((MainAct) this.context).showInterstitial(true);
                return;
            }

            ads.ArtistTagHelper.openPlayingQueue(this.context);
        }

    }

    @OnClick(R.id.iv_playing_play)
    void onPlay() {
        // Play and pause toggle on MusicPlayer's current state. The tap is ignored while the queue
        // is null or empty.
        if (MusicPlayer.getQueue() != null && MusicPlayer.getQueue().size() >= 1) {
            if (MusicPlayer.isPlayingNow()) {
                MusicPlayer.pause();
            }
            else {
                MusicPlayer.startPlayback();
            }
        }
    }

    @OnClick(R.id.iv_playing_next)
    void onPlayNext() {
        // Like onPlayPrev, this does nothing while the queue is null or empty.
        if (MusicPlayer.getQueue() != null && MusicPlayer.getQueue().size() >= 1) {
            MusicPlayer.playNextSong();
        }
    }

    @OnClick(R.id.iv_playing_prev)
    void onPlayPrev() {
        if (MusicPlayer.getQueue() != null && MusicPlayer.getQueue().size() >= 1) {
            MusicPlayer.playPrevSong();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PlayerUiEvent event) {
        throw null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        // The cover is reloaded only when the view exists and the displayed song is still the one
        // playing.
        if (event.getType() == EventType.COVER_IMAGE_CHANGED) {
            if (!this.isViewCreated()) {
                return;
            }

            if (currentSong != null && currentSong.isEqualsSong(MusicPlayer.getCurrentSong())) {
                MusicUtils.loadSongCoverDefault(context, currentSong, ivCoverPlayingSong);
            }
        }
    }
}
