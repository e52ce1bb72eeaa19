/*
 * Copies the three views of a preview tab row into its holder and clears them again. The
 * constructor looks up each view by id in the row view and stores it in a holder field; each
 * lookup fails if that id is missing from the layout. unbind sets the same fields to null.
 */
package com.search.music.ui.theme;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.search.music.R;

public class PrevTabsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PrevTabsAdapter.ViewHolder target;

  @UiThread
  public PrevTabsAdapter$ViewHolder_ViewBinding(PrevTabsAdapter.ViewHolder target, View source) {
    this.target = target;

    target.tvTabName = Utils.findRequiredViewAsType(source, R.id.tvTabName, "field 'tvTabName'", TextView.class);
    target.lineUnselect = Utils.findRequiredView(source, R.id.line_unselect, "field 'lineUnselect'");
    target.lineSelect = Utils.findRequiredView(source, R.id.line_selected, "field 'lineSelect'");
  }

  @Override
  public void unbind() {
    PrevTabsAdapter.ViewHolder target = this.target;
    // A second call to unbind fails here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTabName = null;
    target.lineUnselect = null;
    target.lineSelect = null;
  }
}
