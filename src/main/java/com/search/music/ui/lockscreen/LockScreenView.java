/*
 * Shows a music player panel over the lock screen and keeps it in step with the playback service.
 * Construction schedules a service bind after 500 ms. onCreate inflates and binds the views,
 * resets them and registers PlaybackReceiver. Its broadcasts, like onServiceConnected, feed
 * setDataForViews and the icon updaters. Song details come from PreferenceHelper, while play
 * state, queue and modes are read from MusicPlayer. A self-rescheduling runnable on
 * progressHandler drives the position text and bar, and release tears down the bindings, pending
 * callbacks and the receiver.
 */
package com.search.music.ui.lockscreen;

import ads.MusicUtils;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.search.music.R;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.data.models.Song;
import com.search.music.services.music.MusicPlayer;
import com.search.music.services.music.PlaybackParams;
import com.search.music.ui.main.MainAct;
import com.utility.DebugLog;

import localization.ContextProvider;

import lifecycle.BaseSettingSubView;

import lockscreen.LockScreenCallback;

public class LockScreenView extends BaseSettingSubView implements ServiceConnection {
    @BindView(R.id.msg_no_song)
    TextView msgNoSong;
    @BindView(R.id.iv_cover)
    ImageView ivCover;
    @BindView(R.id.tv_song_title)
    TextView tvSongTitle;
    @BindView(R.id.tv_song_artist)
    TextView tvSongArtist;
    @BindView(R.id.tv_position)
    TextView tvPosition;
    @BindView(R.id.pb_playing_song)
    ProgressBar pbPlayingSong;
    @BindView(R.id.tv_duration)
    TextView tvDuration;
    @BindView(R.id.rv_list_song)
    RecyclerView rvListSong;
    @BindView(R.id.iv_play_mode)
    AppCompatImageView ivPlayMode;
    @BindView(R.id.iv_play)
    AppCompatImageView ivPlay;
    @BindView(R.id.iv_favorite)
    AppCompatImageView ivFavorite;
    @BindView(R.id.sb_volume)
    SeekBar sbVolume;
    @BindView(R.id.fr_lock_screen)
    FrameLayout frLockScreen;
    @BindView(R.id.ll_control_music)
    LinearLayout llControlMusic;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.tv_message)
    TextView tvMessage;
    @BindView(R.id.btn_change_repeat_mode)
    AppCompatImageView btnChangeRepeatMode;
    private View rootView;
    /**
     * Set in onCreate, not in the constructor; setDataForViews, openMainAndUnlock and release read
     * it, so they need onCreate to have run first.
     */
    private Context context;
    /**
     * Token from MusicPlayer.bindToService, later handed to MusicPlayer.onBound in release; it
     * stays null if release runs before the delayed bind fires.
     */
    private MusicPlayer.ServiceBinding musicServiceToken;
    private Unbinder unbinder;
    /**
     * Created on the thread that builds the view; it carries both the delayed service bind and the
     * progress loop, so clearing it in release cancels both.
     */
    private Handler progressHandler = new Handler();
    /**
     * Holds only the delayed hide of tvMessage; the skip handlers clear it before posting, so at
     * most one hide is pending at a time.
     */
    private Handler messageHandler = new Handler();
    private String lastText = "";
    /**
     * Duration of the preferences' current song and the denominator for the progress percentage;
     * it stays 0 until setDataForViews finds a song.
     */
    private long songDuration;
    /**
     * Last song read from PreferenceHelper; onFavorite does nothing while this is null.
     */
    private Song currentSong;
    /**
     * Prevents registering playbackReceiver twice and unregistering one that was never registered.
     */
    private boolean receiverRegistered;
    private LockScreenCallback callback;
    private PlaybackReceiver playbackReceiver;

    public LockScreenView(Context context, LockScreenCallback callback) {
        super(context);
        this.callback = callback;
        // The delay runs on progressHandler, so a release within those 500 ms removes the pending
        // bind and no connection is made.
        progressHandler.postDelayed(() -> connectMusicService(context), 500);
    }

    /**
     * Reschedules itself every 1000 ms only while getProgress(true) reports isPlaying(). Once that
     * is false, the loop stops until startProgressUpdates runs again.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            PlaybackParams playbackParams = MusicPlayer.getProgress(true);
            updateProgress(playbackParams.getPosition());
            if (playbackParams.isPlaying()) {
                progressHandler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Positions below 1000 ms show the total_time string instead of a formatted time. For example,
     * 800 shows that string, while 65000 goes through MusicUtils.formatDuration. The bar value
     * comes from MusicUtils.calcPercent against songDuration and is read on the bar's max of 100
     * set by resetPlayerViews.
     */
    private void updateProgress(int progress) {
        if (progress < 1000) {
            tvPosition.setText(R.string.total_time);
        } else {
            tvPosition.setText(MusicUtils.formatDuration(progress));
        }
        pbPlayingSong.setProgress(MusicUtils.calcPercent(progress, songDuration));
    }

    private void connectMusicService(Context context) {
        musicServiceToken = MusicPlayer.bindToService(context, this);
    }

    /**
     * The null check matters because messageHandler is not cleared in release, so this hide can
     * run after unbind has nulled tvMessage.
     */
    private void hideNextSongMessage() {
        if (tvMessage != null) tvMessage.setVisibility(View.INVISIBLE);
    }

    /**
     * Same as hideNextSongMessage; it is posted for the 2 s previous-track message.
     */
    private void hidePrevSongMessage() {
        if (tvMessage != null) tvMessage.setVisibility(View.INVISIBLE);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context that need not be an activity,
     * and SINGLE_TOP reuses MainAct if it is already on top. callback.onUnlock runs only after the
     * start request, and only when a callback was given.
     */
    private void openMainAndUnlock() {
        Intent intent = new Intent(context, MainAct.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
        if (callback != null) callback.onUnlock();
    }

    /**
     * The null checks let broadcasts or clicks call this after the views are unbound; the icons
     * come straight from MusicPlayer's current shuffle and repeat state.
     */
    private void updateModeIcons() {
        if (ivPlayMode != null) ivPlayMode.setImageResource(MusicPlayer.getShuffleOnOffResId());
        if (btnChangeRepeatMode != null)
            btnChangeRepeatMode.setImageResource(MusicPlayer.getRepeatIcon());
    }

    /**
     * Reads the favourite flag from MusicPlayer's current song, not the preferences-based
     * currentSong; with no current song the icon is left unchanged.
     */
    private void updateFavoriteIcon() {
        if (ivFavorite != null && MusicPlayer.getCurrentSong() != null) {
            if (MusicPlayer.getCurrentSong().isFavourite) {
                ivFavorite.setImageResource(R.drawable.ic_favorited);
            } else {
                ivFavorite.setImageResource(R.drawable.ic_unfavorite);
            }
        }
    }

    /**
     * Fills the song views only when preferences hold a song, the views are bound and
     * MusicPlayer's queue is non-empty; otherwise the views keep their state, such as the spinner
     * from resetPlayerViews. A null playbackParams makes setStatusViews and startProgressUpdates
     * read state from MusicPlayer. Any exception is printed and swallowed, so a failure midway
     * leaves the views partly filled.
     */
    private void setDataForViews(PlaybackParams playbackParams) {
        try {
            currentSong = PreferenceHelper.getCurrentSong(context);
            if (currentSong != null && unbinder != null && MusicPlayer.getQueue() != null && !MusicPlayer.getQueue().isEmpty()) {
                songDuration = currentSong.duration;
                tvSongTitle.setText(currentSong.title);
                tvSongTitle.setSelected(true);
                tvSongArtist.setText(currentSong.artistName);
                tvDuration.setText(MusicUtils.formatDuration(songDuration));
                MusicUtils.loadSongCoverWithSize(context, currentSong, ivCover,
                        R.dimen.lockscreen_art_size,
                        R.drawable.ic_cover_holder_white, false);
                setStatusViews(playbackParams);
                startProgressUpdates(playbackParams);
                progressBar.setVisibility(View.GONE);
                msgNoSong.setVisibility(View.GONE);
                llControlMusic.setVisibility(View.VISIBLE);
            }
            // Runs regardless of the check above, so a restored but empty queue still swaps the
            // spinner for the no-song message.
            if (MusicPlayer.isQueueRestored()) {
                updateSongViews();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The broadcast's params decide the icon when present; otherwise MusicPlayer.isPlayingNow
     * does.
     */
    private void setStatusViews(PlaybackParams playbackParams) {
        if (playbackParams != null ? playbackParams.isPlaying() : MusicPlayer.isPlayingNow()) {
            ivPlay.setImageResource(R.drawable.ic_pause);
        } else {
            ivPlay.setImageResource(R.drawable.ic_play);
        }
        updateModeIcons();
        updateFavoriteIcon();
    }

    /**
     * Here a non-null unbinder means the views are bound. The spinner is hidden in both branches,
     * and exactly one of msgNoSong and llControlMusic is shown.
     */
    public void updateSongViews() {
        if (unbinder != null) {
            progressBar.setVisibility(View.GONE);
            if (MusicPlayer.getQueue() != null && !MusicPlayer.getQueue().isEmpty()) {
                msgNoSong.setVisibility(View.GONE);
                llControlMusic.setVisibility(View.VISIBLE);
            } else {
                msgNoSong.setVisibility(View.VISIBLE);
                llControlMusic.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Puts the panel in its loading state: spinner only, bar at 0 of 100. It then tries
     * setDataForViews at once, so a ready service replaces that state immediately. There is no
     * bound-view check, so this must follow ButterKnife.bind.
     */
    public void resetPlayerViews() {
        DebugLog.loge("");
        progressBar.setVisibility(View.VISIBLE);
        msgNoSong.setVisibility(View.GONE);
        llControlMusic.setVisibility(View.GONE);
        pbPlayingSong.setProgress(0);
        pbPlayingSong.setMax(100);
        setDataForViews(null);
    }

    /**
     * A fresh receiver is built per registration, and the filter actions are bare strings that
     * must match the sender's exactly.
     */
    public void registerPlaybackReceiver() {
        if (!receiverRegistered) {
            playbackReceiver = new PlaybackReceiver();
            final IntentFilter filter = new IntentFilter();
            filter.addAction(".playstatechanged");
            filter.addAction(".shufflemodechanged");
            filter.addAction(".repeatmodechanged");
            filter.addAction(".metachanged");
            filter.addAction(".metanplaystatechanged");
            filter.addAction(".metanqueuechanged");
            filter.addAction(".metaplstqueuechged");
            filter.addAction(".queuechanged");
            // This and the next two actions have no case in PlaybackReceiver's switch, so
            // receiving them changes nothing.
            filter.addAction(".queuechangedempty");
            filter.addAction(".mediastorechanged");
            filter.addAction(".playingchangedpos");
            filter.addAction(".favoritesstatechanged");
            MusicUtils.registerReceiverCompat(context, playbackReceiver, filter);
            receiverRegistered = true;
        }
    }

    /**
     * Removing progressRunnable first keeps a single loop pending when this is called repeatedly.
     * Without params it asks MusicPlayer.getProgressInfo. The first tick comes after 400 ms and
     * later ones every 1000 ms from progressRunnable; if nothing is playing, the position is drawn
     * once and no loop starts.
     */
    public void startProgressUpdates(PlaybackParams playbackParams) {
        if (progressHandler == null) progressHandler = new Handler();
        progressHandler.removeCallbacks(progressRunnable);
        if (playbackParams == null) playbackParams = MusicPlayer.getProgressInfo();
        updateProgress(playbackParams.getPosition());
        if (playbackParams.isPlaying()) {
            progressHandler.postDelayed(progressRunnable, 400);
        }
    }

    /**
     * The views are unbound first, so later callbacks see null views. Then the service token is
     * handed back, all progressHandler work is dropped (including a bind not yet run), and finally
     * the receiver is unregistered.
     */
    @Override
    public void release() {
        super.release();
        if (unbinder != null) unbinder.unbind();
        MusicPlayer.onBound(musicServiceToken);
        if (progressHandler != null) progressHandler.removeCallbacksAndMessages(null);
        if (receiverRegistered) {
            context.unregisterReceiver(playbackReceiver);
            receiverRegistered = false;
        }
    }

    /**
     * context is assigned here before anything uses it, and ContextProvider receives it too. The
     * views must be bound before resetPlayerViews, which touches them without checks, and the
     * receiver is registered last so broadcasts find bound views.
     */
    @Override
    public void onCreate() {
        context = getContext();
        ContextProvider.setContext(context);
        rootView = LayoutInflater.from(context).inflate(R.layout.activity_launcher, null, false);
        unbinder = ButterKnife.bind(this, rootView);
        addView(rootView);
        resetPlayerViews();
        registerPlaybackReceiver();
    }

    @OnClick(R.id.iv_favorite)
    void onFavorite() {
        // There is nothing to toggle until setDataForViews has loaded a song.
        if (currentSong == null) return;
        MusicUtils.toggleFavorite(context, currentSong, ivFavorite);
    }

    @OnClick(R.id.iv_play)
    void onPlay() {
        // The play icon is not changed here; it follows the .playstatechanged handling in
        // PlaybackReceiver.
        if (MusicPlayer.isPlayingNow()) {
            MusicPlayer.pause();
        } else {
            MusicPlayer.startPlayback();
        }

    }

    @OnClick(R.id.btn_next_song)
    void onPlayNextSong() {
        // Shows the message instead of acting when isLastTrack() is true and repeat mode is 3 or 0.
        if (MusicPlayer.isLastTrack() && (MusicPlayer.getRepeatMode() == 3 || MusicPlayer.getRepeatMode() == 0)) {
            // Clearing first cancels a pending hide from an earlier tap, so the new message stays
            // its full 4 s.
            messageHandler.removeCallbacksAndMessages(null);
            tvMessage.setText(R.string.screen_is_locked_you_cant_skip_to_next_when_set_repeat_all_mode);
            tvMessage.setVisibility(View.VISIBLE);
            messageHandler.postDelayed(() -> hideNextSongMessage(), 4 * 1000);
        } else {
            MusicPlayer.playNextSong();
        }
    }

    @OnClick(R.id.btn_prev_song)
    void onPlayPrevSong() {
        if (MusicPlayer.isFirstTrack() && (MusicPlayer.getRepeatMode() == 3 || MusicPlayer.getRepeatMode() == 0)) {
            // Same as next, but keyed on isFirstTrack() and hidden after 2 s.
            messageHandler.removeCallbacksAndMessages(null);
            tvMessage.setText(R.string.screen_is_locked_you_cant_skip_to_previous_when_set_repeat_all_mode);
            tvMessage.setVisibility(View.VISIBLE);
            messageHandler.postDelayed(() -> hidePrevSongMessage(), 2 * 1000);
        } else {
            MusicPlayer.playPrevSong();
        }
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // With null params, the play icon and progress come from MusicPlayer directly.
        setDataForViews(null);
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        // Only the progress loop stops; the views keep showing the last song.
        if (progressHandler != null) {
            progressHandler.removeCallbacks(progressRunnable);
        }
    }

    @OnClick(R.id.btn_change_repeat_mode)
    void onSetRepeatMode() {
        // Icons refresh here at once, and again on a .repeatmodechanged broadcast if one arrives.
        MusicPlayer.cycleRepeatMode();
        updateModeIcons();
    }

    @OnClick(R.id.iv_play_mode)
    void onSetShuffleMode() {
        MusicPlayer.toggleShuffle();
        updateModeIcons();
    }

    @OnClick(R.id.fr_lock_screen)
    void onUnlockAndOpenApp() {
        // Posting to the main looper runs the unlock after this click handler has returned rather
        // than inside it.
        new Handler(Looper.getMainLooper()).post(this::openMainAndUnlock);
    }

    /**
     * Maps each playback broadcast to a view refresh. Play-state and metadata changes refill the
     * song views, and queue changes also redo the no-song/controls toggle. Mode changes refresh
     * the mode icons, and favourite changes the heart.
     */
    private class PlaybackReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();
            final Bundle extras = intent.getExtras();
            PlaybackParams playbackParams = null;
            if (extras != null) {
                // API 33 and up use the typed getParcelable, and older versions use the untyped
                // call. Without extras, playbackParams stays null and the handlers read
                // MusicPlayer instead.
                playbackParams = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) ? intent.getExtras().getParcelable("SSS_KEY", PlaybackParams.class) : intent.getExtras().getParcelable("SSS_KEY");
            }

            switch (action) {
                case ".playstatechanged":
                    setDataForViews(playbackParams);
                    break;
                case ".metanplaystatechanged":
                    setDataForViews(playbackParams);
                    break;
                case ".metachanged":
                    setDataForViews(playbackParams);
                    break;
                // Queue changes also run updateSongViews directly, which, unlike the call inside
                // setDataForViews, is not gated on isQueueRestored.
                case ".metanqueuechanged":
                    setDataForViews(playbackParams);
                    updateSongViews();
                    break;
                case ".shufflemodechanged":
                case ".repeatmodechanged":
                    updateModeIcons();
                    break;
                case ".queuechanged":
                    setDataForViews(playbackParams);
                    updateSongViews();
                    break;
                case ".metaplstqueuechged":
                    setDataForViews(playbackParams);
                    updateSongViews();
                    break;
                case ".favoritesstatechanged":
                    updateFavoriteIcon();
                    break;
            }
        }
    }
}
