/*
 * Binds the home fragment's section list and ad container after the parent binding runs, and fails
 * if either ID is missing or has the wrong type. unbind may run only once; it clears both fields
 * and then hands cleanup to the parent.
 */
package com.search.music.ui.home;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.search.music.R;
import com.search.music.ui.base.RootFrg_ViewBinding;

public class FreatureFragt_ViewBinding extends RootFrg_ViewBinding {
  private FreatureFragt target;

  public FreatureFragt_ViewBinding(FreatureFragt target, View source) {
    super(target, source);

    this.target = target;

    target.rvDataSection = Utils.findRequiredViewAsType(source, R.id.rv_data_section, "field 'rvDataSection'", RecyclerView.class);
    target.adContainer = Utils.findRequiredViewAsType(source, R.id.adContainer, "field 'adContainer'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    FreatureFragt target = this.target;
    // Throws on a second call rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvDataSection = null;
    target.adContainer = null;

    super.unbind();
  }
}
