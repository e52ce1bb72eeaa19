/*
 * Connects OtherSettingSubView to its layout. Four required views are looked up: three are cast to
 * ItemSettingView and one to ViewGroup, and each is stored in its field on the view. All four get
 * debouncing click listeners that call onClickedView, which picks the action by view id. The views
 * are kept here so unbind can strip the listeners and clear the fields.
 */
package com.search.music.ui.settings.subView;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.search.music.R;
import com.search.music.ui.settings.ItemSettingView;

public class OtherSettingSubView_ViewBinding implements Unbinder {
  private OtherSettingSubView target;

  private View view2131363021;

  private View view2131363007;

  private View view2131363045;

  private View view2131363050;

  /**
   * Each findRequiredView fails if source lacks that id, so the layout must contain all four views
   * before any field is set.
   */
  public OtherSettingSubView_ViewBinding(OtherSettingSubView target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.itOwnLockScreen, "field 'itemOwnLock' and method 'onClickedView'");
    target.itemOwnLock = Utils.castView(view, R.id.itOwnLockScreen, "field 'itemOwnLock'", ItemSettingView.class);
    view2131363021 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.itClearNotifyWhenQuit, "field 'itemClearNotification' and method 'onClickedView'");
    target.itemClearNotification = Utils.castView(view, R.id.itClearNotifyWhenQuit, "field 'itemClearNotification'", ItemSettingView.class);
    view2131363007 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.itLimitTrackPlay, "field 'itemTrackLimit' and method 'onClickedView'");
    target.itemTrackLimit = Utils.castView(view, R.id.itLimitTrackPlay, "field 'itemTrackLimit'", ItemSettingView.class);
    view2131363045 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlXiaomiPerm, "field 'rlXiaomiPerm' and method 'onClickedView'");
    // rlXiaomiPerm is cast to ViewGroup, matching its field type; the other three are
    // ItemSettingView.
    target.rlXiaomiPerm = Utils.castView(view, R.id.rlXiaomiPerm, "field 'rlXiaomiPerm'", ViewGroup.class);
    view2131363050 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedView(p0);
      }
    });
  }

  @Override
  public void unbind() {
    OtherSettingSubView target = this.target;
    // Calling unbind twice throws here; OtherSettingSubView catches it during detach.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Cleared first so the binding drops its view reference, and any repeat call is caught by the
    // check above.
    this.target = null;

    target.itemOwnLock = null;
    target.itemClearNotification = null;
    target.itemTrackLimit = null;
    target.rlXiaomiPerm = null;

    view2131363021.setOnClickListener(null);
    view2131363021 = null;
    view2131363007.setOnClickListener(null);
    view2131363007 = null;
    view2131363045.setOnClickListener(null);
    view2131363045 = null;
    view2131363050.setOnClickListener(null);
    view2131363050 = null;
  }
}
