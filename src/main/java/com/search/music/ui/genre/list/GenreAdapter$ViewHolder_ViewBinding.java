/*
 * Fills the view fields of GenreAdapter.ViewHolder from a row view and clears them on unbind. The
 * four required views must be present with the right type, or the lookup fails at once. The
 * divider is looked up with plain findViewById to match its @Nullable field, so a row layout
 * without v_div_line leaves it null instead of failing.
 */
package com.search.music.ui.genre.list;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.search.music.R;

public class GenreAdapter$ViewHolder_ViewBinding implements Unbinder {
  private GenreAdapter.ViewHolder target;

  @UiThread
  public GenreAdapter$ViewHolder_ViewBinding(GenreAdapter.ViewHolder target, View source) {
    this.target = target;

    target.ivItemArt = Utils.findRequiredViewAsType(source, R.id.iv_item_art, "field 'ivItemArt'", ImageView.class);
    target.tvItemName = Utils.findRequiredViewAsType(source, R.id.tv_item_name, "field 'tvItemName'", TextView.class);
    target.tvItemInfo = Utils.findRequiredViewAsType(source, R.id.tv_item_info, "field 'tvItemInfo'", TextView.class);
    target.ibItemMore = Utils.findRequiredViewAsType(source, R.id.ib_item_more, "field 'ibItemMore'", ImageButton.class);
    target.vDivLine = source.findViewById(R.id.v_div_line);
  }

  @Override
  @CallSuper
  public void unbind() {
    GenreAdapter.ViewHolder target = this.target;
    // A nulled target means unbind already ran, so a repeat call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivItemArt = null;
    target.tvItemName = null;
    target.tvItemInfo = null;
    target.ibItemMore = null;
    target.vDivLine = null;
  }
}
