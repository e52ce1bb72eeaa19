/*
 * ButterKnife binder for one SongToPlaylistAdapter row: the constructor copies the avatar, name
 * and checkbox views into the holder, and unbind clears them again.
 */
package com.search.music.ui.audiobook.addsong.song;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.search.music.mp3.musicplayer.R;

public class SongToPlaylistAdapter$ViewHolder_ViewBinding implements Unbinder {
  private com.search.music.ui.audiobook.addsong.song.SongToPlaylistAdapter.ViewHolder target;

  /**
   * Each lookup throws if the row layout lacks that id, so a renamed or removed view fails as soon
   * as a row is created.
   */
  public SongToPlaylistAdapter$ViewHolder_ViewBinding(com.search.music.ui.audiobook.addsong.song.SongToPlaylistAdapter.ViewHolder target, View source) {
    this.target = target;

    target.ivItemSongToPlAvatar = Utils.findRequiredViewAsType(source, R.id.iv_item_song_to_pl_avatar, "field 'ivItemSongToPlAvatar'", ImageView.class);
    target.tvItemSongToPlName = Utils.findRequiredViewAsType(source, R.id.tv_item_song_to_pl_name, "field 'tvItemSongToPlName'", TextView.class);
    target.cbItemPlaylistSelected = Utils.findRequiredViewAsType(source, R.id.cb_item_playlist_selected, "field 'cbItemPlaylistSelected'", CheckBox.class);
  }

  /**
   * Nulls target first, so a second call throws "Bindings already cleared."; unlike the activity
   * binder there is no superclass binding to release.
   */
  @Override
  public void unbind() {
    com.search.music.ui.audiobook.addsong.song.SongToPlaylistAdapter.ViewHolder target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.ivItemSongToPlAvatar = null;
    target.tvItemSongToPlName = null;
    target.cbItemPlaylistSelected = null;
  }
}
