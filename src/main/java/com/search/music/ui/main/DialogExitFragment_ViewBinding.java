/*
 * Binds DialogExitFragment to its inflated view: the constructor fills the ads container and
 * thank-you fields and forwards each checkbox change to the fragment's onCheckedChanged. unbind
 * nulls both fields, removes the checkbox listener and drops the fragment, and a second unbind
 * throws. The fragment must call unbind only once, which it does from onDestroyView.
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

public class DialogExitFragment_ViewBinding implements Unbinder {
  private DialogExitFragment target;

  /**
   * Held only so unbind can detach the checkbox listener.
   */
  private View viewNeverShow;

  @UiThread
  public DialogExitFragment_ViewBinding(final DialogExitFragment target, View source) {
    this.target = target;

    View view;
    target.llAdsContainerExit = Utils.findRequiredViewAsType(source, R.id.id_ll_ads_container_exit, "field 'llAdsContainerExit'", ViewGroup.class);
    // Found as a plain View with no type check, because the fragment only changes its visibility.
    target.ivThankYou = Utils.findRequiredView(source, R.id.id_iv_thank_u, "field 'ivThankYou'");
    // A missing checkbox throws here, and the cast below assumes the view is a CompoundButton.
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
    DialogExitFragment target = this.target;
    // Guards against a double unbind, because target is nulled right after this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llAdsContainerExit = null;
    target.ivThankYou = null;

    ((CompoundButton) viewNeverShow).setOnCheckedChangeListener(null);
    viewNeverShow = null;
  }
}
