/*
 * Fills the six view fields of an ItemCysaLiaAdapter.ViewHolder from its item view by id, and
 * clears them again in unbind. Each lookup throws if the id is missing or the view has the wrong
 * type, and unbind can run only once per binding.
 */
package com.search.music.ui.add_from_artist.list.selection;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.auto.link.textview.AutoLinkTextView;
import com.search.music.R;

public class ItemCysaLiaAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which serves as the already-cleared marker.
   */
  private ItemCysaLiaAdapter.ViewHolder target;

  public ItemCysaLiaAdapter$ViewHolder_ViewBinding(ItemCysaLiaAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.ivItemArtistArt = Utils.findRequiredViewAsType(source, R.id.iv_item_artist_art, "field 'ivItemArtistArt'", ImageView.class);
    target.tvItemArtistName = Utils.findRequiredViewAsType(source, R.id.tv_item_artist_name, "field 'tvItemArtistName'", AutoLinkTextView.class);
    target.tvItemArtistInfo = Utils.findRequiredViewAsType(source, R.id.tv_item_artist_info, "field 'tvItemArtistInfo'", TextView.class);
    target.ibItemArtistMore = Utils.findRequiredViewAsType(source, R.id.ib_item_artist_more, "field 'ibItemArtistMore'", ImageButton.class);
    // Bound as a plain View, so any view type with this id is accepted.
    target.vDivLine = Utils.findRequiredView(source, R.id.v_div_line, "field 'vDivLine'");
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkBox, "field 'checkBox'", CheckBox.class);
  }

  @Override
  public void unbind() {
    ItemCysaLiaAdapter.ViewHolder target = this.target;
    // Calling unbind a second time throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivItemArtistArt = null;
    target.tvItemArtistName = null;
    target.tvItemArtistInfo = null;
    target.ibItemArtistMore = null;
    target.vDivLine = null;
    target.checkBox = null;
  }
}
