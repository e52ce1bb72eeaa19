/*
 * Binds MStyleAdapter.ViewHolder's accent circle by id from the item view and nulls it on unbind.
 * A missing view fails at bind time, and a second unbind throws.
 */
package com.search.music.ui.theme;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.search.music.R;

public class MStyleAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MStyleAdapter.ViewHolder target;

  public MStyleAdapter$ViewHolder_ViewBinding(MStyleAdapter.ViewHolder target, View source) {
    this.target = target;

    target.cirAccent = Utils.findRequiredView(source, R.id.cir_accent, "field 'cirAccent'");
  }

  @Override
  public void unbind() {
    MStyleAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cirAccent = null;
  }
}
