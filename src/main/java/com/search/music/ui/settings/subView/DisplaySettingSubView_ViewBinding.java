/*
 * Connects DisplaySettingSubView to its inflated layout. The constructor looks up three required
 * views, stores one as itemRememberTab, and routes clicks through debouncing listeners to
 * onClickedView or onFindDuplicate. The view references are kept so unbind can remove those
 * listeners again.
 */
package com.search.music.ui.settings.subView;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.search.music.R;
import com.search.music.ui.settings.ItemSettingView;

public class DisplaySettingSubView_ViewBinding implements Unbinder {
  private DisplaySettingSubView target;

  private View view2131363028;

  private View view2131363036;

  private View view2131363144;

  /**
   * findRequiredView fails when source lacks the id; the quoted text names the field or method
   * that needed it.
   */
  public DisplaySettingSubView_ViewBinding(DisplaySettingSubView target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.itRemeberTabPosition, "field 'itemRememberTab' and method 'onClickedView'");
    target.itemRememberTab = Utils.castView(view, R.id.itRemeberTabPosition, "field 'itemRememberTab'", ItemSettingView.class);
    view2131363028 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llEditTab, "method 'onClickedView'");
    view2131363036 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnFindDuplicate, "method 'onFindDuplicate'");
    view2131363144 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFindDuplicate();
      }
    });
  }

  @Override
  public void unbind() {
    DisplaySettingSubView target = this.target;
    // Calling unbind twice throws here; the sub-view catches this in onDetachedFromWindow.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Cleared first so this binding keeps no reference to the view, and any later unbind hits the
    // check above.
    this.target = null;

    target.itemRememberTab = null;

    view2131363028.setOnClickListener(null);
    view2131363028 = null;
    view2131363036.setOnClickListener(null);
    view2131363036 = null;
    view2131363144.setOnClickListener(null);
    view2131363144 = null;
  }
}
