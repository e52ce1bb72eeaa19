/*
 * Drives the creative-style now-playing screen: it shows the current song, cover art, seek bar,
 * play state, repeat and shuffle icons, the sleep timer and the next song, and sends button
 * presses to MusicPlayer. After ButterKnife binds the inflated view, setupView registers with
 * EventBus and the host PlayerActivity, then posts refreshRunnable, whose refreshPlayerUi sets up
 * the seek bar and redraws everything from a fresh MusicPlayer.getSpeedInfo(). PlaybackListener
 * callbacks then redraw only the parts each change touches, and progressUpdater ticks on handler3
 * to move the position while playing. onPause stops that loop and detaches from the activity, and
 * onResume reattaches and schedules another full refresh. The round avatar turns slowly while
 * playing unless a rounded or square image preference is set.
 */
package com.search.music.ui.player.fragments.player;

import ads.MusicUtils;

import events.EventMessage;
import events.EventType;
import events.PlayerUiEvent;

import com.blankj.utilcode.util.FragmentUtils;

import app.browser.base.InflatableFragment;
import app.browser.base.PlayerActivity;

import app.database.DatabaseManager;

import player.callback.PlaybackListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;
import butterknife.Unbinder;

import com.search.music.R;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.data.models.PlayerTheme;
import com.search.music.data.models.Song;
import com.search.music.services.music.MusicPlayer;
import com.search.music.services.music.PlaybackParams;
import com.search.music.ui.custom.CircleImageView;
import com.search.music.ui.player.ActivityPlayingQueue;
import com.search.music.ui.player.CreativePlayingAct;
import com.search.music.ui.player.VolumeAndSpeedDialog;
import com.search.music.ui.views.CircularSeekBar;
import com.utility.DebugLog;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements PlaybackListener so that PlayerActivity can push playback changes once addListener
 * has run; the registered flag keeps the fragment from being added twice.
 */
public class PlayingPlayerFragtCreative extends InflatableFragment implements PlaybackListener {
    /**
     * Captured in onCreate and used for preferences, colours and image loading, so it is null
     * until onCreate has run.
     */
    private Context context;
    /**
     * Posted on mainHandler 100 ms after setupView and after each onResume; the removeCallbacks
     * before each post merges quick repeats into a single refresh.
     */
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // A fragment that has left its activity gets no redraw, because refreshPlayerUi reads
            // the context and the bound views.
            if (isDetached()) {
                return;
            }
            refreshPlayerUi();
        }
    };
    private final View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            updateAvatarAnimation();
        }
    };
    private Unbinder unbinder;
    /**
     * Main-looper handler that carries only progressUpdater; it is created in onCreate and again
     * in startProgressUpdates if missing, and onDestroyView clears it.
     */
    private Handler handler3;

    @BindView(R.id.action_play)
    ImageView ibPlay;
    @BindView(R.id.action_shuffle)
    ImageView ibShuffle;
    @BindView(R.id.ib_change_speed)
    TextView ibChangeSpeed;
    private View themeView;
    /**
     * Built once per view in initAvatarAnimation and reused for every restart of the spin, so
     * spinAvatar can ask it whether it is still running.
     */
    private RotateAnimation rotateAnimation;
    @BindView(R.id.action_repeat)
    ImageView btChangeRepeatMode;
    @BindView(R.id.action_change_speed)
    View btChangeSpeed;
    @BindView(R.id.action_show_playing_queue)
    View btShowMusicQueue;
    @BindView(R.id.tv_song_title)
    TextView tvSongTitle;
    @BindView(R.id.tv_song_artist)
    TextView tvSongArtist;
    @BindView(R.id.tv_time_start)
    TextView tvTimeStart;
    @BindView(R.id.tv_time_end)
    TextView tvTimeEnd;
    @BindView(R.id.tv_timer_remain)
    TextView tvTimerRemain;
    @BindView(R.id.sb_duration)
    SeekBar sbDuration;
    @BindView(R.id.layout_next_song)
    RelativeLayout layoutNextSong;
    @BindView(R.id.iv_next_song)
    AppCompatImageView ivNextSong;
    @BindView(R.id.tvTitleNextSong)
    TextView tvTitleNextSong;
    @BindView(R.id.tv_item_song_next)
    TextView tv_item_song_next;
    @BindView(R.id.action_favorite)
    ImageView btFav;
    @BindView(R.id.action_add_timer)
    ImageView btTimer;
    @BindView(R.id.circularSeekBar1)
    CircularSeekBar circularSeekBar;
    @BindView(R.id.iv_song_avatar)
    CircleImageView ivSongAvatar;
    @Nullable
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.iv_song_avatar_square)
    ImageView ivSongAvatarSquare;
    @BindView(R.id.cv_avatar_square)
    View cvAvatarSquare;
    @Nullable
    @BindView(R.id.viewLineSeek)
    View viewLineSeek;
    @Nullable
    @BindView(R.id.viewLineSeekClose)
    View viewLineSeekClose;
    @Nullable
    @BindView(R.id.action_add_to_playlist)
    View btAddPlaylist;

    /**
     * Carries refreshRunnable and the delayed hideDialogs call; onDestroyView drops everything
     * still pending on it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The song last drawn; updateSongDisplay compares it with MusicPlayer's current song to detect
     * a track change, and onDestroyView resets it to null so the next view counts as a new song.
     */
    private Song song;
    /**
     * Read from preferences only in onCreate; THEME_4 selects the circular seek bar, and THEME_3
     * selects the square cover and the next-song card.
     */
    private PlayerTheme theme = PlayerTheme.DEFAULT;
    /**
     * When true, the avatar is neither loaded nor spun, the toolbar gets a back action, the queue
     * opens as its own activity, and an empty queue closes the dialogs.
     */
    private boolean standalone;
    /**
     * Mirrors the animation listener: true from onAnimationStart until onAnimationEnd, so
     * ensureAvatarSpinning can skip a restart while the avatar still turns.
     */
    private boolean avatarAnimating = false;
    /**
     * One shared instance, so that setAvatarAnimating can remove any pending start with
     * removeCallbacks before it posts a new one.
     */
    private final Runnable startSpinRunnable = this::ensureAvatarSpinning;
    /**
     * Duration last applied as the seek bar max; updateSongDisplay calls setMax only when a new
     * value differs from it.
     */
    private int totalDuration;

    // Refreshes the position every 400 ms while playing
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // paused is set in onPause, so a tick already queued at that moment returns without
            // reposting and the loop ends.
            if (paused) return;

            PlaybackParams params = MusicPlayer.getProgress(true);
            int position = params.getPosition();
            if (tvTimeStart != null) {
                // Any position below one second shows the fixed zero string instead of a formatted
                // value.
                if (position < 1000) {
                    tvTimeStart.setText(R.string.at_0_00_00);
                } else {
                    tvTimeStart.setText(MusicUtils.formatDuration(position));
                }

            }
            // The linear bar wins when it is bound; the circular bar gets the position only in
            // THEME_4 without a linear bar, the same choice setupSeekBar makes.
            if (sbDuration != null) {
                sbDuration.setProgress(position);
            } else {
                if (theme == PlayerTheme.THEME_4 && circularSeekBar != null) {
                    setCircularProgress(position);
                }
            }

            if (params.isPlaying()) {

                // The repost comes before the shape check so that the loop keeps running. When
                // isPlaying() is false nothing is reposted, and the loop stays stopped until
                // startProgressUpdates runs again.
                handler3.postDelayed(this, 400L);
                // The same shape rule as updateAvatarAnimation, with standalone added, so a
                // standalone screen never spins here.
                boolean spinAllowed = !(PreferenceHelper.isPlayerShapeRounded(context) || PreferenceHelper.isPlayerImageSquare(context) || standalone);
                // A rotation is requested only when none is attached, or the attached one has
                // ended or not started, so a tick every 400 ms does not reset the angle of a
                // running spin.
                if (spinAllowed && ivSongAvatar != null && (ivSongAvatar.getAnimation() == null || ivSongAvatar.getAnimation().hasEnded() || !ivSongAvatar.getAnimation().hasStarted())) {
                    ivSongAvatar.post(startSpinRunnable);
                }


            }
            // This only shows and updates the remaining time; hiding the label after the timer
            // ends is left to updateTimerIcon.
            if (MusicPlayer.getSleepTimerEnd() > System.currentTimeMillis()) {
                tvTimerRemain.setVisibility(View.VISIBLE);
                tvTimerRemain.setText(MusicUtils.formatMinuteSecond(MusicPlayer.getSleepTimerRemaining()));

            }


        }
    };

    /**
     * Each tick reposts itself, so removing the one pending callback ends the loop.
     */
    private void cancelProgressUpdates() {
        if (handler3 != null) {
            handler3.removeCallbacks(progressUpdater);
        }
    }

    /**
     * Only the next-song image and title are toggled; layoutNextSong is checked for binding but
     * keeps its own visibility.
     */
    private void setNextSongVisible(boolean visible) {
        if (layoutNextSong == null || ivNextSong == null || tv_item_song_next == null) {
            return;
        }
        if (visible) {
            ivNextSong.setVisibility(View.VISIBLE);
            tv_item_song_next.setVisibility(View.VISIBLE);
        } else {
            ivNextSong.setVisibility(View.GONE);
            tv_item_song_next.setVisibility(View.GONE);
        }
    }

    /**
     * One full turn every 60000 ms, which is 6 degrees a second, around the view's centre; a
     * linear interpolator and an infinite repeat keep the speed even, and the listener keeps
     * avatarAnimating in step.
     */
    private void initAvatarAnimation() {
        rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(60000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                avatarAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                avatarAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Removes every fragment from the activity's support fragment manager; refreshPlayerUi calls
     * it 100 ms later when a standalone screen finds the queue empty.
     */
    private void hideDialogs() {
        if (isDetached()) return;

        if (getActivity() != null) {
            FragmentUtils.removeAll(getActivity().getSupportFragmentManager());
        }
    }

    /**
     * Starts the shared rotation only if it has not started yet or has ended, so a call while it
     * runs leaves the current angle alone.
     */
    private void spinAvatar() {
        if (rotateAnimation == null || ivSongAvatar == null) return;
        if (rotateAnimation.hasEnded() || !rotateAnimation.hasStarted()) {
            ivSongAvatar.startAnimation(rotateAnimation);
        }
    }

    /**
     * Reached through startSpinRunnable, it posts spinAvatar only while MusicPlayer plays, the
     * round avatar is visible, the animation exists and no spin is running.
     */
    private void ensureAvatarSpinning() {
        if (!MusicPlayer.isPlayingNow()) {
            return;
        }
        if (ivSongAvatar != null && ivSongAvatar.getVisibility() == View.VISIBLE && rotateAnimation != null) {


            if (avatarAnimating) return;
            ivSongAvatar.post(() -> spinAvatar());
        }
    }

    private void onNavigateBack(View view) {
        getRootAct().onBackPressed();
    }

    /**
     * Arguments are an empty Bundle; the fragment reads all its state from MusicPlayer and
     * preferences.
     */
    public static PlayingPlayerFragtCreative newInstance() {
        Bundle args = new Bundle();

        PlayingPlayerFragtCreative fragment = new PlayingPlayerFragtCreative();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Last position the circular bar sent to MusicPlayer, in whole milliseconds; a non-user change
     * resets it to 0.
     */
    private int lastSeekProgress;

    /**
     * Only user drags seek; the bar updates made by progressUpdater and setupSeekBar come with
     * fromUser false, so they never feed back into MusicPlayer.
     */
    private void onSeekFromUser(int i, boolean fromUser) {
        if (fromUser) {
            MusicPlayer.seekTo(i);
            if (tvTimeStart != null) {
                tvTimeStart.setText(MusicUtils.formatDuration(i)); // Tua nhanh
            }
        }
    }


    private void resetSeekState() {
    }

    /**
     * The bar and the start label are set here only when not playing. While playing,
     * progressUpdater refreshes them. The label shows getTrackDuration() whenever position is larger
     * than it.
     */
    private void seekTo(int position) {
        MusicPlayer.seekTo(position);
        // Phai dang ngung thi moi set
        if (!MusicPlayer.isPlayingNow()) {
            sbDuration.setProgress(MusicPlayer.getPlayerPosition());
            // For example, with a track of 180000 ms, a request for 200000 shows 180000 on the
            // label, while the bar takes the player's reported position.
            if (position > MusicPlayer.getTrackDuration()) {
                tvTimeStart.setText(MusicUtils.formatDuration(MusicPlayer.getTrackDuration()));
            } else {
                tvTimeStart.setText(MusicUtils.formatDuration(position));
            }
        }
    }

    /**
     * Clamps to the range 0 to max before setting; with a max of 180000, 185000 becomes 180000 and
     * -500 becomes 0.
     */
    private void setCircularProgress(float progress) {
        if (circularSeekBar == null) {
            return;
        }
        if (progress > circularSeekBar.getMax()) {
            progress = circularSeekBar.getMax();
        } else if (progress < 0) {
            progress = 0;
        }
        circularSeekBar.setProgress(progress);
    }

    /**
     * duration becomes the bar's max and position its starting progress. Only one bar is set up: the
     * linear one when it is bound, otherwise the circular one in THEME_4. Every call replaces the
     * listener.
     */
    private void setupSeekBar(int duration, int position) {
        // The colour comes from the theme attribute seekbarTint, so the thumb or pointer follows
        // the active theme.
        int seekbarColor = ContextCompat.getColor(context, MusicUtils.getThemeResId(context, R.attr.seekbarTint));
        if (sbDuration != null) {
            sbDuration.getThumb().setColorFilter(seekbarColor, PorterDuff.Mode.SRC_IN);
            sbDuration.setMax(duration);
            sbDuration.setProgress(position); // Vi tri tua nhanh
            sbDuration.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    onSeekFromUser(progress, fromUser);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        } else if (theme == PlayerTheme.THEME_4) {
            if (circularSeekBar == null) {
                return;
            }
            circularSeekBar.setMax(duration);
            setCircularProgress(position);
            circularSeekBar.setPointerColor(seekbarColor);
            circularSeekBar.setOnSeekBarChangeListener(new CircularSeekBar.OnCircularSeekBarChangeListener() {
                @Override
                public void onProgressChanged(CircularSeekBar circularSeekBar, float progress, boolean fromUser) {
                    if (fromUser) {
                        // The float progress is cut to whole milliseconds, and a seek is sent only
                        // when that value changes, so repeated callbacks at the same position do
                        // not seek again.
                        if (lastSeekProgress != ((int) progress)) {
                            lastSeekProgress = (int) progress;
                            onSeekFromUser(lastSeekProgress, fromUser);
                        }
                    } else {
                        lastSeekProgress = 0;
                    }
                }

                @Override
                public void onStartTrackingTouch(CircularSeekBar circularSeekBar) {

                }

                @Override
                public void onStopTrackingTouch(CircularSeekBar circularSeekBar) {

                }
            });
        }
    }

    /**
     * Below API 23 the button is hidden whatever the argument says.
     */
    private void setSpeedButtonVisible(boolean visible) {
        if (btChangeSpeed == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (visible) {
                btChangeSpeed.setVisibility(View.VISIBLE);
            } else {
                btChangeSpeed.setVisibility(View.GONE);
            }
        } else {
            btChangeSpeed.setVisibility(View.GONE);
        }
    }

    @Optional
    @OnClick(R.id.viewLineSeekClose)
    public void voidOnCloseSeekLine() {
        viewLineSeek.setVisibility(View.GONE);
        updateAvatarAnimation();
    }

    /**
     * The six seek buttons differ only in the signed offset added to getPlayerPosition(): 5000, 10000
     * or 30000, forward or back. seekTo handles the result.
     */
    @OnClick(R.id.action_plus_10)
    void onPlayaction_next_10() {
        resetSeekState();
        // Thoi gian tua
        int seek = MusicPlayer.getPlayerPosition() + 10000;
        seekTo(seek);
    }

    @OnClick(R.id.action_plus_30)
    void onPlayaction_next_30() {
        resetSeekState();
        // Thoi gian tua
        int seek = MusicPlayer.getPlayerPosition() + 30000;
        seekTo(seek);
    }

    @OnClick(R.id.action_plus_5)
    void onPlayaction_next_5() {
        resetSeekState();
        // Thoi gian tua
        int seek = MusicPlayer.getPlayerPosition() + 5000;
        seekTo(seek);
    }

    @OnClick(R.id.action_minus_10)
    void onPlayaction_prev_10() {
        resetSeekState();
        // Thoi gian tua
        int seek = MusicPlayer.getPlayerPosition() - 10000;
        seekTo(seek);
    }

    @OnClick(R.id.action_minus_30)
    void onPlayaction_prev_30() {
        resetSeekState();
        // Thoi gian tua
        int seek = MusicPlayer.getPlayerPosition() - 30000;
        seekTo(seek);
    }

    @OnClick(R.id.action_minus_5)
    void onPlayaction_prev_5() {
        resetSeekState();
        // Thoi gian tua
        int seek = MusicPlayer.getPlayerPosition() - 5000;
        seekTo(seek);
    }

    /**
     * Reads the flag from MusicPlayer's current song rather than the song field, so it shows
     * whatever that object holds now.
     */
    private void updateFavoriteIcon() {
        if (btFav == null || MusicPlayer.getCurrentSong() == null) {
            return;
        }
        if (MusicPlayer.getCurrentSong().isFavourite) {
            btFav.setImageResource(R.drawable.ic_favorite_player_orange);
        } else {
            btFav.setImageResource(R.drawable.ic_favorite_player);
        }
    }

    /**
     * Needs a drawn song with an id, a bound button and a database instance; the toggle and the
     * icon change are passed to MusicUtils with the button.
     */
    @Optional
    @OnClick(R.id.action_favorite)
    public void onFavoriteCurrentSong() {
        if (song == null) {
            return;
        }
        if (song.getId() == null) {
            return;
        }
        if (btFav == null) return;
        if (DatabaseManager.getInstance() == null) return;
        MusicUtils.toggleFavorite(context, song, btFav);
    }

    /**
     * The icon is redrawn right away; onShuffleModeChanged redraws it again when the listener
     * fires.
     */
    @OnClick(R.id.action_shuffle)
    void onSetShuffleMode() {
        MusicPlayer.toggleShuffle();
        updateShuffleIcon();
    }

    /**
     * The icon is not changed here; updatePlayIcon runs from the listener callbacks that carry the
     * new play state.
     */
    @OnClick(R.id.action_play)
    void onPlayCurrentSong() {
        if (MusicPlayer.isPlayingNow()) {
            MusicPlayer.pause();
        } else {
            MusicPlayer.startPlayback();
        }
    }

    @OnClick(R.id.action_next)
    void onPlayNextSong() {
        MusicPlayer.playNextSong();
    }

    @OnClick(R.id.action_previous)
    void onPlayPrevSong() {
        MusicPlayer.playPrevSong();
    }

    /**
     * Only a CreativePlayingAct host can add to a playlist; with any other host the press does
     * nothing.
     */
    @Optional
    @OnClick(R.id.action_add_to_playlist)
    public void onButtonAddPlaylistClicked() {
        if (getRootAct() instanceof CreativePlayingAct) {
            ((CreativePlayingAct) getRootAct()).addToPlaylist(btAddPlaylist);
        }
    }

    @Optional
    @OnClick(R.id.action_repeat)
    public void onChangeRepeatMode() {
        MusicPlayer.cycleRepeatMode();
        updateRepeatIcon();
    }

    @Optional
    @OnClick(R.id.action_add_timer)
    public void onSetTimer() {
        MusicUtils.showSleepTimerDialog(getRootAct());
    }

    @Optional
    @OnClick(R.id.ib_sound_effect)
    public void onSoundEffectClicked() {
        MusicUtils.openEqualizer(context);
    }

    /**
     * Sets the music stream to its current level with FLAG_SHOW_UI, so the system volume panel
     * appears and the level stays the same; any exception is ignored.
     */
    @Optional
    @OnClick(R.id.action_volum)
    public void OnClickVolum() {
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                    audioManager.getStreamVolume(AudioManager.STREAM_MUSIC), AudioManager.FLAG_SHOW_UI);
        } catch (Exception e) {

        }
    }

    @Optional
    @OnClick(R.id.action_speed)
    public void OnClickSpeed() {
        // The context must be an AppCompatActivity for this cast to succeed; the speed label view
        // is passed along to the dialog.
        VolumeAndSpeedDialog.showSpeed((AppCompatActivity) context, ibChangeSpeed);

    }

    /**
     * A standalone screen starts ActivityPlayingQueue with FROM_PLAYER_ACT set to 1; otherwise a
     * CreativePlayingAct host switches to its queue page, and any other host does nothing.
     */
    @OnClick(R.id.action_show_playing_queue)
    public void openPlayingQueue() {
        if (standalone) {
            Intent intent = new Intent(context, ActivityPlayingQueue.class);
            intent.putExtra("FROM_PLAYER_ACT", 1);
            context.startActivity(intent);
        } else if (context instanceof CreativePlayingAct) {
            ((CreativePlayingAct) context).navigateToQueuePage();
        }
    }

    @Optional
    @OnClick(R.id.ib_change_theme)
    public void onClickChangeTheme() {
        if (getActivity() instanceof CreativePlayingAct) {
            ((CreativePlayingAct) getActivity()).openLayoutConfig();
        }
    }

    @Optional
    @OnClick(R.id.action_options)
    public void onClickSeeckOption() {
        showSeekLine();
    }

    /**
     * Shows the seek-button panel and restarts the avatar spin, as voidOnCloseSeekLine does when
     * hiding it.
     */
    private void showSeekLine() {
        viewLineSeek.setVisibility(View.VISIBLE);
        resetSeekState();
        updateAvatarAnimation();
    }

    /**
     * context, theme and handler3 are set here, before inflation, because setupView and the
     * listeners read them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        theme = PreferenceHelper.getPlayerTheme(context);
        handler3 = new Handler(Looper.getMainLooper());
    }

    /**
     * Spin state is cleared and the animation listener dropped before the views are unbound, while
     * ivSongAvatar is still valid.
     */
    @Override
    public void onDestroyView() {
        song = null;
        avatarAnimating = false;
        if (ivSongAvatar != null) {
            ivSongAvatar.clearAnimation();
        }
        if (rotateAnimation != null) {
            rotateAnimation.setAnimationListener(null);
        }

        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
        // Undoes the EventBus registration made in setupView, which would otherwise keep
        // delivering events to this fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        if (handler3 != null) {
            handler3.removeCallbacksAndMessages(null);
        }

        // Undoes the addListener made in setupView or onResume, and clears registered so a later
        // view registers again.
        if (getActivity() != null && getActivity() instanceof PlayerActivity) {
            ((PlayerActivity) getActivity()).
                    removeListener(this);
            registered = false;
        }
        setAvatarAnimating(false);
        cancelProgressUpdates();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PlayerUiEvent event) {
        throw null;
    }

    /**
     * Shape and cover changes reload the avatar, playlist changes redraw the favourite icon, and a
     * song-list change with a true flag redraws the song without touching the bar max, because
     * updateSongDisplay gets null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        if (event.getType() == EventType.IMAGE_SHAPE_CHANGED
                || event.getType() == EventType.COVER_IMAGE_CHANGED) {
            updateAvatarImage(MusicPlayer.getCurrentSong());
        }
        if (event.getType() == EventType.PLAYLIST_CHANGED) {
            updateFavoriteIcon();
        }
        if (event.getType() == EventType.SONG_LIST_CHANGED) {
            if (event.getBooleanValue()) {
                updateSongDisplay(null);
            }
        }
        event.getType();

    }

    /**
     * Leaves the activity's listener list and stops the progress loop; onResume reverses both.
     */
    @Override
    public void onPause() {
        if (getActivity() != null && getActivity() instanceof PlayerActivity) {
            ((PlayerActivity) getActivity()).
                    removeListener(this);
            registered = false;
        }
        if (handler3 != null) {
            handler3.removeCallbacks(progressUpdater);
        }
        paused = true;
        super.onPause();
    }

    /**
     * Read by progressUpdater and set by onPause and onResume.
     */
    boolean paused = false;

    /**
     * Stopping before restarting clears the running rotation, so a playing avatar starts again
     * from zero after the 200 ms delay in setAvatarAnimating.
     */
    public void updateAvatarAnimation() {
        if (PreferenceHelper.isPlayerShapeRounded(context) || PreferenceHelper.isPlayerImageSquare(context)) {
            return;
        }
        setAvatarAnimating(false);
        setAvatarAnimating(MusicPlayer.isPlayingNow());
    }

    /**
     * Any pending start is dropped first, so only the last call counts; true schedules
     * startSpinRunnable after 200 ms only when no rotation runs, and false clears the animation at
     * once.
     */
    public void setAvatarAnimating(boolean animating) {
        if (ivSongAvatar != null) {
            ivSongAvatar.removeCallbacks(startSpinRunnable);
            if (animating) {
                if (ivSongAvatar.getAnimation() == null || ivSongAvatar.getAnimation().hasEnded() || !ivSongAvatar.getAnimation().hasStarted()) {
                    ivSongAvatar.postDelayed(startSpinRunnable, 200);
                }

            } else {
                ivSongAvatar.clearAnimation();
            }
        }
    }

    @Override
    public void onShuffleModeChanged(PlaybackParams speedInfo) {
        updateShuffleIcon();
    }

    /**
     * An empty queue leaves the next-song line as it is.
     */
    @Override
    public void onQueueChanged(PlaybackParams speedInfo) {
        if (MusicPlayer.getQueue().size() == 0) {
            return;
        }
        updateNextSong();
    }

    @Override
    public void onMediaStoreChanged(PlaybackParams speedInfo) {

    }

    @Override
    public void onAutoNextModeChanged(PlaybackParams speedInfo) {
        updateNextSong();
    }

    /**
     * Drives the avatar spin from isPlaying(): a rounded or square shape always stops it, and with
     * null params and a round shape nothing changes.
     */
    public void syncVolumeAnimation(PlaybackParams playbackInfo) {
        if (PreferenceHelper.isPlayerShapeRounded(context) || PreferenceHelper.isPlayerImageSquare(context)) {
            setAvatarAnimating(false);
        } else if (playbackInfo != null) {
            setAvatarAnimating(playbackInfo.isPlaying());
        }
    }


    private void updateRepeatIcon() {
        if (btChangeRepeatMode != null) {
            btChangeRepeatMode.setImageResource(MusicPlayer.getRepeatIcon());
        }
    }

    private void updateShuffleIcon() {
        if (ibShuffle != null) {
            ibShuffle.setImageResource(MusicPlayer.getShuffleOnOffResId());
        }
    }

    /**
     * Spin, timer tint and play icon are refreshed from the same params.
     */
    @Override
    public void onPlayStateChanged(PlaybackParams speedInfo) {
        syncVolumeAnimation(speedInfo);
        updateTimerIcon();
        updatePlayIcon(speedInfo);

    }

    @Override
    public void onConnected() {
    }

    /**
     * Labels are set at once, then any pending tick is removed before the first one is posted 400
     * ms later, so repeated calls never run two loops side by side.
     */
    private void startProgressUpdates(PlaybackParams speedData) {
        if (handler3 == null) {
            handler3 = new Handler(Looper.getMainLooper());
        }
        updateTimeLabels(speedData);
        cancelProgressUpdates();
        handler3.postDelayed(progressUpdater, 400);
    }

    /**
     * With no drawn song both labels read 00:00; null params leave the labels untouched.
     */
    private void updateTimeLabels(PlaybackParams speedInfo) {
        if (tvTimeEnd == null || tvTimeStart == null) {
            return;
        }
        if (song == null) {
            tvTimeStart.setText("00:00");
            tvTimeEnd.setText("00:00");
            return;
        }
        if (speedInfo == null) {
            return;
        }
        tvTimeEnd.setText(MusicUtils.formatDuration(speedInfo.getDuration()));
        tvTimeStart.setText(MusicUtils.formatDuration(speedInfo.getPosition()));
    }

    /**
     * isPlaying() true shows the stop icon and starts the progress loop. Null params refresh only
     * the shuffle and repeat icons.
     */
    private void updatePlayIcon(PlaybackParams speedInfo) {

        if (ibPlay == null) {
            return;
        }
        if (speedInfo != null) {
            if (speedInfo.isPlaying()) {
                ibPlay.setImageResource(R.drawable.ic_stop_btn_round);
                startProgressUpdates(speedInfo);
            } else {
                ibPlay.setImageResource(R.drawable.ic_play_btn_round);
            }
        }
        updateShuffleIcon();
        updateRepeatIcon();
    }


    /**
     * The timer is tinted with the accent colour while getSleepTimerEnd() lies in the future. Otherwise
     * it is dimmed and the remaining-time label is hidden.
     */
    private void updateTimerIcon() {
        if (btTimer == null) {
            return;
        }
        if (MusicPlayer.getSleepTimerEnd() > System.currentTimeMillis()) {
            int accentColor = ContextCompat.getColor(context, MusicUtils.getThemeResId(context, R.attr.seekbarTint));
            DrawableCompat.setTint(btTimer.getDrawable(), accentColor);
            tvTimerRemain.setVisibility(View.VISIBLE);
        } else {
            int accentColor = ContextCompat.getColor(context, R.color.white_50_opacity);
            DrawableCompat.setTint(btTimer.getDrawable(), accentColor);
            tvTimerRemain.setVisibility(View.GONE);
        }
    }

    @Override
    public void onMetaChanged(PlaybackParams speedInfo) {
        // A duration of 0 or less is replaced by a fresh MusicPlayer.getSpeedInfo().
        if (speedInfo.getDuration() <= 0) {
            speedInfo = MusicPlayer.getSpeedInfo();
        }
        updateSongDisplay(speedInfo);
    }

    @Override
    public void onMetaPlayStateChanged(PlaybackParams speedInfo) {
        updateSongDisplay(speedInfo);
        updatePlayIcon(speedInfo);


    }


    @Override
    public void onMetaPlaylistQueueChanged(PlaybackParams speedInfo) {
        updateSongDisplay(speedInfo);
    }

    @Override
    public void onRepeatModeChanged(PlaybackParams speedInfo) {
        updateRepeatIcon();
        updateNextSong();
    }

    /**
     * Stops the spin and the progress loop; an exception from handler3 is logged and not rethrown.
     */
    @Override
    public void onDisconnected() {
        setAvatarAnimating(false);
        try {
            handler3.removeCallbacks(progressUpdater);
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    @Override
    public void onQueueEmpty(PlaybackParams speedInfo) {
        updateTimerIcon();
    }

    /**
     * A change of queue position is treated as a new song and redrawn in full.
     */
    @Override
    public void onPlayingPositionChanged(PlaybackParams speedInfo) {
        updateSongDisplay(speedInfo);
    }


    @Override
    public void onMetaQueueChanged(PlaybackParams speedInfo) {

        updateSongDisplay(speedInfo);
        updatePlayIcon(speedInfo);
    }

    /**
     * The seek bar is set up first, so its max and listener exist before updateSongDisplay adjusts
     * the max and the loop moves the position.
     */
    public void refreshPlayerUi() {
        if (standalone && MusicPlayer.getQueue().size() == 0) {
            mainHandler.postDelayed(this::hideDialogs, 100);
            return;
        }
        PlaybackParams speedInfo = MusicPlayer.getSpeedInfo();
        setupSeekBar(speedInfo.getDuration(), speedInfo.getPosition());
        updateSongDisplay(speedInfo);
        updatePlayIcon(speedInfo);
        syncVolumeAnimation(speedInfo);
    }


    /**
     * Chooses the square view when the square preference is on or the theme is THEME_3, but never
     * in THEME_4; for example, THEME_3 without the preference shows the square view with the
     * bg_button_change_art fallback and no spin.
     */
    public void updateAvatarImage(Song song) {
        if (standalone) return;
        if (ivSongAvatar == null || ivSongAvatarSquare == null) {
            return;
        }
        ivSongAvatar.setVisibility(View.VISIBLE);
        ivSongAvatarSquare.setVisibility(View.GONE);
        cvAvatarSquare.setVisibility(View.GONE);
        ImageView ivAvatar = ivSongAvatar;
        int defaultArt = R.drawable.ic_default_cover;
        boolean isSquare = false;
        if ((PreferenceHelper.isPlayerImageSquare(context) || theme == PlayerTheme.THEME_3) && theme != PlayerTheme.THEME_4) {
            isSquare = true;
        }
        if (isSquare) {
            ivSongAvatar.setVisibility(View.GONE);
            ivSongAvatarSquare.setVisibility(View.VISIBLE);
            cvAvatarSquare.setVisibility(View.VISIBLE);
            ivAvatar = ivSongAvatarSquare;
            defaultArt = R.drawable.bg_button_change_art;
        }
        // The round avatar spins only when isCircleImagePlayer is set.
        setAvatarAnimating(PreferenceHelper.isCircleImagePlayer(context) && !isSquare);
        MusicUtils.loadSongCoverWithSize(context, song, ivAvatar, R.dimen._50sdp, defaultArt, !isSquare);
    }

    /**
     * The inflated flag comes from InflatableFragment; onResume skips its work until the view has
     * been built.
     */
    public boolean isReady() {
        return inflated;
    }

    public void updateSongDisplay(@Nullable PlaybackParams speedInfo) {
        // With a null or empty queue the loop is stopped and nothing else is redrawn.
        if (MusicPlayer.getQueue() == null || MusicPlayer.getQueue().isEmpty()) {
            cancelProgressUpdates();
            return;
        }
        if (speedInfo != null) {
            ibChangeSpeed.setText(String.valueOf(speedInfo.getSpeed()));
            int duration = speedInfo.getDuration();
            if (duration <= 0) {
                // A missing duration in the params is replaced by the one in a fresh
                // getSpeedInfo().
                duration = MusicPlayer.getSpeedInfo().getDuration();
            }
            if (totalDuration != duration) {
                totalDuration = duration;

            }
            if (theme == PlayerTheme.THEME_4 && circularSeekBar != null) {
                if (circularSeekBar.getMax() != totalDuration) {
                    circularSeekBar.setMax(totalDuration);
                }
            } else if (sbDuration != null) {
                if (sbDuration.getMax() != totalDuration) {
                    sbDuration.setMax(totalDuration);
                }
            }
            // When the song changes, the previous rotation is cleared. It is restarted here only
            // when isPlaying() is true.
            if (!MusicPlayer.getCurrentSong().isEqualsSong(song)) {
                if (ivSongAvatar != null && ivSongAvatar.getAnimation() != null) {
                    ivSongAvatar.clearAnimation();
                }
                if (speedInfo.isPlaying()) {
                    syncVolumeAnimation(speedInfo);
                }
            }

        }


        // Assigned after the comparison above, so that the comparison still sees the previously
        // drawn song.
        song = MusicPlayer.getCurrentSong();
        // A song with no data path keeps the old title, cover and time labels and starts no loop;
        // the next-song line and timer icon are still refreshed.
        if (!TextUtils.isEmpty(song.data)) {


            startProgressUpdates(speedInfo);

            updateSongInfo();
            updateAvatarImage(MusicPlayer.getCurrentSong());
            updateFavoriteIcon();
        }
        updateNextSong();
        updateTimerIcon();
    }


    private void updateSongInfo() {
        if (tvSongTitle == null || tvSongArtist == null)
            return;

        if (song != null) {
            tvSongTitle.setText(song.title);
            tvSongTitle.setSelected(true);
            String artistName = song.artistName;
            tvSongArtist.setText(artistName);
        }
    }

    /**
     * Nothing is shown when the showNextSong preference is off; THEME_3 on a non-standalone screen
     * uses the card with cover and title, and every other case uses one text line.
     */
    private void updateNextSong() {
        Song nextSong = MusicPlayer.getNextSong();
        if (tv_item_song_next == null) {
            return;
        }
        if (!PreferenceHelper.showNextSong) {
            tv_item_song_next.setVisibility(View.GONE);
            return;
        }
        if (nextSong != null) {
            tv_item_song_next.setVisibility(View.VISIBLE);
            if (theme == PlayerTheme.THEME_3 && !standalone) {
                if (tvTitleNextSong != null) {
                    tvTitleNextSong.setText(String.format(">> %s", getString(R.string.next_song)));
                }

                tv_item_song_next.setText(nextSong.title);
                setNextSongVisible(true);
                // getCphoto() selects a stored cover path built from the song's ids and photo
                // name; otherwise the cover is loaded from the audio file itself.
                if (nextSong.getCphoto()) {
                    MusicUtils.loadCoverView(context, MusicUtils.getSongCoverPath(nextSong.getCursorId(), nextSong.getId(), nextSong.getPhotoName()), R.drawable.ic_default_cover, ivNextSong);
                } else {
                    MusicUtils.loadCoverWithFileTime(getContext(), nextSong.data, R.drawable.ic_default_cover, ivNextSong);
                }
            } else {
                tv_item_song_next.setText(String.format(">> %s \"%s\"", getString(R.string.next_song), nextSong.title));
            }
        } else {
            // With no next song the card hides its image and title and shows the infinity label in
            // its header instead.
            if (theme == PlayerTheme.THEME_3 && !standalone) {
                setNextSongVisible(false);
                if (tvTitleNextSong != null) {
                    tvTitleNextSong.setText(String.format(">> (%s)", getString(R.string.infinity)));
                }
                tv_item_song_next.setVisibility(View.GONE);
            } else {
                tv_item_song_next.setVisibility(View.VISIBLE);
                tv_item_song_next.setText(String.format(">> (%s)", getString(R.string.infinity)));
            }


        }

    }

    /**
     * True while this fragment is in PlayerActivity's listener list; it keeps setupView and
     * onResume from adding it twice.
     */
    private boolean registered = false;

    /**
     * The animation is built before any spin can be posted, and the full refresh runs 100 ms after
     * the view exists.
     */
    public void setupView(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initAvatarAnimation();
        setSpeedButtonVisible(true);
        if (standalone) {
            if (toolbar != null) {
                toolbar.setNavigationOnClickListener(view1 -> onNavigateBack(view1));
                getRootAct().updateTheme(themeView);
            }
        }

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // With a round shape, a first spin is requested; ensureAvatarSpinning still drops it
        // unless music is playing.
        if (!PreferenceHelper.isPlayerShapeRounded(context) && !PreferenceHelper.isPlayerImageSquare(context)) {
            if (ivSongAvatar != null && (ivSongAvatar.getAnimation() == null || ivSongAvatar.getAnimation().hasEnded() || !ivSongAvatar.getAnimation().hasStarted())) {
                ivSongAvatar.post(startSpinRunnable);
            }
        }

        if (getActivity() instanceof PlayerActivity) {
            if (!registered) {
                (
                        (PlayerActivity) getActivity()).
                        addListener(this);
                registered = true;
            }
        }
        mainHandler.removeCallbacks(refreshRunnable);
        mainHandler.postDelayed(refreshRunnable, 100);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_player_creative_layout;
    }

    public PlayingPlayerFragtCreative() {
    }

    /**
     * Binding must come before setupView, which reads the bound views.
     */
    @Override
    public void onInflateView(View inflatedView, Bundle savedInstanceState) {
        unbinder = ButterKnife.bind(this, inflatedView);
        setupView(inflatedView, savedInstanceState);
    }

    @Override
    public void setUserVisible(boolean userVisibleHint) {
        super.setUserVisible(userVisibleHint);
    }

    /**
     * Clearing paused lets the loop run again; the listener removed in onPause is re-added, and
     * the delayed refresh restarts the loop through updatePlayIcon and updateSongDisplay.
     */
    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        if (!isReady()) return;
        if (getActivity() instanceof PlayerActivity) {
            if (!registered) {
                (
                        (PlayerActivity) getActivity()).
                        addListener(this);
                registered = true;
            }
        }
        mainHandler.removeCallbacks(refreshRunnable);
        mainHandler.postDelayed(refreshRunnable, 100);
    }

}
