/*
 * Binds FloatingPlayerActivity's fields to views found by id in a source view, and attaches
 * debounced click listeners that call the activity's play, seek-step and close handlers. unbind
 * reverses all of this, clearing the fields and listeners, and may be called only once.
 */
package com.search.music.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.search.music.mp3.musicplayer.R;

public class FloatingPlayerActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind. A null value marks the bindings as already
   * cleared.
   */
  private FloatingPlayerActivity target;

  /**
   * The clickable views are kept here so unbind can remove their listeners, since some of them
   * have no field on the activity.
   */
  private View nextTenView;

  private View nextThirtyView;

  private View playView;

  private View prevTenView;

  private View prevThirtyView;

  private View closeView;

  /**
   * The Utils lookups fail with an exception when a required id is missing from source or has the
   * wrong type, so the layout must contain all of them.
   */
  public FloatingPlayerActivity_ViewBinding(final FloatingPlayerActivity target, View source) {
    this.target = target;

    View view;
    target.ivBackground = Utils.findRequiredViewAsType(source, R.id.ivBackground, "field 'ivBackground'", ImageView.class);
    target.mProgressLoading = Utils.findRequiredViewAsType(source, R.id.progress_loading, "field 'mProgressLoading'", FrameLayout.class);
    // mainScreen is bound as a plain View, so no type check is applied to it.
    target.mainScreen = Utils.findRequiredView(source, R.id.rlParent, "field 'mainScreen'");
    target.ivAlbumArt = Utils.findRequiredViewAsType(source, R.id.ivAlbumArt, "field 'ivAlbumArt'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvArtist = Utils.findRequiredViewAsType(source, R.id.tvArtist, "field 'tvArtist'", TextView.class);
    // play_play is both a field and a click target, so it is looked up once, cast for the field
    // and also kept as playView.
    view = Utils.findRequiredView(source, R.id.play_play, "field 'play_play' and method 'onPlay'");
    target.play_play = Utils.castView(view, R.id.play_play, "field 'play_play'", ImageView.class);
    playView = view;
    // DebouncingOnClickListener ignores clicks that come in quick succession, so a double tap runs
    // onPlay once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlay();
      }
    });
    target.play_elapsed_time = Utils.findRequiredViewAsType(source, R.id.play_elapsed_time, "field 'play_elapsed_time'", TextView.class);
    target.play_progress = Utils.findRequiredViewAsType(source, R.id.play_progress, "field 'play_progress'", AppCompatSeekBar.class);
    target.play_total_time = Utils.findRequiredViewAsType(source, R.id.play_total_time, "field 'play_total_time'", TextView.class);
    target.cvImage = Utils.findRequiredViewAsType(source, R.id.cvImage, "field 'cvImage'", CardView.class);
    target.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.ll_banner_bottom, "field 'llBannerBottom'", LinearLayout.class);
    // The four seek-step buttons and the close button get only listeners, with no field on the
    // activity.
    view = Utils.findRequiredView(source, R.id.action_prev_10, "method 'onPlayaction_prev_10'");
    prevTenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayaction_prev_10();
      }
    });
    view = Utils.findRequiredView(source, R.id.action_prev_30, "method 'onPlayaction_prev_30'");
    prevThirtyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayaction_prev_30();
      }
    });
    view = Utils.findRequiredView(source, R.id.action_next_30, "method 'onPlayaction_next_30'");
    nextThirtyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayaction_next_30();
      }
    });
    view = Utils.findRequiredView(source, R.id.action_next_10, "method 'onPlayaction_next_10'");
    nextTenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayaction_next_10();
      }
    });
    view = Utils.findRequiredView(source, R.id.play_close, "method 'onPlayClose'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayClose();
      }
    });
  }

  @Override
  public void unbind() {
    FloatingPlayerActivity target = this.target;
    // A second unbind fails instead of clearing things twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the activity from holding views that no longer belong to it.
    target.ivBackground = null;
    target.mProgressLoading = null;
    target.mainScreen = null;
    target.ivAlbumArt = null;
    target.tvTitle = null;
    target.tvArtist = null;
    target.play_play = null;
    target.play_elapsed_time = null;
    target.play_progress = null;
    target.play_total_time = null;
    target.cvImage = null;
    target.llBannerBottom = null;

    // Each listener captures target, so clearing them stops the views from keeping the activity
    // reachable.
    playView.setOnClickListener(null);
    playView = null;
    prevTenView.setOnClickListener(null);
    prevTenView = null;
    prevThirtyView.setOnClickListener(null);
    prevThirtyView = null;
    nextThirtyView.setOnClickListener(null);
    nextThirtyView = null;
    nextTenView.setOnClickListener(null);
    nextTenView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
