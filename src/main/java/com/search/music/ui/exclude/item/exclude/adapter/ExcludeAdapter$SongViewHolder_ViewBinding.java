/*
 * Binds the six views of ExcludeAdapter.SongViewHolder (cover, title, artist, delete button,
 * duration and divider) to views found by id under a source view, and sets them back to null on
 * unbind. Each typed lookup throws when its id is missing or its view has another type. unbind may
 * run only once for each binding.
 */
package com.search.music.ui.exclude.item.exclude.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.search.music.R;

public class ExcludeAdapter$SongViewHolder_ViewBinding implements Unbinder {
  private ExcludeAdapter.SongViewHolder target;

  public ExcludeAdapter$SongViewHolder_ViewBinding(ExcludeAdapter.SongViewHolder target,
      View source) {
    this.target = target;

    target.ivItemSongAvatar = Utils.findRequiredViewAsType(source, R.id.iv_item_song_avatar, "field 'ivItemSongAvatar'", ImageView.class);
    target.tvItemSongTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_song_title, "field 'tvItemSongTitle'", TextView.class);
    target.tvItemSongArtist = Utils.findRequiredViewAsType(source, R.id.tv_item_song_artist, "field 'tvItemSongArtist'", TextView.class);
    // The song row reuses the ib_item_delete id that the folder row also uses, but here the view
    // goes into the field named ibItemSongDelete.
    target.ibItemSongDelete = Utils.findRequiredViewAsType(source, R.id.ib_item_delete, "field 'ibItemSongDelete'", ImageView.class);
    target.tvItemSongDuration = Utils.findRequiredViewAsType(source, R.id.tv_item_song_duration, "field 'tvItemSongDuration'", TextView.class);
    // The divider is bound as a plain View because it only has its visibility switched.
    target.vDivLine = Utils.findRequiredView(source, R.id.v_div_line, "field 'vDivLine'");
  }

  @Override
  public void unbind() {
    ExcludeAdapter.SongViewHolder target = this.target;
    // A repeated unbind throws instead of clearing the fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivItemSongAvatar = null;
    target.tvItemSongTitle = null;
    target.tvItemSongArtist = null;
    target.ibItemSongDelete = null;
    target.tvItemSongDuration = null;
    target.vDivLine = null;
  }
}
