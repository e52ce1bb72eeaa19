/*
 * Copies the six views of a preview song row into its holder: the avatar, title, subtitle text,
 * more icon, the row layout and the wave icon. Each is found by id in the row view, and each
 * lookup fails if that id is missing. unbind clears every field again and throws if called a
 * second time.
 */
package com.search.music.ui.theme;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.search.music.R;

public class ThemePreviewSongAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ThemePreviewSongAdapter.ViewHolder target;

  @UiThread
  public ThemePreviewSongAdapter$ViewHolder_ViewBinding(ThemePreviewSongAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each call checks that the found view has the requested type, so a layout whose id points at
    // another widget class fails here instead of later.
    target.ivItemSongAvatar = Utils.findRequiredViewAsType(source, R.id.iv_item_song_avatar, "field 'ivItemSongAvatar'", ImageView.class);
    target.tvItemSongTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_song_title, "field 'tvItemSongTitle'", TextView.class);
    target.tvItemSongArtist = Utils.findRequiredViewAsType(source, R.id.tv_item_song_artist, "field 'tvItemSongArtist'", TextView.class);
    target.ibItemSongMore = Utils.findRequiredViewAsType(source, R.id.ib_item_song_more, "field 'ibItemSongMore'", ImageView.class);
    target.rlSong = Utils.findRequiredViewAsType(source, R.id.rl_song, "field 'rlSong'", RelativeLayout.class);
    target.iv_wave = Utils.findRequiredViewAsType(source, R.id.iv_wave, "field 'iv_wave'", ImageView.class);
  }

  @Override
  public void unbind() {
    ThemePreviewSongAdapter.ViewHolder target = this.target;
    // A non-null target is the only sign of a live binding, so it is set to null before the fields
    // are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivItemSongAvatar = null;
    target.tvItemSongTitle = null;
    target.tvItemSongArtist = null;
    target.ibItemSongMore = null;
    target.rlSong = null;
    target.iv_wave = null;
  }
}
