/*
 * Binds the equalizer activity's view fields from its layout and wires the overlay click to
 * clickDisable, then clears all of it on unbind. Each lookup is required: a missing view or one of
 * the wrong type fails with a message that names the field, and for the overlay the method as
 * well. The base binding runs first on construction and last on unbind. Unbind may run only once
 * per binding.
 */
package com.search.music.ui.equalizer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.search.music.R;
import com.search.music.ui.base.RootAct_ViewBinding;

public class ActivityEqualizer_ViewBinding extends RootAct_ViewBinding {
  /**
   * Kept so unbind can clear the activity's fields; null afterwards marks the bindings as cleared.
   */
  private ActivityEqualizer target;

  /**
   * Kept so unbind can remove the click listener from the overlay.
   */
  private View viewDisableEqualizer;

  public ActivityEqualizer_ViewBinding(final ActivityEqualizer target, View source) {
    // The base class binds its own fields first.
    super(target, source);

    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.equalizerSwitch = Utils.findRequiredViewAsType(source, R.id.equalizer_switch, "field 'equalizerSwitch'", SwitchCompat.class);
    target.tvReverbName = Utils.findRequiredViewAsType(source, R.id.tv_reverb_name, "field 'tvReverbName'", TextView.class);
    target.bassController = Utils.findRequiredViewAsType(source, R.id.bass_controller, "field 'bassController'", AnalogController.class);
    target.virtualizerController = Utils.findRequiredViewAsType(source, R.id.virtualizer_controller, "field 'virtualizerController'", AnalogController.class);
    target.lbBass = Utils.findRequiredViewAsType(source, R.id.lb_bass, "field 'lbBass'", TextView.class);
    target.lbVirt = Utils.findRequiredViewAsType(source, R.id.lb_virt, "field 'lbVirt'", TextView.class);
    target.lbUnsupportBass = Utils.findRequiredViewAsType(source, R.id.lb_unsupport_bass, "field 'lbUnsupportBass'", TextView.class);
    target.lbUnsupportVirt = Utils.findRequiredViewAsType(source, R.id.lb_unsupport_virt, "field 'lbUnsupportVirt'", TextView.class);
    target.tvDbMax = Utils.findRequiredViewAsType(source, R.id.tv_db_max, "field 'tvDbMax'", TextView.class);
    target.tvDbMiddle = Utils.findRequiredViewAsType(source, R.id.tv_db_middle, "field 'tvDbMiddle'", TextView.class);
    target.tvDbMin = Utils.findRequiredViewAsType(source, R.id.tv_db_min, "field 'tvDbMin'", TextView.class);
    target.llBandContainer = Utils.findRequiredViewAsType(source, R.id.ll_equalizer_sliders, "field 'llBandContainer'", LinearLayout.class);
    target.flEffectArea = Utils.findRequiredViewAsType(source, R.id.fr_this_area, "field 'flEffectArea'", ViewGroup.class);
    target.llBassContainer = Utils.findRequiredViewAsType(source, R.id.ll_bass_panel, "field 'llBassContainer'", ViewGroup.class);
    target.llVirtualContainer = Utils.findRequiredViewAsType(source, R.id.ll_virt_panel, "field 'llVirtualContainer'", ViewGroup.class);
    // One lookup serves both the field and the click handler, so the error text names both.
    View view = Utils.findRequiredView(source, R.id.fr_disable_equalizer, "field 'fr_disable_equalizer' and method 'clickDisable'");
    target.fr_disable_equalizer = Utils.castView(view, R.id.fr_disable_equalizer, "field 'fr_disable_equalizer'", FrameLayout.class);
    viewDisableEqualizer = view;
    // ButterKnife's debouncing listener, so rapid repeat taps are dropped before they reach
    // clickDisable.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickDisable();
      }
    });
    target.txt_please_enable_equalizer = Utils.findRequiredViewAsType(source, R.id.txt_please_enable_equalizer, "field 'txt_please_enable_equalizer'", TextView.class);
    target.frAdTopContainer = Utils.findRequiredViewAsType(source, R.id.fr_ad_top_container, "field 'frAdTopContainer'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    ActivityEqualizer target = this.target;
    // A second unbind fails here instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.equalizerSwitch = null;
    target.tvReverbName = null;
    target.bassController = null;
    target.virtualizerController = null;
    target.lbBass = null;
    target.lbVirt = null;
    target.lbUnsupportBass = null;
    target.lbUnsupportVirt = null;
    target.tvDbMax = null;
    target.tvDbMiddle = null;
    target.tvDbMin = null;
    target.llBandContainer = null;
    target.flEffectArea = null;
    target.llBassContainer = null;
    target.llVirtualContainer = null;
    target.fr_disable_equalizer = null;
    target.txt_please_enable_equalizer = null;
    target.frAdTopContainer = null;

    // Removes the listener so the overlay no longer refers to the activity.
    viewDisableEqualizer.setOnClickListener(null);
    viewDisableEqualizer = null;

    // The base class fields are cleared last, the reverse of construction.
    super.unbind();
  }
}
