/*
 * Finds the six views of a playlist row and stores them in the holder's fields. Each lookup throws
 * if the row layout lacks the id, and the typed lookups also throw if the view has another type.
 * unbind clears the fields once and rejects a second call. The class name is the holder's binary
 * name, ItemPlaylistAdapter$ViewHolder, plus _ViewBinding, which is how ButterKnife.bind in the
 * holder's constructor finds it.
 */
package com.search.music.ui.playlist.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.search.music.R;

public class ItemPlaylistAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ItemPlaylistAdapter.ViewHolder holder;

  public ItemPlaylistAdapter$ViewHolder_ViewBinding(ItemPlaylistAdapter.ViewHolder holder, View view) {
    this.holder = holder;
    holder.tvItemPlaylistName = Utils.findRequiredViewAsType(view, R.id.tv_item_album_name, "field 'tvItemPlaylistName'", TextView.class);
    holder.ivItemPlaylistArt = Utils.findRequiredViewAsType(view, R.id.iv_item_album_art, "field 'ivItemPlaylistArt'", ImageView.class);
    holder.tvItemPlaylistInfo = Utils.findRequiredViewAsType(view, R.id.tv_item_album_info, "field 'tvItemPlaylistInfo'", TextView.class);
    holder.ibItemPlaylistMore = Utils.findRequiredViewAsType(view, R.id.ib_item_album_more, "field 'ibItemPlaylistMore'", AppCompatImageButton.class);
    holder.vDivLine = Utils.findRequiredView(view, R.id.v_div_line, "field 'vDivLine'");
    holder.ivDrag = Utils.findRequiredView(view, R.id.iv_drag, "field 'ivDrag'");
  }

  @Override
  public void unbind() {
    ItemPlaylistAdapter.ViewHolder holder = this.holder;
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    holder.tvItemPlaylistName = null;
    holder.ivItemPlaylistArt = null;
    holder.tvItemPlaylistInfo = null;
    holder.ibItemPlaylistMore = null;
    holder.vDivLine = null;
    holder.ivDrag = null;
  }
}
