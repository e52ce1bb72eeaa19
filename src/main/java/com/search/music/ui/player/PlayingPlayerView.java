/*
 * Shows the play/pause, shuffle, repeat, previous, next and optional equalizer controls and
 * forwards each tap to MusicPlayer. Icons stay in sync from two sources. One is EventBus
 * PlaybackEvents, which refresh the shuffle and repeat icons. The other is the PlaybackListener
 * callbacks, most of which pass their PlaybackParams on to setStatusViews. onCreate inflates and
 * binds the views and registers on EventBus. The first attach then seeds the icons, and onDestroy
 * unregisters from EventBus and removes this view from the activity's listeners.
 */
package com.search.music.ui.player;

import ads.MusicUtils;

import events.PlaybackEvent;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import player.callback.PlaybackListener;

import com.search.music.R;
import com.search.music.services.music.MusicPlayer;
import com.search.music.services.music.PlaybackParams;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.browser.base.PlayerActivity;

import lifecycle.BaseSettingSubView;

public class PlayingPlayerView extends BaseSettingSubView implements PlaybackListener {

    @BindView(R.id.bt_change_repeat_mode)
    ImageView btChangeRepeatMode;
    @BindView(R.id.ib_play)
    ImageView ibPlay;
    @BindView(R.id.ib_shuffle)
    ImageView ibShuffle;

    private View view;

    private Context context;

    /**
     * Guards the one-time icon refresh done on the first attach.
     */
    private boolean statusInitialized = false;

    public PlayingPlayerView(Context context) {
        super(context);
    }

    @Override
    public void onCreate() {
        // Views are inflated and bound here, so onAttachedToWindow relies on onCreate having run
        // first.
        context = getBaseActivity();
        view = LayoutInflater.from(context).inflate(R.layout.player_view_playing, null);
        addView(view);
        ButterKnife.bind(this, view);

        // EventBus rejects registering the same subscriber twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Gives the play button an oval background in the theme's accent color.
        int color = ContextCompat.getColor(context, MusicUtils.getThemeResId(context, R.attr.colorAccent));
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(color);
        ibPlay.setBackground(shape);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PlaybackEvent event) {
        // The event's contents are not read, so only the shuffle and repeat icons refresh and the
        // play icon keeps its last state.
        setStatusViews(null);
    }

    private void setStatusViews(PlaybackParams info) {
        // Null info leaves the play icon unchanged, while the shuffle and repeat icons are
        // refreshed from MusicPlayer either way.
        if (info != null) {
            if (info.isPlaying()) {
                ibPlay.setImageResource(R.drawable.ic_pause);
            } else {
                ibPlay.setImageResource(R.drawable.ic_play);
            }
        }

        updateShuffleIcon();
        updateRepeatModeIcon();
    }

    private void updateRepeatModeIcon() {
        // The null check skips the refresh when the view is not bound.
        if (btChangeRepeatMode != null) {
            btChangeRepeatMode.setImageResource(MusicPlayer.getRepeatIcon());
        }
    }

    private void updateShuffleIcon() {
        if (ibShuffle != null) {
            ibShuffle.setImageResource(MusicPlayer.getShuffleOnOffResId());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only the first attach seeds the icons from MusicPlayer.getSpeedInfo(); later attaches
        // rely on events and callbacks.
        if (!statusInitialized) {
            statusInitialized = true;
            setStatusViews(MusicPlayer.getSpeedInfo());
        }
    }

    @OnClick(R.id.ib_play)
    void onPlayCurrentSong() {
        // Pauses when playing and starts playback otherwise.
        if (MusicPlayer.isPlayingNow()) {
            MusicPlayer.pause();
        } else {
            MusicPlayer.startPlayback();
        }
    }

    @OnClick(R.id.bt_change_repeat_mode)
    public void onChangeRepeatMode() {
        // The icon is refreshed right away instead of waiting for onRepeatModeChanged.
        MusicPlayer.cycleRepeatMode();
        updateRepeatModeIcon();
    }

    @OnClick(R.id.ib_shuffle)
    void onSetShuffleMode() {
        MusicPlayer.toggleShuffle();
        updateShuffleIcon();
    }

    @OnClick(R.id.ib_prev)
    void onPlayPrevSong() {
        MusicPlayer.playPrevSong();
    }

    @OnClick(R.id.ib_next)
    void onPlayNextSong() {
        MusicPlayer.playNextSong();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The cast assumes the hosting activity is a PlayerActivity.
        EventBus.getDefault().unregister(this);
        ((PlayerActivity) getBaseActivity()).removeListener(this);
    }

    /**
     * Optional lets the layout omit the equalizer button without binding failing.
     */
    @Optional
    @OnClick(R.id.bt_equalizer)
    public void onSoundEffectClicked() {
        MusicUtils.openEqualizer(context);
    }

    @Override
    public void onMetaPlayStateChanged(PlaybackParams info) {
        setStatusViews(info);
    }

    @Override
    public void onQueueEmpty(PlaybackParams info) {
        setStatusViews(info);
    }

    @Override
    public void onPlayingPositionChanged(PlaybackParams info) {
        setStatusViews(info);
    }

    /**
     * Metadata, queue, media store, auto-next and connection callbacks change nothing in this
     * view.
     */
    @Override
    public void onMetaChanged(PlaybackParams info) {

    }

    @Override
    public void onPlayStateChanged(PlaybackParams info) {
        setStatusViews(info);
    }

    @Override
    public void onQueueChanged(PlaybackParams info) {

    }

    @Override
    public void onMediaStoreChanged(PlaybackParams newInfo) {

    }

    /**
     * Mode callbacks refresh only their own icon.
     */
    @Override
    public void onRepeatModeChanged(PlaybackParams info) {
        updateRepeatModeIcon();
    }

    @Override
    public void onShuffleModeChanged(PlaybackParams info) {
        updateShuffleIcon();
    }

    @Override
    public void onMetaQueueChanged(PlaybackParams info) {
        setStatusViews(info);
    }

    @Override
    public void onAutoNextModeChanged(PlaybackParams info) {

    }

    @Override
    public void onMetaPlaylistQueueChanged(PlaybackParams info) {

    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public void onConnected() {

    }
}
