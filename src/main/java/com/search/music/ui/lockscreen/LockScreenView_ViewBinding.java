/*
 * Connects LockScreenView's annotated fields and click handlers to views inside a given root. The
 * constructor looks up each id under source, casts it and stores it in the target's field. For
 * clickable ids it also keeps the view and attaches a debouncing listener that calls the matching
 * handler. unbind reverses this once: it nulls the target's fields and removes each listener, and
 * a second call throws.
 */
package com.search.music.ui.lockscreen;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.search.music.R;

public class LockScreenView_ViewBinding implements Unbinder {
    /**
     * Becomes null after unbind, which also marks the binding as already cleared.
     */
    private LockScreenView target;
    /**
     * These fields keep each clickable view so unbind can remove its listener; btn_prev_song and
     * btn_next_song have no field on the target, so these are their only references.
     */
    private View viewFavorite;
    private View viewNextSong;
    private View viewPlay;
    private View viewPlayMode;
    private View viewLockScreen;
    private View viewPrevSong;
    private View viewRepeatMode;

    public LockScreenView_ViewBinding(final LockScreenView target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType fails with an exception naming the quoted field if the id is
        // absent under source or has the wrong type, so the layout and the fields must match.
        target.msgNoSong = Utils.findRequiredViewAsType(source, R.id.msg_no_song, "field 'msgNoSong'", TextView.class);
        target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'ivCover'", ImageView.class);
        target.tvSongTitle = Utils.findRequiredViewAsType(source, R.id.tv_song_title, "field 'tvSongTitle'", TextView.class);
        target.tvSongArtist = Utils.findRequiredViewAsType(source, R.id.tv_song_artist, "field 'tvSongArtist'", TextView.class);
        target.tvPosition = Utils.findRequiredViewAsType(source, R.id.tv_position, "field 'tvPosition'", TextView.class);
        target.pbPlayingSong = Utils.findRequiredViewAsType(source, R.id.pb_playing_song, "field 'pbPlayingSong'", ProgressBar.class);
        target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'tvDuration'", TextView.class);
        target.rvListSong = Utils.findRequiredViewAsType(source, R.id.rv_list_song, "field 'rvListSong'", RecyclerView.class);
        // For ids that are both a field and a handler, the view is fetched once, cast for the
        // field and kept for the listener; the quoted text names both in the error if the id is
        // missing.
        view = Utils.findRequiredView(source, R.id.iv_play_mode, "field 'ivPlayMode' and method 'onSetShuffleMode'");
        target.ivPlayMode = Utils.castView(view, R.id.iv_play_mode, "field 'ivPlayMode'", AppCompatImageView.class);
        viewPlayMode = view;
        // DebouncingOnClickListener drops a click that follows another before the main thread has
        // run its re-enable post, so a quick double tap calls onSetShuffleMode once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSetShuffleMode();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_play, "field 'ivPlay' and method 'onPlay'");
        target.ivPlay = Utils.castView(view, R.id.iv_play, "field 'ivPlay'", AppCompatImageView.class);
        viewPlay = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPlay();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_favorite, "field 'ivFavorite' and method 'onFavorite'");
        target.ivFavorite = Utils.castView(view, R.id.iv_favorite, "field 'ivFavorite'", AppCompatImageView.class);
        viewFavorite = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFavorite();
            }
        });
        target.sbVolume = Utils.findRequiredViewAsType(source, R.id.sb_volume, "field 'sbVolume'", SeekBar.class);
        view = Utils.findRequiredView(source, R.id.fr_lock_screen, "field 'frLockScreen' and method 'onUnlockAndOpenApp'");
        target.frLockScreen = Utils.castView(view, R.id.fr_lock_screen, "field 'frLockScreen'", FrameLayout.class);
        viewLockScreen = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onUnlockAndOpenApp();
            }
        });
        target.llControlMusic = Utils.findRequiredViewAsType(source, R.id.ll_control_music, "field 'llControlMusic'", LinearLayout.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
        target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'tvMessage'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btn_change_repeat_mode, "field 'btnChangeRepeatMode' and method 'onSetRepeatMode'");
        target.btnChangeRepeatMode = Utils.castView(view, R.id.btn_change_repeat_mode, "field 'btnChangeRepeatMode'", AppCompatImageView.class);
        viewRepeatMode = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSetRepeatMode();
            }
        });
        // This is a handler-only binding: the view is required, but no field on the target
        // receives it.
        view = Utils.findRequiredView(source, R.id.btn_prev_song, "method 'onPlayPrevSong'");
        viewPrevSong = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPlayPrevSong();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_next_song, "method 'onPlayNextSong'");
        viewNextSong = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPlayNextSong();
            }
        });
    }

    @Override
    public void unbind() {
        LockScreenView target = this.target;
        // Unbinding twice throws, so callers must call unbind at most once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // LockScreenView's null checks on these views depend on this nulling after release.
        target.msgNoSong = null;
        target.ivCover = null;
        target.tvSongTitle = null;
        target.tvSongArtist = null;
        target.tvPosition = null;
        target.pbPlayingSong = null;
        target.tvDuration = null;
        target.rvListSong = null;
        target.ivPlayMode = null;
        target.ivPlay = null;
        target.ivFavorite = null;
        target.sbVolume = null;
        target.frLockScreen = null;
        target.llControlMusic = null;
        target.progressBar = null;
        target.tvMessage = null;
        target.btnChangeRepeatMode = null;

        // Removing the listeners stops the views from calling back into the released target.
        viewPlayMode.setOnClickListener(null);
        viewPlayMode = null;
        viewPlay.setOnClickListener(null);
        viewPlay = null;
        viewFavorite.setOnClickListener(null);
        viewFavorite = null;
        viewLockScreen.setOnClickListener(null);
        viewLockScreen = null;
        viewRepeatMode.setOnClickListener(null);
        viewRepeatMode = null;
        viewPrevSong.setOnClickListener(null);
        viewPrevSong = null;
        viewNextSong.setOnClickListener(null);
        viewNextSong = null;
    }
}
