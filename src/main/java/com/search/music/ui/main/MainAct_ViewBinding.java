/*
 * Binds MainAct's views and click handlers on top of the bindings done by RootAct_ViewBinding. The
 * constructor calls the parent binding first, then fills each view field and attaches debounced
 * click listeners that forward to MainAct methods. Every clickable view is also kept in a private
 * field so unbind can detach its listener. unbind nulls the activity's fields, detaches the
 * listeners, and only then calls the parent unbind.
 */
package com.search.music.ui.main;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.ViewPager;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.jivimberg.library.AutoResizeTextView;
import com.google.android.material.appbar.AppBarLayout;
import com.search.music.R;
import com.search.music.ui.base.RootAct_ViewBinding;
import com.search.music.ui.custom.smarttablayout.SmartTabLayout;

public class MainAct_ViewBinding extends RootAct_ViewBinding {
  /**
   * Held separately from the parent binding's own reference so this class can clear MainAct's
   * fields in unbind.
   */
  private MainAct target;

  /**
   * This field and the six below hold the clickable views so unbind can remove their listeners;
   * each is set once in the constructor.
   */
  private View viewProgressLoading;

  private View viewCoverPlayingSong;

  private View viewPlayingPlay;

  private View viewPlayingQueue;

  private View viewPlayingNext;

  private View viewPlayingPrev;

  private View viewPlayingSong;

  @UiThread
  public MainAct_ViewBinding(final MainAct target, View source) {
    // The parent binding runs first, so the fields RootAct declares are set before MainAct's own.
    super(target, source);

    this.target = target;

    View view;
    // Each required lookup throws if its id is absent, and the message names the field being
    // bound.
    target.mainScreen = Utils.findRequiredView(source, R.id.id_main, "field 'mainScreen'");
    target.frBottomBanner = Utils.findRequiredViewAsType(source, R.id.fr_bottom_banner, "field 'frBottomBanner'", ViewGroup.class);
    target.pagerTab = Utils.findRequiredViewAsType(source, R.id.id_tl_tabs, "field 'pagerTab'", SmartTabLayout.class);
    target.pagerMain = Utils.findRequiredViewAsType(source, R.id.id_vp_main, "field 'pagerMain'", ViewPager.class);
    target.frPlayerControls = Utils.findRequiredViewAsType(source, R.id.fl_player_controls, "field 'frPlayerControls'", FrameLayout.class);
    // This view is both a field and a click target, so it is found once, then cast into the field,
    // and the same instance gets the listener.
    view = Utils.findRequiredView(source, R.id.progress_loading, "field 'mProgressLoading' and method 'fakeClickProgress'");
    target.mProgressLoading = Utils.castView(view, R.id.progress_loading, "field 'mProgressLoading'", FrameLayout.class);
    viewProgressLoading = view;
    // Taps on the loading overlay are routed to fakeClickProgress through a debounced listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.fakeClickProgress();
      }
    });
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.id_abl_tabs, "field 'appBarLayout'", AppBarLayout.class);
    target.rlSplash = Utils.findRequiredViewAsType(source, R.id.id_rl_splash, "field 'rlSplash'", RelativeLayout.class);
    target.pbPlayingSong = Utils.findRequiredViewAsType(source, R.id.pb_playing_song, "field 'pbPlayingSong'", ProgressBar.class);
    target.pbProgressbar = Utils.findRequiredViewAsType(source, R.id.pb_progressbar, "field 'pbProgressbar'", ProgressBar.class);
    // The cover image and, further down, ll_playing_song both call onOpenPlayerScreen, so either
    // one opens the player screen.
    view = Utils.findRequiredView(source, R.id.cover_playing_song, "field 'ivCoverPlayingSong' and method 'onOpenPlayerScreen'");
    target.ivCoverPlayingSong = Utils.castView(view, R.id.cover_playing_song, "field 'ivCoverPlayingSong'", ImageView.class);
    viewCoverPlayingSong = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOpenPlayerScreen();
      }
    });
    target.tvPlayingSongTitle = Utils.findRequiredViewAsType(source, R.id.tv_playing_song_title, "field 'tvPlayingSongTitle'", TextView.class);
    target.tvPlayingSongAuthor = Utils.findRequiredViewAsType(source, R.id.tv_playing_song_author, "field 'tvPlayingSongAuthor'", TextView.class);
    // The play button is kept as a field and also forwards its clicks to onPlay.
    view = Utils.findRequiredView(source, R.id.iv_playing_play, "field 'ivPlayingPlay' and method 'onPlay'");
    target.ivPlayingPlay = Utils.castView(view, R.id.iv_playing_play, "field 'ivPlayingPlay'", AppCompatImageView.class);
    viewPlayingPlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlay();
      }
    });
    target.tvNextSongTitle = Utils.findRequiredViewAsType(source, R.id.tv_next_song_title, "field 'tvNextSongTitle'", AutoResizeTextView.class);
    target.tvNextSongIndex = Utils.findRequiredViewAsType(source, R.id.tv_next_song_index, "field 'tvNextSongIndex'", AutoResizeTextView.class);
    // Opens the player screen on its queue page, unlike the cover, which calls the plain
    // onOpenPlayerScreen.
    view = Utils.findRequiredView(source, R.id.iv_playing_view_queue, "field 'ivPlayingQueue' and method 'onOpenPlayerScreenQueuePage'");
    target.ivPlayingQueue = Utils.castView(view, R.id.iv_playing_view_queue, "field 'ivPlayingQueue'", AppCompatImageView.class);
    viewPlayingQueue = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOpenPlayerScreenQueuePage();
      }
    });
    // Next and previous are bound only for clicks and get no MainAct field, so their views live
    // only in this binding.
    view = Utils.findRequiredView(source, R.id.iv_playing_next, "method 'onPlayNext'");
    viewPlayingNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlayNext();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_playing_prev, "method 'onPlayPrev'");
    viewPlayingPrev = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlayPrev();
      }
    });
    // This row is a second click target for onOpenPlayerScreen and, like next and previous, has no
    // field on MainAct.
    view = Utils.findRequiredView(source, R.id.ll_playing_song, "method 'onOpenPlayerScreen'");
    viewPlayingSong = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOpenPlayerScreen();
      }
    });
  }

  @Override
  public void unbind() {
    MainAct target = this.target;
    // A repeated unbind throws because target was already cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these lets the activity drop its view references; any use after unbind will find
    // null.
    target.mainScreen = null;
    target.frBottomBanner = null;
    target.pagerTab = null;
    target.pagerMain = null;
    target.frPlayerControls = null;
    target.mProgressLoading = null;
    target.appBarLayout = null;
    target.rlSplash = null;
    target.pbPlayingSong = null;
    target.pbProgressbar = null;
    target.ivCoverPlayingSong = null;
    target.tvPlayingSongTitle = null;
    target.tvPlayingSongAuthor = null;
    target.ivPlayingPlay = null;
    target.tvNextSongTitle = null;
    target.tvNextSongIndex = null;
    target.ivPlayingQueue = null;

    // Every listener captured the activity, so detaching them keeps the views from pointing back
    // at MainAct.
    viewProgressLoading.setOnClickListener(null);
    viewProgressLoading = null;
    viewCoverPlayingSong.setOnClickListener(null);
    viewCoverPlayingSong = null;
    viewPlayingPlay.setOnClickListener(null);
    viewPlayingPlay = null;
    viewPlayingQueue.setOnClickListener(null);
    viewPlayingQueue = null;
    viewPlayingNext.setOnClickListener(null);
    viewPlayingNext = null;
    viewPlayingPrev.setOnClickListener(null);
    viewPlayingPrev = null;
    viewPlayingSong.setOnClickListener(null);
    viewPlayingSong = null;

    // The parent unbind runs last, after this class has released everything it bound.
    super.unbind();
  }
}
