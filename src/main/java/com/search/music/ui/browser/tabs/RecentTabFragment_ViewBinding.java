/*
 * Butter Knife binding for RecentTabFragment, layered on RootFrg's binding. The constructor sets
 * toolbar and rvRecentTabs and sends btnMore clicks through a DebouncingOnClickListener to
 * onClickView. unbind clears these fields and the click listener before calling the parent unbind,
 * and throws if it is called twice.
 */
package com.search.music.ui.browser.tabs;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.search.music.R;
import com.search.music.ui.base.RootFrg_ViewBinding;

public class RecentTabFragment_ViewBinding extends RootFrg_ViewBinding {
  private RecentTabFragment fragment;

  /**
   * Kept so that unbind can remove the click listener from the btnMore view.
   */
  private View clickableView;

  public RecentTabFragment_ViewBinding(final RecentTabFragment target, View source) {
    super(target, source);

    this.fragment = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rvRecentTabs = Utils.findRequiredViewAsType(source, R.id.rvRecentTabs, "field 'rvRecentTabs'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btnMore, "method 'onClickView'");
    clickableView = view;
    // DebouncingOnClickListener ignores more clicks until the current one has been handled on the
    // main thread, so a quick double tap opens a single popup.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RecentTabFragment target = fragment;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    fragment = null;

    target.toolbar = null;
    target.rvRecentTabs = null;

    clickableView.setOnClickListener(null);
    clickableView = null;

    // Runs last, so the parent binding releases its own views only after this class's fields are
    // cleared.
    super.unbind();
  }
}
