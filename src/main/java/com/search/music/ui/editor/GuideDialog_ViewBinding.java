/*
 * Binding for GuideDialog that looks up check_btn as a CheckBox and then throws from its
 * constructor; its unbind always throws IllegalStateException.
 */
package com.search.music.ui.editor;

import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.search.music.R;

public class GuideDialog_ViewBinding implements Unbinder {
  public GuideDialog_ViewBinding(GuideDialog target, View source) {
    View view = Utils.findRequiredView(source, R.id.check_btn, "field 'mCheckButton' and method 'onCheck'");
    CheckBox checkBox = Utils.castView(view, R.id.check_btn, "field 'mCheckButton'", CheckBox.class);
    throw null;
  }

  @Override
  public void unbind() {
    throw new IllegalStateException("Bindings already cleared.");
  }
}
