package com.search.music.ui.player;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds the dialog's fields by id. A missing id, or a view of the wrong type, throws at
 * construction.
 */
public class VolumeAndSpeedDialog_ViewBinding implements Unbinder {
  private VolumeAndSpeedDialog target;

  public VolumeAndSpeedDialog_ViewBinding(VolumeAndSpeedDialog target, View source) {
    this.target = target;

    target.rvVolumeOptions = Utils.findRequiredViewAsType(source, 2131363101, "field 'rvVolumeOptions'", RecyclerView.class);
    target.rvSpeedOptions = Utils.findRequiredViewAsType(source, 2131363092, "field 'rvSpeedOptions'", RecyclerView.class);
    target.tvCurrentSpeed = Utils.findRequiredViewAsType(source, 2131363289, "field 'tvCurrentSpeed'", TextView.class);
    target.tvCurrentVolumePercent = Utils.findRequiredViewAsType(source, 2131363290, "field 'tvCurrentVolumePercent'", TextView.class);
    target.sbVolume = Utils.findRequiredViewAsType(source, 2131363113, "field 'sbVolume'", SeekBar.class);
    target.sbSpeed = Utils.findRequiredViewAsType(source, 2131363111, "field 'sbSpeed'", HasMinSeekBar.class);
    target.lbSpeed = Utils.findRequiredView(source, 2131362523, "field 'lbSpeed'");
    target.lbVolum = Utils.findRequiredView(source, 2131362525, "field 'lbVolum'");
    target.imVolum = Utils.findRequiredView(source, 2131363462, "field 'imVolum'");
    target.imSpeed = Utils.findRequiredView(source, 2131363461, "field 'imSpeed'");
  }

  @Override
  public void unbind() {
    VolumeAndSpeedDialog target = this.target;
    // Unbinding twice throws. target is cleared first, so every later call trips this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only fields are cleared; this binding attached no listeners, so there are none to remove.
    target.rvVolumeOptions = null;
    target.rvSpeedOptions = null;
    target.tvCurrentSpeed = null;
    target.tvCurrentVolumePercent = null;
    target.sbVolume = null;
    target.sbSpeed = null;
    target.lbSpeed = null;
    target.lbVolum = null;
    target.imVolum = null;
    target.imSpeed = null;
  }
}
