/*
 * Puts the checkbox, name and drag-handle views of one tab row into the fields of a
 * TabAdapter.ViewHolder when constructed. unbind sets those fields back to null so the holder no
 * longer refers to the row's views.
 */
package com.search.music.ui.settings;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.search.music.R;

public class TabAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TabAdapter.ViewHolder target;

  @UiThread
  public TabAdapter$ViewHolder_ViewBinding(TabAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup fails when the row has no view with that id or the view is not of the given
    // class; the quoted field name appears in that failure's message.
    target.checkBoxTab = Utils.findRequiredViewAsType(source, R.id.checkbox_tab, "field 'checkBoxTab'", CheckBox.class);
    target.tvTabName = Utils.findRequiredViewAsType(source, R.id.tv_tab_name, "field 'tvTabName'", TextView.class);
    target.ivDrag = Utils.findRequiredViewAsType(source, R.id.iv_drag, "field 'ivDrag'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TabAdapter.ViewHolder target = this.target;
    // The first unbind nulls target, so a second unbind on the same binding throws instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkBoxTab = null;
    target.tvTabName = null;
    target.ivDrag = null;
  }
}
