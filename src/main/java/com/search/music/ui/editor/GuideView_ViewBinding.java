/*
 * Binds GuideView's check box field and forwards its clicks to onCheck. unbind nulls the field and
 * removes the listener, and it works only once.
 */
package com.search.music.ui.editor;

import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.search.music.R;

public class GuideView_ViewBinding implements Unbinder {
  private GuideView target;

  private View checkButtonView;

  @UiThread
  public GuideView_ViewBinding(final GuideView target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.check_btn, "field 'mCheckButton' and method 'onCheck'");
    target.mCheckButton = Utils.castView(view, R.id.check_btn, "field 'mCheckButton'", CheckBox.class);
    checkButtonView = view;
    // ButterKnife's DebouncingOnClickListener calls doClick, which passes the click on to
    // GuideView.onCheck.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCheck(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GuideView target = this.target;
    // The first unbind nulls target, so a second call throws here before it touches the already
    // cleared view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCheckButton = null;

    checkButtonView.setOnClickListener(null);
    checkButtonView = null;
  }
}
