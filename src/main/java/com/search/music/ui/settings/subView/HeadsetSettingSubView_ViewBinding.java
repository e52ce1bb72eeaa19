/*
 * Connects HeadsetSettingSubView to its layout. Both required views are cast to ItemSettingView,
 * stored in the view's fields, and given debouncing click listeners that call onClickedView, which
 * tells them apart by id. unbind clears the fields and listeners and throws IllegalStateException
 * if run twice.
 */
package com.search.music.ui.settings.subView;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.search.music.R;
import com.search.music.ui.settings.ItemSettingView;

public class HeadsetSettingSubView_ViewBinding implements Unbinder {
  private HeadsetSettingSubView target;

  private View view2131363048;

  private View view2131363015;

  public HeadsetSettingSubView_ViewBinding(HeadsetSettingSubView target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.itViaBluetooth, "field 'itemViaBluetooth' and method 'onClickedView'");
    target.itemViaBluetooth = Utils.castView(view, R.id.itViaBluetooth, "field 'itemViaBluetooth'", ItemSettingView.class);
    view2131363048 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.itHeadPhoneDetach, "field 'itemHeadphone' and method 'onClickedView'");
    target.itemHeadphone = Utils.castView(view, R.id.itHeadPhoneDetach, "field 'itemHeadphone'", ItemSettingView.class);
    view2131363015 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedView(p0);
      }
    });
  }

  @Override
  public void unbind() {
    HeadsetSettingSubView target = this.target;
    // A second unbind call throws; the sub-view logs it in onDetachedFromWindow.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Cleared before the fields so this binding holds no view reference afterwards.
    this.target = null;

    target.itemViaBluetooth = null;
    target.itemHeadphone = null;

    view2131363048.setOnClickListener(null);
    view2131363048 = null;
    view2131363015.setOnClickListener(null);
    view2131363015 = null;
  }
}
