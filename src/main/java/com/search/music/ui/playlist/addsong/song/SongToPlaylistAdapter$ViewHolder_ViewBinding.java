/*
 * Connects the checkbox, name text and avatar image fields of a playlist row holder to its
 * inflated item view, and clears them again on unbind.
 */
package com.search.music.ui.playlist.addsong.song;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.search.music.R;

public class SongToPlaylistAdapter$ViewHolder_ViewBinding implements Unbinder {
    private SongToPlaylistAdapter.ViewHolder target;

    /**
     * Created when the holder's constructor calls ButterKnife.bind; each lookup throws if its id
     * is missing from the row layout or the view has another type.
     */
    public SongToPlaylistAdapter$ViewHolder_ViewBinding(SongToPlaylistAdapter.ViewHolder target, View source) {
        this.target = target;
        target.ivItemSongToPlAvatar = Utils.findRequiredViewAsType(source, R.id.iv_item_song_to_pl_avatar, "field 'ivItemSongToPlAvatar'", ImageView.class);
        target.tvItemSongToPlName = Utils.findRequiredViewAsType(source, R.id.tv_item_song_to_pl_name, "field 'tvItemSongToPlName'", TextView.class);
        target.cbItemPlaylistSelected = Utils.findRequiredViewAsType(source, R.id.cb_item_playlist_selected, "field 'cbItemPlaylistSelected'", CheckBox.class);
    }

    @Override
    public void unbind() {
        SongToPlaylistAdapter.ViewHolder target = this.target;
        // A second unbind throws because the target reference is already null.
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
