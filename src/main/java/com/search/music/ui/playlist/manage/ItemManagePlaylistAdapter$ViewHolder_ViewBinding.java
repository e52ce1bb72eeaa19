/*
 * Looks up each of the six views in one playlist row by resource id and stores it in the matching
 * field of the given ViewHolder, then sets those same fields back to null on unbind. All lookups
 * run once in the constructor. A lookup fails there if the layout lacks the id or holds a view of
 * another type. unbind clears its own target reference first, so each binding object can be
 * unbound only once.
 */
package com.search.music.ui.playlist.manage;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.search.music.R;

public class ItemManagePlaylistAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ItemManagePlaylistAdapter.ViewHolder target;

  public ItemManagePlaylistAdapter$ViewHolder_ViewBinding(ItemManagePlaylistAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.ivItemDrag = Utils.findRequiredViewAsType(source, R.id.iv_item_drag, "field 'ivItemDrag'", AppCompatImageView.class);
    target.tvItemPlaylistName = Utils.findRequiredViewAsType(source, R.id.tv_item_playlist_name, "field 'tvItemPlaylistName'", TextView.class);
    target.tvItemPlaylistInfo = Utils.findRequiredViewAsType(source, R.id.tv_item_playlist_info, "field 'tvItemPlaylistInfo'", TextView.class);
    target.ivItemPlaylistCover = Utils.findRequiredViewAsType(source, R.id.iv_item_playlist_cover, "field 'ivItemPlaylistCover'", ImageView.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkBox, "field 'checkBox'", AppCompatCheckBox.class);
    // The divider is stored as a plain View, so unlike the five fields above it has no type check.
    target.vDivLine = Utils.findRequiredView(source, R.id.v_div_line, "field 'vDivLine'");
  }

  @Override
  public void unbind() {
    ItemManagePlaylistAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target before clearing the fields marks this binding as spent, which makes a
    // second unbind call throw.
    this.target = null;

    target.ivItemDrag = null;
    target.tvItemPlaylistName = null;
    target.tvItemPlaylistInfo = null;
    target.ivItemPlaylistCover = null;
    target.checkBox = null;
    target.vDivLine = null;
  }
}
