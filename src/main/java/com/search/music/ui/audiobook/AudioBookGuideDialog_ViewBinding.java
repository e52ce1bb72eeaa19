/*
 * Binds the guide dialog's cancel view. The constructor stores it in the dialog's tvCancel field
 * and sets a debounced listener that calls onCancel, and unbind() clears the field and the
 * listener.
 */
package com.search.music.ui.audiobook;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.search.music.R;

/**
 * Implements Unbinder directly, so there is no base binding to unbind.
 */
public class AudioBookGuideDialog_ViewBinding implements Unbinder {
  private AudioBookGuideDialog target;

  private View cancelView;

  public AudioBookGuideDialog_ViewBinding(final AudioBookGuideDialog target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the typed tvCancel field and the listener.
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onCancel'");
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancel(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AudioBookGuideDialog target = this.target;
    // Throws when this binding was already unbound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCancel = null;

    // The listener is removed so the view no longer calls back into the dialog.
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
