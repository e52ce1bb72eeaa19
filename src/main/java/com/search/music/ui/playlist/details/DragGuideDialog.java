/*
 * Shows a title-less dialog on a transparent window that plays a frame animation showing how to
 * drag, and closes when the cancel text is tapped. The constructor starts the animation. dismiss
 * stops it and drops it, so the animation does not run after the dialog closes.
 */
package com.search.music.ui.playlist.details;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.search.music.R;

public class DragGuideDialog extends Dialog {

  private Context context;
  @BindView(R.id.tv_cancel) TextView tvCancel;
  @BindView(R.id.img_guide_drag) ImageView imgGuideDrag;
  AnimationDrawable guideAnimation;

  public DragGuideDialog(Context context) {
    super(context);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    setContentView(R.layout.dialog_drag_guide);

    // Binding has to follow setContentView, because the views are looked up in the content that
    // was just set.
    ButterKnife.bind(this);

    this.context = context;

    this.imgGuideDrag.setBackgroundResource(R.drawable.guide_drag);
    // The cast works only if guide_drag is an animation-list drawable; any other drawable makes it
    // throw ClassCastException.
    this.guideAnimation = (AnimationDrawable) this.imgGuideDrag.getBackground();

    this.guideAnimation.start();
  }

  @Override public void dismiss() {
    // The null check lets dismiss run more than once without touching an animation that was
    // already dropped.
    if (this.guideAnimation != null) {
      this.guideAnimation.stop();
      this.guideAnimation = null;
    }
    super.dismiss();
  }

  @OnClick(R.id.tv_cancel) public void onCancel(View view) {
    dismiss();
  }
}
