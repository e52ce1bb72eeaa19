/*
 * Copies IgnoreListAct's four view fields from the source view by id after the parent binding
 * runs, failing when a required view is missing or of the wrong type. unbind nulls those fields
 * and the stored target, then lets the parent unbind.
 */
package com.search.music.ui.exclude;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.internal.Utils;

import com.search.music.R;
import com.search.music.ui.base.RootAct_ViewBinding;

public class IgnoreListAct_ViewBinding extends RootAct_ViewBinding {
  private IgnoreListAct target;

  public IgnoreListAct_ViewBinding(IgnoreListAct target, View source) {
    super(target, source);

    this.target = target;

    target.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.ll_banner_bottom, "field 'llBannerBottom'", FrameLayout.class);
    target.container = Utils.findRequiredView(source, R.id.container, "field 'container'");
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.hiddenFragContainer = Utils.findRequiredViewAsType(source, R.id.hidden_frag_container, "field 'hiddenFragContainer'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    IgnoreListAct target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is nulled first, so a second unbind hits the check above and throws.
    this.target = null;

    target.llBannerBottom = null;
    target.container = null;
    target.toolbar = null;
    target.hiddenFragContainer = null;

    super.unbind();
  }
}
