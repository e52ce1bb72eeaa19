package com.search.music.ui.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.auto.link.textview.AutoLinkTextView;
import com.search.music.R;

/**
 * Binds ViewHolderAlbum's fields by view id. Each lookup fails if the view is missing from the
 * layout or has the wrong type. These ids are the same ones the artist, genre and playlist
 * bindings use.
 */
public class ItemSearchAdapter$ViewHolderAlbum_ViewBinding implements Unbinder {
   private ItemSearchAdapter.ViewHolderAlbum target;

   public ItemSearchAdapter$ViewHolderAlbum_ViewBinding(ItemSearchAdapter.ViewHolderAlbum target, View source) {
      this.target = target;
      target.ivItemAlbumArt = Utils.findRequiredViewAsType(source, 2131362402, "field 'ivItemAlbumArt'", ImageView.class);
      target.tvItemAlbumName = Utils.findRequiredViewAsType(source, 2131363340, "field 'tvItemAlbumName'", AutoLinkTextView.class);
      target.tvItemAlbumInfo = Utils.findRequiredViewAsType(source, 2131363339, "field 'tvItemAlbumInfo'", TextView.class);
      target.ibItemAlbumMore = Utils.findRequiredViewAsType(source, 2131362350, "field 'ibItemAlbumMore'", AppCompatImageButton.class);
      target.vDivLine = Utils.findRequiredView(source, R.id.v_div_line, "field 'vDivLine'");
   }

   /**
    * Can be called only once; a second call throws IllegalStateException. Nulling the fields
    * releases the holder's references to its views.
    */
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
