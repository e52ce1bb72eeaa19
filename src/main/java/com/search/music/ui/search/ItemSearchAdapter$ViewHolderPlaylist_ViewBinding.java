/*
 * Fills the playlist holder's five view fields from an inflated item_artist_list row and empties
 * them on unbind. ButterKnife.bind in the holder constructor creates it.
 */
package com.search.music.ui.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.auto.link.textview.AutoLinkTextView;
import com.search.music.R;

public class ItemSearchAdapter$ViewHolderPlaylist_ViewBinding implements Unbinder {
   private ItemSearchAdapter.ViewHolderPlaylist target;

   /**
    * The lookups are independent, so their order has no effect. Each one throws
    * IllegalStateException naming its field if the album-named id is missing or its view has the
    * wrong type, which surfaces as soon as the first playlist row is created.
    */
   public ItemSearchAdapter$ViewHolderPlaylist_ViewBinding(ItemSearchAdapter.ViewHolderPlaylist target, View source) {
      this.target = target;
      target.tvItemPlaylistName = Utils.findRequiredViewAsType(source, R.id.tv_item_album_name, "field 'tvItemPlaylistName'", AutoLinkTextView.class);
      target.ivItemPlaylistArt = Utils.findRequiredViewAsType(source, R.id.iv_item_album_art, "field 'ivItemPlaylistArt'", ImageView.class);
      target.tvItemPlaylistInfo = Utils.findRequiredViewAsType(source, R.id.tv_item_album_info, "field 'tvItemPlaylistInfo'", TextView.class);
      target.ibItemPlaylistMore = Utils.findRequiredViewAsType(source, R.id.ib_item_album_more, "field 'ibItemPlaylistMore'", AppCompatImageButton.class);
      target.vDivLine = Utils.findRequiredView(source, R.id.v_div_line, "field 'vDivLine'");
   }

   @Override
   public void unbind() {
      ItemSearchAdapter.ViewHolderPlaylist target = this.target;
      if(target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         this.target = null;
         target.tvItemPlaylistName = null;
         target.ivItemPlaylistArt = null;
         target.tvItemPlaylistInfo = null;
         target.ibItemPlaylistMore = null;
         target.vDivLine = null;
      }
   }
}
