/*
 * Binds and later releases the row views of a song list holder. The constructor looks up each
 * required view by resource id inside the inflated row and stores it in the matching holder field,
 * and unbind sets the same fields back to null. Each binding can be unbound once; a second call
 * finds the holder reference already cleared and throws.
 */
package com.search.music.ui.songs;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.search.music.R;

/**
 * Implements Unbinder so code that owns the holder can drop its view references through one unbind
 * call.
 */
public class SongAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SongAdapter.ViewHolder holder;

  public SongAdapter$ViewHolder_ViewBinding(SongAdapter.ViewHolder holder, View source) {
    this.holder = holder;

    // A required lookup throws if the id is missing from the source view, and the quoted field
    // name appears in that error. So every layout inflated for this holder must contain all nine
    // ids.
    holder.ivItemSongAvatar = Utils.findRequiredViewAsType(source, R.id.iv_item_song_avatar, "field 'ivItemSongAvatar'", ImageView.class);
    holder.tvItemSongTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_song_title, "field 'tvItemSongTitle'", TextView.class);
    holder.tvItemSongArtist = Utils.findRequiredViewAsType(source, R.id.tv_item_song_artist, "field 'tvItemSongArtist'", TextView.class);
    holder.ibItemSongMore = Utils.findRequiredViewAsType(source, R.id.ib_item_song_more, "field 'ibItemSongMore'", ImageButton.class);
    holder.tvItemSongDuration = Utils.findRequiredViewAsType(source, R.id.tv_item_song_duration, "field 'tvItemSongDuration'", TextView.class);
    holder.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CheckBox.class);
    holder.ivWave = Utils.findRequiredViewAsType(source, R.id.iv_wave, "field 'ivWave'", ImageView.class);
    // This lookup has no type cast because the divider field is declared as a plain View.
    holder.vDivLine = Utils.findRequiredView(source, R.id.v_div_line, "field 'vDivLine'");
    holder.ivDrag = Utils.findRequiredViewAsType(source, R.id.iv_drag, "field 'ivDrag'", ImageView.class);
  }

  @Override
  public void unbind() {
    SongAdapter.ViewHolder holder = this.holder;
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so a repeated unbind hits the check above
    // instead of nulling the fields again.
    this.holder = null;

    holder.ivItemSongAvatar = null;
    holder.tvItemSongTitle = null;
    holder.tvItemSongArtist = null;
    holder.ibItemSongMore = null;
    holder.tvItemSongDuration = null;
    holder.checkbox = null;
    holder.ivWave = null;
    holder.vDivLine = null;
    holder.ivDrag = null;
  }
}
