/*
 * Wires SmartShareDialog to its inflated view. The constructor finds the key field and the OK and
 * Cancel buttons and forwards their debounced clicks to the dialog's handlers. unbind detaches
 * both listeners and clears the field, and the binding cannot be used again after that.
 */
package com.search.music.ui.settings;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.search.music.R;

public class SmartShareDialog_ViewBinding implements Unbinder {
  private SmartShareDialog target;

  /**
   * Kept so unbind can remove the listeners, because the buttons have no field in the dialog.
   */
  private View viewOk;

  private View viewCancel;

  public SmartShareDialog_ViewBinding(final SmartShareDialog target, View source) {
    this.target = target;

    View view;
    target.tv_key_smart_share = Utils.findRequiredViewAsType(source, R.id.tv_key_smart_share, "field 'tv_key_smart_share'", EditText.class);
    view = Utils.findRequiredView(source, R.id.ok, "method 'onclickOk'");
    viewOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclickOk();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onClickCancel'");
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCancel();
      }
    });
  }

  @Override
  public void unbind() {
    SmartShareDialog target = this.target;
    // A second unbind throws because target was already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_key_smart_share = null;

    viewOk.setOnClickListener(null);
    viewOk = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
  }
}
