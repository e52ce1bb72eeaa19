/*
 * Connects the artist holder's fields to the views of an item_artist_list row and detaches them on
 * unbind. ButterKnife.bind creates it when the holder is constructed, and it keeps a reference to
 * the holder until unbind.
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

public class ItemSearchAdapter$ViewHolderArtist_ViewBinding implements Unbinder {
   private ItemSearchAdapter.ViewHolderArtist target;

   /**
    * The ids are album-named because artist rows inflate the same layout as album rows; only the
    * target field names differ. A missing id or a mismatched type throws IllegalStateException,
    * and the quoted field name appears in that message.
    */
   public ItemSearchAdapter$ViewHolderArtist_ViewBinding(ItemSearchAdapter.ViewHolderArtist target, View source) {
      this.target = target;
      target.ivItemArtistArt = Utils.findRequiredViewAsType(source, R.id.iv_item_album_art, "field 'ivItemArtistArt'", ImageView.class);
      target.tvItemArtistName = Utils.findRequiredViewAsType(source, R.id.tv_item_album_name, "field 'tvItemArtistName'", AutoLinkTextView.class);
      target.tvItemArtistInfo = Utils.findRequiredViewAsType(source, R.id.tv_item_album_info, "field 'tvItemArtistInfo'", TextView.class);
      target.ibItemArtistMore = Utils.findRequiredViewAsType(source, R.id.ib_item_album_more, "field 'ibItemArtistMore'", AppCompatImageButton.class);
      target.vDivLine = Utils.findRequiredView(source, R.id.v_div_line, "field 'vDivLine'");
   }

   @Override
   public void unbind() {
      ItemSearchAdapter.ViewHolderArtist target = this.target;
      if(target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         this.target = null;
         target.ivItemArtistArt = null;
         target.tvItemArtistName = null;
         target.tvItemArtistInfo = null;
         target.ibItemArtistMore = null;
         target.vDivLine = null;
      }
   }
}
