/*
 * Binds the option text view of one row in the option list and clears it on unbind; a second
 * unbind throws because the held target is nulled first.
 */
package com.search.music.ui.player;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.search.music.R;

public class VolumeAndSpeedOptionAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private VolumeAndSpeedOptionAdapter.ItemViewHolder target;

  public VolumeAndSpeedOptionAdapter$ItemViewHolder_ViewBinding(VolumeAndSpeedOptionAdapter.ItemViewHolder target,
      View source) {
    this.target = target;

    // This lookup is required, so a row layout without tv_option fails here.
    target.tvOption = Utils.findRequiredViewAsType(source, R.id.tv_option, "field 'tvOption'", TextView.class);
  }

  @Override
  public void unbind() {
    VolumeAndSpeedOptionAdapter.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvOption = null;
  }
}
