/*
 * Connects LevelUpMemberFragt's annotated fields and click handler to the views of its layout,
 * following ButterKnife's binding pattern. The constructor looks up each required view, fills the
 * container and button fields, and sends clicks on four views through debouncing listeners to
 * onClickedView. Those four views are kept in fields so unbind can detach their listeners. unbind
 * works once: it clears the target first, nulls the fragment's fields, removes the listeners and
 * then lets the superclass release its own bindings.
 */
package com.search.music.ui.upgrade;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.search.music.R;
import com.search.music.ui.base.RootFrg_ViewBinding;

public class LevelUpMemberFragt_ViewBinding extends RootFrg_ViewBinding {
  private LevelUpMemberFragt target;

  private View viewBtnUpgradeNow;

  private View viewBtnUpgrade;

  private View viewBtnPremium;

  private View viewIvBack;

  public LevelUpMemberFragt_ViewBinding(final LevelUpMemberFragt target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.containerUpgrade = Utils.findRequiredViewAsType(source, R.id.container_upgrade, "field 'containerUpgrade'", ViewGroup.class);
    target.containerPremium = Utils.findRequiredViewAsType(source, R.id.container_premium, "field 'containerPremium'", ViewGroup.class);
    // btn_upgrade_now is both a field and a click source, so it is fetched once as a View for the
    // listener and then cast for the field.
    view = Utils.findRequiredView(source, R.id.btn_upgrade_now, "field 'btnUpgradeNow' and method 'onClickedView'");
    target.btnUpgradeNow = Utils.castView(view, R.id.btn_upgrade_now, "field 'btnUpgradeNow'", AppCompatButton.class);
    viewBtnUpgradeNow = view;
    // The debouncing listener drops rapid repeat taps before onClickedView applies its own
    // throttle check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_upgrade, "method 'onClickedView'");
    viewBtnUpgrade = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_premium, "method 'onClickedView'");
    viewBtnPremium = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedView(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClickedView'");
    viewIvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedView(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LevelUpMemberFragt target = this.target;
    // A second call throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.containerUpgrade = null;
    target.containerPremium = null;
    target.btnUpgradeNow = null;

    viewBtnUpgradeNow.setOnClickListener(null);
    viewBtnUpgradeNow = null;
    viewBtnUpgrade.setOnClickListener(null);
    viewBtnUpgrade = null;
    viewBtnPremium.setOnClickListener(null);
    viewBtnPremium = null;
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;

    super.unbind();
  }
}
