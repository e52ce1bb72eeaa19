/*
 * Populates the audiobook holder's nine view fields from an inflated item_search_audiobook row,
 * and unbind releases them. The holder's constructor calls ButterKnife.bind, which builds this
 * class. The holder then hides three of these views at once, so they must already be bound by the
 * time that code runs.
 */
package com.search.music.ui.search;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.auto.link.textview.AutoLinkTextView;
import com.search.music.R;

public class ItemSearchAdapter$ViewHolderAudioBook_ViewBinding implements Unbinder {
   private ItemSearchAdapter.ViewHolderAudioBook target;

   /**
    * findRequiredView returns a plain View for the divider. The typed lookups cast to the declared
    * class and throw IllegalStateException when the id is absent or the type does not match. The
    * artist text is a plain TextView here, unlike the song row where it is an AutoLinkTextView, so
    * it gets no query highlighting.
    */
   public ItemSearchAdapter$ViewHolderAudioBook_ViewBinding(ItemSearchAdapter.ViewHolderAudioBook target, View source) {
      this.target = target;
      target.ivItemSongAvatar = Utils.findRequiredViewAsType(source, R.id.iv_item_song_avatar, "field 'ivItemSongAvatar'", ImageView.class);
      target.playProgress = Utils.findRequiredViewAsType(source, R.id.playProgress, "field 'playProgress'", ProgressBar.class);
      target.tvItemSongTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_song_title, "field 'tvItemSongTitle'", AutoLinkTextView.class);
      target.tvItemSongArtist = Utils.findRequiredViewAsType(source, R.id.tv_item_song_artist, "field 'tvItemSongArtist'", TextView.class);
      target.ibItemSongMore = Utils.findRequiredViewAsType(source, R.id.ib_item_song_more, "field 'ibItemSongMore'", ImageButton.class);
      target.tvItemSongDuration = Utils.findRequiredViewAsType(source, R.id.tv_item_song_duration, "field 'tvItemSongDuration'", TextView.class);
      target.ivDrag = Utils.findRequiredViewAsType(source, R.id.iv_drag, "field 'ivDrag'", ImageView.class);
      target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CheckBox.class);
      target.vDivLine = Utils.findRequiredView(source, R.id.v_div_line, "field 'vDivLine'");
   }

   @Override
   public void unbind() {
      ItemSearchAdapter.ViewHolderAudioBook target = this.target;
      if(target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         this.target = null;
         target.ivItemSongAvatar = null;
         target.playProgress = null;
         target.tvItemSongTitle = null;
         target.tvItemSongArtist = null;
         target.ibItemSongMore = null;
         target.tvItemSongDuration = null;
         target.ivDrag = null;
         target.checkbox = null;
         target.vDivLine = null;
      }
   }
}
