/*
 * Binds DialogExitFragment_New to its inflated view: the constructor fills the ads container field
 * and forwards each checkbox change to the fragment's onCheckedChanged. unbind reverses this by
 * clearing the field, removing the checkbox listener and dropping the fragment, and a second
 * unbind throws.
 */
package com.search.music.ui.main;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.search.music.R;

public class DialogExitFragment_New_ViewBinding implements Unbinder {
  private DialogExitFragment_New target;

  /**
   * Kept so unbind can remove the listener it put on the checkbox.
   */
  private View viewNeverShow;

  @UiThread
  public DialogExitFragment_New_ViewBinding(final DialogExitFragment_New target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view is not a ViewGroup, and the message names the field
    // it was for.
    target.llAdsContainerExit = Utils.findRequiredViewAsType(source, R.id.id_ll_ads_container_exit, "field 'llAdsContainerExit'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.id_cb_never_view, "method 'onCheckedChanged'");
    viewNeverShow = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onCheckedChanged(isChecked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DialogExitFragment_New target = this.target;
    // A second unbind throws, because the first one has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llAdsContainerExit = null;

    ((CompoundButton) viewNeverShow).setOnCheckedChangeListener(null);
    viewNeverShow = null;
  }
}
