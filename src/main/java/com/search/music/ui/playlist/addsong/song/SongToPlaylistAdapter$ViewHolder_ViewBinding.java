package com.search.music.ui.playlist.addsong.song;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Binds one row's views by id. Each lookup is required, so a missing view fails binding.
 */
public class SongToPlaylistAdapter$ViewHolder_ViewBinding implements Unbinder {
    private SongToPlaylistAdapter.ViewHolder target;

    public SongToPlaylistAdapter$ViewHolder_ViewBinding(SongToPlaylistAdapter.ViewHolder target, View source) {
        this.target = target;
        target.ivItemSongToPlAvatar = Utils.findRequiredViewAsType(source, 2131362413, "field 'ivItemSongToPlAvatar'", ImageView.class);
        target.tvItemSongToPlName = Utils.findRequiredViewAsType(source, 2131363358, "field 'tvItemSongToPlName'", TextView.class);
        target.cbItemPlaylistSelected = Utils.findRequiredViewAsType(source, 2131362104, "field 'cbItemPlaylistSelected'", CheckBox.class);
    }

    @Override
    public void unbind() {
        SongToPlaylistAdapter.ViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.ivItemSongToPlAvatar = null;
            target.tvItemSongToPlName = null;
            target.cbItemPlaylistSelected = null;
        }
    }
}
