/*
 * Binds the song row holder's ten fields to the views of an inflated item_song_search row, and
 * unbind reverses the assignments. ButterKnife.bind in the holder constructor constructs this. The
 * holder then applies a color filter to ivWave straight away, so that field must be set before the
 * constructor returns.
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

public class ItemSearchAdapter$ViewHolderSong_ViewBinding implements Unbinder {
   private ItemSearchAdapter.ViewHolderSong target;

   /**
    * The more button is stored in ivMoreMenu from the ib_item_song_more id. crpRlSong and vDivLine
    * come back as plain Views, while the four text fields that receive query highlighting must be
    * AutoLinkTextView. Any missing id or wrong type throws IllegalStateException naming the field.
    */
   public ItemSearchAdapter$ViewHolderSong_ViewBinding(ItemSearchAdapter.ViewHolderSong target, View source) {
      this.target = target;
      target.ivItemSongAvatar = Utils.findRequiredViewAsType(source, R.id.iv_item_song_avatar, "field 'ivItemSongAvatar'", ImageView.class);
      target.tvItemSongTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_song_title, "field 'tvItemSongTitle'", AutoLinkTextView.class);
      target.tvItemSongArtist = Utils.findRequiredViewAsType(source, R.id.tv_item_song_artist, "field 'tvItemSongArtist'", AutoLinkTextView.class);
      target.tvItemSongFilename = Utils.findRequiredViewAsType(source, R.id.tv_item_song_filename, "field 'tvItemSongFilename'", AutoLinkTextView.class);
      target.tvItemSongAlbum = Utils.findRequiredViewAsType(source, R.id.tv_item_song_album, "field 'tvItemSongAlbum'", AutoLinkTextView.class);
      target.tvItemSongDuration = Utils.findRequiredViewAsType(source, R.id.tv_item_song_duration, "field 'tvItemSongDuration'", TextView.class);
      target.ivMoreMenu = Utils.findRequiredViewAsType(source, R.id.ib_item_song_more, "field 'ivMoreMenu'", ImageButton.class);
      target.vDivLine = Utils.findRequiredView(source, R.id.v_div_line, "field 'vDivLine'");
      target.ivWave = Utils.findRequiredViewAsType(source, R.id.iv_wave, "field 'ivWave'", ImageView.class);
      target.crpRlSong = Utils.findRequiredView(source, R.id.crp_rl_song, "field 'crpRlSong'");
   }

   @Override
   public void unbind() {
      ItemSearchAdapter.ViewHolderSong target = this.target;
      if(target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         this.target = null;
         target.ivItemSongAvatar = null;
         target.tvItemSongTitle = null;
         target.tvItemSongArtist = null;
         target.tvItemSongFilename = null;
         target.tvItemSongAlbum = null;
         target.tvItemSongDuration = null;
         target.ivMoreMenu = null;
         target.vDivLine = null;
         target.ivWave = null;
         target.crpRlSong = null;
      }
   }
}
