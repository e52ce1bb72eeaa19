/*
 * ButterKnife binding for the SmartPlayListTracking dialog view. It fills the radio group, custom
 * radio button and manual input fields, and wires click listeners: the custom button calls
 * onOptionOther, the input calls onClickEdit, and each of the seven fixed-day buttons calls
 * onOptionChoose with the clicked view. Those handlers read the fields assigned here, so the
 * binding must exist before the dialog is used. unbind removes all nine listeners and nulls the
 * three fields.
 */
package com.search.music.ui.settings.display;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.search.music.R;

public class SmartPlayListTracking_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; a null value means the bindings are gone.
   */
  private SmartPlayListTracking target;

  private View viewRadCustom;

  private View viewEtManualInput;

  private View viewRad1;

  private View viewRad7;

  private View viewRad30;

  private View viewRad90;

  private View viewRad180;

  private View viewRad365;

  private View viewRadUnlimited;

  @UiThread
  public SmartPlayListTracking_ViewBinding(final SmartPlayListTracking target, View source) {
    this.target = target;

    View view;
    // The radio group is only a field, not a click target, so no view reference is kept for it.
    target.radioGroupOption = Utils.findRequiredViewAsType(source, R.id.radio_group_option, "field 'radioGroupOption'", RadioGroup.class);
    // rad_custom is found once, cast into radCustom, and also kept for listener removal.
    view = Utils.findRequiredView(source, R.id.rad_custom, "field 'radCustom' and method 'onOptionOther'");
    target.radCustom = Utils.castView(view, R.id.rad_custom, "field 'radCustom'", RadioButton.class);
    viewRadCustom = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOptionOther();
      }
    });
    // Clicks on the input switch the dialog to the custom option through onClickEdit; its focus
    // listener is set separately in showDaysDialog.
    view = Utils.findRequiredView(source, R.id.et_manual_input, "field 'etManualInput' and method 'onClickEdit'");
    target.etManualInput = Utils.castView(view, R.id.et_manual_input, "field 'etManualInput'", EditText.class);
    viewEtManualInput = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickEdit();
      }
    });
    // The seven fixed-day buttons share onOptionChoose, which tells them apart by the id of the
    // passed view; they have no fields, so only the views are kept.
    view = Utils.findRequiredView(source, R.id.rad_1, "method 'onOptionChoose'");
    viewRad1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Passes the clicked view itself, whose id selects the day count; for example, rad_30
        // gives 30.
        target.onOptionChoose(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rad_7, "method 'onOptionChoose'");
    viewRad7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOptionChoose(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rad_30, "method 'onOptionChoose'");
    viewRad30 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOptionChoose(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rad_90, "method 'onOptionChoose'");
    viewRad90 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOptionChoose(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rad_180, "method 'onOptionChoose'");
    viewRad180 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOptionChoose(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rad_365, "method 'onOptionChoose'");
    viewRad365 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOptionChoose(v);
      }
    });
    // In onOptionChoose, rad_unlimited maps to 100000 days.
    view = Utils.findRequiredView(source, R.id.rad_unlimited, "method 'onOptionChoose'");
    viewRadUnlimited = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOptionChoose(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SmartPlayListTracking target = this.target;
    // Calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.radioGroupOption = null;
    target.radCustom = null;
    target.etManualInput = null;

    // Removing each listener drops the anonymous objects that hold the final target reference.
    viewRadCustom.setOnClickListener(null);
    viewRadCustom = null;
    viewEtManualInput.setOnClickListener(null);
    viewEtManualInput = null;
    viewRad1.setOnClickListener(null);
    viewRad1 = null;
    viewRad7.setOnClickListener(null);
    viewRad7 = null;
    viewRad30.setOnClickListener(null);
    viewRad30 = null;
    viewRad90.setOnClickListener(null);
    viewRad90 = null;
    viewRad180.setOnClickListener(null);
    viewRad180 = null;
    viewRad365.setOnClickListener(null);
    viewRad365 = null;
    viewRadUnlimited.setOnClickListener(null);
    viewRadUnlimited = null;
  }
}
