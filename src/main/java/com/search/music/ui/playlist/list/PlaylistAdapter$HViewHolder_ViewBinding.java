/*
 * Binds the title text view of PlaylistAdapter.HViewHolder from the source view when constructed,
 * and unbind clears that field again. The holder reference is kept only until the first unbind, so
 * a second unbind call throws IllegalStateException.
 */
package com.search.music.ui.playlist.list;

import android.view.View;
import android.widget.TextView;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

public class PlaylistAdapter$HViewHolder_ViewBinding implements Unbinder {
  private PlaylistAdapter.HViewHolder target;

  public PlaylistAdapter$HViewHolder_ViewBinding(PlaylistAdapter.HViewHolder target,
      View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    PlaylistAdapter.HViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
  }
}
