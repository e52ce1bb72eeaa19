/*
 * Wires the four buttons of ViewHolderButtons to their click handlers. Each required view is
 * looked up in the source view, stored in its own field and given a debounced listener that calls
 * the matching holder method. findRequiredView fails when an id is absent from the layout. unbind
 * clears every listener and field; the target is nulled first, so a second unbind throws
 * IllegalStateException instead of touching view fields that are already null.
 */
package com.search.music.ui.home.viewholder;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.search.music.R;

public class ViewHolderButtons_ViewBinding implements Unbinder {
  private ViewHolderButtons target;

  private View viewContinuePlay;

  private View viewShuffleAll;

  private View viewSleepTimer;

  private View viewUtilities;

  public ViewHolderButtons_ViewBinding(final ViewHolderButtons target, View source) {
    this.target = target;

    View view;
    // The description string names the handler and appears in the error if the view is missing
    // from the layout.
    view = Utils.findRequiredView(source, R.id.btn_continue_play, "method 'onButtonContinuePlayClicked'");
    viewContinuePlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonContinuePlayClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_shuffle_all, "method 'onButtonShuffleAllClicked'");
    viewShuffleAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonShuffleAllClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sleep_timer, "method 'onButtonSleepTimerClicked'");
    viewSleepTimer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonSleepTimerClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_utilities, "method 'onButtonUtilitiesClicked'");
    viewUtilities = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonUtilitiesClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ViewHolderButtons target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Detaching the listeners drops the anonymous listener objects that keep a reference to the
    // holder.
    viewContinuePlay.setOnClickListener(null);
    viewContinuePlay = null;
    viewShuffleAll.setOnClickListener(null);
    viewShuffleAll = null;
    viewSleepTimer.setOnClickListener(null);
    viewSleepTimer = null;
    viewUtilities.setOnClickListener(null);
    viewUtilities = null;
  }
}
