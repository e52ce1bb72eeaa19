/*
 * Puts the dialog's cancel text and guide image into its fields and sends cancel clicks to
 * onCancel. unbind undoes this exactly once: it nulls both fields and removes the click listener.
 */
package com.search.music.ui.playlist.details;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.search.music.R;

public class DragGuideDialog_ViewBinding implements Unbinder {
  private DragGuideDialog target;
  private View cancelView;

  public DragGuideDialog_ViewBinding(final DragGuideDialog target, View view) {
    this.target = target;
    View cancelButton;
    // Each lookup throws if the id is missing from the view. The description string names the
    // field and method in that error.
    cancelButton = Utils.findRequiredView(view, R.id.tv_cancel, "field 'tvCancel' and method 'onCancel'");
    target.tvCancel = Utils.castView(cancelButton, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    // The view is kept so unbind can remove its click listener after the target reference is
    // cleared.
    cancelView = cancelButton;
    cancelButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onCancel(clicked);
      }
    });
    target.imgGuideDrag = Utils.findRequiredViewAsType(view, R.id.img_guide_drag, "field 'imgGuideDrag'", ImageView.class);
  }

  @Override
  public void unbind() {
    DragGuideDialog target = this.target;
    // A second unbind fails here, because the first one already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCancel = null;
    target.imgGuideDrag = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
