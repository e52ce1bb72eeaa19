/*
 * Binds the folder holder's views, including the two nested ViewGroups whose clickability the
 * holder toggles, and nulls them on unbind. ButterKnife.bind in the holder constructor builds this
 * object. That happens before the holder reads ibItemFolderMore's drawable and changes the
 * buttons' visibility, so those fields are already set.
 */
package com.search.music.ui.search;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.auto.link.textview.AutoLinkTextView;
import com.search.music.R;

public class ItemSearchAdapter$ViewHolderFolder_ViewBinding implements Unbinder {
   private ItemSearchAdapter.ViewHolderFolder target;

   /**
    * Each required lookup throws IllegalStateException, naming the quoted field, if
    * item_search_folder lacks the id or the view's class differs. contentFolder and
    * containerFolder are typed only as ViewGroup, so any container class in the layout satisfies
    * them.
    */
   public ItemSearchAdapter$ViewHolderFolder_ViewBinding(ItemSearchAdapter.ViewHolderFolder target, View source) {
      this.target = target;
      target.ivItemFolderAvatar = Utils.findRequiredViewAsType(source, R.id.iv_item_folder_avatar, "field 'ivItemFolderAvatar'", ImageView.class);
      target.tvItemFolderTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_folder_title, "field 'tvItemFolderTitle'", AutoLinkTextView.class);
      target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
      target.ibItemFolderMore = Utils.findRequiredViewAsType(source, R.id.ib_item_folder_more, "field 'ibItemFolderMore'", ImageButton.class);
      target.ibItemAdd = Utils.findRequiredViewAsType(source, R.id.ib_item_add, "field 'ibItemAdd'", ImageButton.class);
      target.vDivLine = Utils.findRequiredView(source, R.id.v_div_line, "field 'vDivLine'");
      target.contentFolder = Utils.findRequiredViewAsType(source, R.id.content_folder, "field 'contentFolder'", ViewGroup.class);
      target.containerFolder = Utils.findRequiredViewAsType(source, R.id.container_folder, "field 'containerFolder'", ViewGroup.class);
   }

   @Override
   public void unbind() {
      ItemSearchAdapter.ViewHolderFolder target = this.target;
      if(target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         this.target = null;
         target.ivItemFolderAvatar = null;
         target.tvItemFolderTitle = null;
         target.tvCount = null;
         target.ibItemFolderMore = null;
         target.ibItemAdd = null;
         target.vDivLine = null;
         target.contentFolder = null;
         target.containerFolder = null;
      }
   }
}
