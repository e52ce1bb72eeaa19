/*
 * Binds the lyric search activity's back icon to onToolbarBackClicked with a debounced click
 * listener. unbind removes that listener and then clears the base bindings; it may run only once.
 */
package com.search.music.ui.tageditor;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.search.music.R;
import com.search.music.ui.base.RootAct_ViewBinding;

/**
 * ButterKnife binding for {@link WebLookForLyricAct}.
 */
public class WebLookForLyricAct_ViewBinding extends RootAct_ViewBinding {
  private WebLookForLyricAct target;

  private View viewToolbarBack;

  public WebLookForLyricAct_ViewBinding(WebLookForLyricAct target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onToolbarBackClicked'");
    viewToolbarBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onToolbarBackClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind finds target already null and throws before touching the view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewToolbarBack.setOnClickListener(null);
    viewToolbarBack = null;

    super.unbind();
  }
}
