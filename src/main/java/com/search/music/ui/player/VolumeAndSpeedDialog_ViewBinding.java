/*
 * Connects a VolumeAndSpeedDialog's annotated view fields to views found by id in a source view,
 * and clears them again on unbind. Every lookup is required, so a layout missing any of the ten
 * ids fails at construction, and the speed slider must also be a HasMinSeekBar. No click listeners
 * are attached, so unbind only nulls the fields.
 */
package com.search.music.ui.player;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.search.music.R;

public class VolumeAndSpeedDialog_ViewBinding implements Unbinder {
  private VolumeAndSpeedDialog target;

  /**
   * speedLabel is not bound here; it is set through the dialog's constructor.
   */
  public VolumeAndSpeedDialog_ViewBinding(VolumeAndSpeedDialog target, View source) {
    this.target = target;

    target.rvVolumeOptions = Utils.findRequiredViewAsType(source, R.id.rv_volume_options, "field 'rvVolumeOptions'", RecyclerView.class);
    target.rvSpeedOptions = Utils.findRequiredViewAsType(source, R.id.rv_speed_options, "field 'rvSpeedOptions'", RecyclerView.class);
    target.tvCurrentSpeed = Utils.findRequiredViewAsType(source, R.id.tv_current_speed, "field 'tvCurrentSpeed'", TextView.class);
    target.tvCurrentVolumePercent = Utils.findRequiredViewAsType(source, R.id.tv_current_volume_percent, "field 'tvCurrentVolumePercent'", TextView.class);
    target.sbVolume = Utils.findRequiredViewAsType(source, R.id.sb_volume, "field 'sbVolume'", SeekBar.class);
    target.sbSpeed = Utils.findRequiredViewAsType(source, R.id.sb_speed, "field 'sbSpeed'", HasMinSeekBar.class);
    target.lbSpeed = Utils.findRequiredView(source, R.id.lb_speed, "field 'lbSpeed'");
    target.lbVolum = Utils.findRequiredView(source, R.id.lb_volum, "field 'lbVolum'");
    target.imVolum = Utils.findRequiredView(source, R.id.im_volum, "field 'imVolum'");
    target.imSpeed = Utils.findRequiredView(source, R.id.im_speed, "field 'imSpeed'");
  }

  @Override
  public void unbind() {
    VolumeAndSpeedDialog target = this.target;
    // target is cleared before the fields, so a second unbind throws instead of repeating the
    // work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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
