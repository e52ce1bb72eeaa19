/*
 * Looks up four required row views in the source view and assigns them to the matching
 * PlaylistAdapter.ViewHolder fields as soon as the binding is constructed. unbind nulls those
 * fields again, so the holder no longer references the row's views after that.
 */
package com.search.music.ui.playlist.list;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.search.music.mp3.musicplayer.R;

public class PlaylistAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PlaylistAdapter.ViewHolder target;

  public PlaylistAdapter$ViewHolder_ViewBinding(PlaylistAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup is required and typed, so the source layout must provide all four IDs with these
    // widget types.
    target.ivPlaylistArt = Utils.findRequiredViewAsType(source, R.id.iv_playlist_art, "field 'ivPlaylistArt'", ImageView.class);
    target.tvPlaylistName = Utils.findRequiredViewAsType(source, R.id.tv_playlist_name, "field 'tvPlaylistName'", TextView.class);
    target.tvPlaylistInfo = Utils.findRequiredViewAsType(source, R.id.tv_playlist_info, "field 'tvPlaylistInfo'", TextView.class);
    target.ibItemPlaylistMore = Utils.findRequiredViewAsType(source, R.id.ib_item_playlist_more, "field 'ibItemPlaylistMore'", ImageButton.class);
  }

  @Override
  public void unbind() {
    PlaylistAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any repeated unbind hit the exception above instead
    // of running twice.
    this.target = null;

    target.ivPlaylistArt = null;
    target.tvPlaylistName = null;
    target.tvPlaylistInfo = null;
    target.ibItemPlaylistMore = null;
  }
}
