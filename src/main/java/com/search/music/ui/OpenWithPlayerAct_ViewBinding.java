/*
 * Binds an OpenWithPlayerAct's views from a root view, wires seven click handlers to its methods,
 * and later undoes both. The constructor looks up each view by id, checks its type, and stores it
 * in the activity's fields. Every clickable view gets a DebouncingOnClickListener that calls one
 * activity method, and is also kept in a private field here. unbind uses those fields to detach
 * the listeners, and it may be called only once.
 */
package com.search.music.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.search.music.R;

public class OpenWithPlayerAct_ViewBinding implements Unbinder {
  /**
   * Used by unbind to reach the activity's fields; unbind sets it to null, and that null marks the
   * bindings as cleared.
   */
  private OpenWithPlayerAct target;

  /**
   * This and the six fields below keep the clickable views only so unbind can remove their
   * listeners.
   */
  private View playView;

  private View openHintView;

  private View prev10View;

  private View prev30View;

  private View next30View;

  private View next10View;

  private View closeView;

  public OpenWithPlayerAct_ViewBinding(final OpenWithPlayerAct target, View source) {
    this.target = target;

    // Reused for each view that needs a click handler, so the same View object is stored, cast and
    // given its listener.
    View view;
    // findRequiredViewAsType throws if source has no view with this id or the view is not of the
    // given class; the quoted text names the field in that error.
    target.ivBackground = Utils.findRequiredViewAsType(source, R.id.iv_background, "field 'ivBackground'", ImageView.class);
    target.mainScreen = Utils.findRequiredView(source, R.id.main_screen, "field 'mainScreen'");
    target.ivAlbumArt = Utils.findRequiredViewAsType(source, R.id.iv_album_art, "field 'ivAlbumArt'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvArtist = Utils.findRequiredViewAsType(source, R.id.tv_artist, "field 'tvArtist'", TextView.class);
    // Fetched uncast first because this view needs both a typed field in the activity and a
    // listener; castView then checks the type for the field.
    view = Utils.findRequiredView(source, R.id.play_play, "field 'play_play' and method 'onPlay'");
    target.play_play = Utils.castView(view, R.id.play_play, "field 'play_play'", ImageView.class);
    playView = view;
    // Clicks go through ButterKnife's debouncing listener before onPlay runs, so a rapid second
    // click does not call it twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlay();
      }
    });
    target.play_elapsed_time = Utils.findRequiredViewAsType(source, R.id.play_elapsed_time, "field 'play_elapsed_time'", TextView.class);
    target.play_progress = Utils.findRequiredViewAsType(source, R.id.play_progress, "field 'play_progress'", AppCompatSeekBar.class);
    target.play_total_time = Utils.findRequiredViewAsType(source, R.id.play_total_time, "field 'play_total_time'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_open_hint, "field 'tvOpenHint' and method 'onOpenHintClick'");
    target.tvOpenHint = Utils.castView(view, R.id.tv_open_hint, "field 'tvOpenHint'", TextView.class);
    openHintView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOpenHintClick();
      }
    });
    target.tvOpenHintExplain = Utils.findRequiredViewAsType(source, R.id.tv_open_hint_explain, "field 'tvOpenHintExplain'", TextView.class);
    target.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.ll_banner_bottom, "field 'llBannerBottom'", FrameLayout.class);
    target.progressBar1 = Utils.findRequiredView(source, R.id.progress_bar_1, "field 'progressBar1'");
    // The four seek buttons and the close button have no field in the activity; only their
    // listener and the private reference are set.
    view = Utils.findRequiredView(source, R.id.playaction_prev_10, "method 'onPlayaction_prev_10'");
    prev10View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayaction_prev_10();
      }
    });
    view = Utils.findRequiredView(source, R.id.playaction_prev_30, "method 'onPlayaction_prev_30'");
    prev30View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayaction_prev_30();
      }
    });
    view = Utils.findRequiredView(source, R.id.playaction_next_30, "method 'onPlayaction_next_30'");
    next30View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayaction_next_30();
      }
    });
    view = Utils.findRequiredView(source, R.id.playaction_next_10, "method 'onPlayaction_next_10'");
    next10View = view;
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
    OpenWithPlayerAct target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the work below makes any later call fail at the check above.
    this.target = null;

    // Drops the activity's references to the layout's views.
    target.ivBackground = null;
    target.mainScreen = null;
    target.ivAlbumArt = null;
    target.tvTitle = null;
    target.tvArtist = null;
    target.play_play = null;
    target.play_elapsed_time = null;
    target.play_progress = null;
    target.play_total_time = null;
    target.tvOpenHint = null;
    target.tvOpenHintExplain = null;
    target.llBannerBottom = null;
    target.progressBar1 = null;

    // Each listener is an anonymous class holding target, so it is removed before the reference is
    // dropped; otherwise the view would keep the activity reachable.
    playView.setOnClickListener(null);
    playView = null;
    openHintView.setOnClickListener(null);
    openHintView = null;
    prev10View.setOnClickListener(null);
    prev10View = null;
    prev30View.setOnClickListener(null);
    prev30View = null;
    next30View.setOnClickListener(null);
    next30View = null;
    next10View.setOnClickListener(null);
    next10View = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
