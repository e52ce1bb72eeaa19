/*
 * Connects the config activity's toolbar, pager, save icon and ad container to the inflated view,
 * and wires a tap on the save icon to onClickSave. Each required lookup throws if its id is
 * missing or has the wrong type. unbind nulls every field, detaches the save listener and then
 * defers to the parent binding; calling it twice throws.
 */
package com.search.music.ui.player.player_theme_manager;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.search.music.R;
import com.search.music.ui.base.RootAct_ViewBinding;

public class PlayingLayoutConfigAct_ViewBinding extends RootAct_ViewBinding {
  private PlayingLayoutConfigAct target;

  /**
   * Kept apart from target.ivSave so the listener can still be removed once that field is nulled.
   */
  private View viewIvSave;

  @UiThread
  public PlayingLayoutConfigAct_ViewBinding(final PlayingLayoutConfigAct target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    // The lookup and the cast are split into two steps, because the raw view is also needed for
    // the listener and the saved reference.
    view = Utils.findRequiredView(source, R.id.ivSave, "field 'ivSave' and method 'onClickSave'");
    target.ivSave = Utils.castView(view, R.id.ivSave, "field 'ivSave'", AppCompatImageView.class);
    viewIvSave = view;
    // Debounced, so a quick double tap on save calls onClickSave once and does not finish the
    // activity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSave();
      }
    });
    target.frBottomNativeAds = Utils.findRequiredViewAsType(source, R.id.frBottomNativeAds, "field 'frBottomNativeAds'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    PlayingLayoutConfigAct target = this.target;
    // Guards against unbinding twice; the target is cleared before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.viewPager = null;
    target.ivSave = null;
    target.frBottomNativeAds = null;

    // Clearing the listener stops a late click from reaching an activity that has been unbound.
    viewIvSave.setOnClickListener(null);
    viewIvSave = null;

    super.unbind();
  }
}
