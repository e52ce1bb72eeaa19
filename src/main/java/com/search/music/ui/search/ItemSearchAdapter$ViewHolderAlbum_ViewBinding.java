/*
 * Wires the album row holder's view fields to the views of an inflated row and clears them again
 * later. ButterKnife.bind in the holder's constructor creates this object. The constructor fills
 * the fields, and unbind sets them back to null.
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

public class ItemSearchAdapter$ViewHolderAlbum_ViewBinding implements Unbinder {
   private ItemSearchAdapter.ViewHolderAlbum target;

   /**
    * Each lookup throws IllegalStateException, with the quoted field name in the message, if the
    * id is missing or the view has another type. A layout mismatch therefore fails when the holder
    * is created rather than when a row binds. Album rows use the shared item_artist_list layout.
    */
   public ItemSearchAdapter$ViewHolderAlbum_ViewBinding(ItemSearchAdapter.ViewHolderAlbum target, View source) {
      this.target = target;
      target.ivItemAlbumArt = Utils.findRequiredViewAsType(source, R.id.iv_item_album_art, "field 'ivItemAlbumArt'", ImageView.class);
      target.tvItemAlbumName = Utils.findRequiredViewAsType(source, R.id.tv_item_album_name, "field 'tvItemAlbumName'", AutoLinkTextView.class);
      target.tvItemAlbumInfo = Utils.findRequiredViewAsType(source, R.id.tv_item_album_info, "field 'tvItemAlbumInfo'", TextView.class);
      target.ibItemAlbumMore = Utils.findRequiredViewAsType(source, R.id.ib_item_album_more, "field 'ibItemAlbumMore'", AppCompatImageButton.class);
      target.vDivLine = Utils.findRequiredView(source, R.id.v_div_line, "field 'vDivLine'");
   }

   @Override
   public void unbind() {
      ItemSearchAdapter.ViewHolderAlbum target = this.target;
      if(target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         this.target = null;
         target.ivItemAlbumArt = null;
         target.tvItemAlbumName = null;
         target.tvItemAlbumInfo = null;
         target.ibItemAlbumMore = null;
         target.vDivLine = null;
      }
   }
}
