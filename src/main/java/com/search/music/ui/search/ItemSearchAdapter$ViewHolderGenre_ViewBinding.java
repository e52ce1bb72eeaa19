/*
 * Attaches the genre holder's art, name, info, more-button and divider fields to the views of an
 * item_artist_list row, and clears them again in unbind.
 */
package com.search.music.ui.search;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.auto.link.textview.AutoLinkTextView;
import com.search.music.R;

public class ItemSearchAdapter$ViewHolderGenre_ViewBinding implements Unbinder {
   private ItemSearchAdapter.ViewHolderGenre target;

   /**
    * Uses the album-named ids of the shared layout. ibItemMore is looked up as ImageButton, while
    * the album and playlist bindings ask for AppCompatImageButton on the same id. Both lookups
    * succeed if the inflated view is an AppCompatImageButton, which extends ImageButton.
    */
   public ItemSearchAdapter$ViewHolderGenre_ViewBinding(ItemSearchAdapter.ViewHolderGenre target, View source) {
      this.target = target;
      target.ivItemArt = Utils.findRequiredViewAsType(source, R.id.iv_item_album_art, "field 'ivItemArt'", ImageView.class);
      target.tvItemName = Utils.findRequiredViewAsType(source, R.id.tv_item_album_name, "field 'tvItemName'", AutoLinkTextView.class);
      target.tvItemInfo = Utils.findRequiredViewAsType(source, R.id.tv_item_album_info, "field 'tvItemInfo'", TextView.class);
      target.ibItemMore = Utils.findRequiredViewAsType(source, R.id.ib_item_album_more, "field 'ibItemMore'", ImageButton.class);
      target.vDivLine = Utils.findRequiredView(source, R.id.v_div_line, "field 'vDivLine'");
   }

   @Override
   public void unbind() {
      ItemSearchAdapter.ViewHolderGenre target = this.target;
      if(target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         this.target = null;
         target.ivItemArt = null;
         target.tvItemName = null;
         target.tvItemInfo = null;
         target.ibItemMore = null;
         target.vDivLine = null;
      }
   }
}
