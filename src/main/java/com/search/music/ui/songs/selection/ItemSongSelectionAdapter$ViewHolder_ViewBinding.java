/*
 * Looks up the eight row views of a song item by id and stores them in the matching ViewHolder
 * fields, failing at construction if any id is missing or has the wrong type. unbind later sets
 * those fields back to null so the holder no longer references the views, and it can run only once
 * per binding.
 */
package com.search.music.ui.songs.selection;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.auto.link.textview.AutoLinkTextView;
import com.search.music.R;

public class ItemSongSelectionAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the bound holder until unbind runs; null here marks the binding as already cleared.
   */
  private ItemSongSelectionAdapter.ViewHolder holder;

  public ItemSongSelectionAdapter$ViewHolder_ViewBinding(ItemSongSelectionAdapter.ViewHolder holder, View source) {
    this.holder = holder;

    holder.ivSongAvatar = Utils.findRequiredViewAsType(source, R.id.ivSongAvatar, "field 'ivSongAvatar'", ImageView.class);
    holder.tvSongTitle = Utils.findRequiredViewAsType(source, R.id.tvSongTitle, "field 'tvSongTitle'", AutoLinkTextView.class);
    holder.tvSongArtist = Utils.findRequiredViewAsType(source, R.id.tvSongArtist, "field 'tvSongArtist'", AutoLinkTextView.class);
    holder.tvSongDuration = Utils.findRequiredViewAsType(source, R.id.tvSongDuration, "field 'tvSongDuration'", TextView.class);
    holder.ivSongMore = Utils.findRequiredViewAsType(source, R.id.ivSongMore, "field 'ivSongMore'", ImageButton.class);
    holder.checkBox = Utils.findRequiredViewAsType(source, R.id.checkBox, "field 'checkBox'", CheckBox.class);
    // The divider is stored as a plain View, so only its presence is checked, not its class.
    holder.vDivLine = Utils.findRequiredView(source, R.id.v_div_line, "field 'vDivLine'");
    holder.ivWave = Utils.findRequiredViewAsType(source, R.id.iv_wave, "field 'ivWave'", ImageView.class);
  }

  @Override
  public void unbind() {
    ItemSongSelectionAdapter.ViewHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before the fields, so a second unbind call reaches the exception above instead of
    // clearing the fields again.
    this.holder = null;

    holder.ivSongAvatar = null;
    holder.tvSongTitle = null;
    holder.tvSongArtist = null;
    holder.tvSongDuration = null;
    holder.ivSongMore = null;
    holder.checkBox = null;
    holder.vDivLine = null;
    holder.ivWave = null;
  }
}
