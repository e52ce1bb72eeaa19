/*
 * Binds the nine views of a play-queue row into the fields of PlayingQueueAdapter.ViewHolder. Each
 * view is found by id in the row and checked against its declared type, so a missing or mismatched
 * view fails at bind time rather than on first use. No click listeners are installed here, because
 * the holder attaches its own in setBoundPosition.
 */
package com.search.music.ui.player;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.search.music.R;

public class PlayingQueueAdapter$ViewHolder_ViewBinding implements Unbinder {
    private PlayingQueueAdapter.ViewHolder target;

    /**
     * Runs from ButterKnife.bind in the ViewHolder constructor, before that constructor tints
     * ivWave.
     */
    public PlayingQueueAdapter$ViewHolder_ViewBinding(PlayingQueueAdapter.ViewHolder target, View source) {
        this.target = target;

        target.ivItemSongAvatar = Utils.findRequiredViewAsType(source, R.id.iv_item_song_avatar, "field 'ivItemSongAvatar'", ImageView.class);
        target.tvItemSongTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_song_title, "field 'tvItemSongTitle'", TextView.class);
        target.tvItemSongArtist = Utils.findRequiredViewAsType(source, R.id.tv_item_song_artist, "field 'tvItemSongArtist'", TextView.class);
        target.tvItemSongDuration = Utils.findRequiredViewAsType(source, R.id.tv_item_song_duration, "field 'tvItemSongDuration'", TextView.class);
        target.ivItemSongPlaying = Utils.findRequiredViewAsType(source, R.id.iv_item_song_playing, "field 'ivItemSongPlaying'", ImageView.class);
        target.ivWave = Utils.findRequiredViewAsType(source, R.id.ivWave, "field 'ivWave'", ImageView.class);
        target.ivDrag = Utils.findRequiredViewAsType(source, R.id.ivDrag, "field 'ivDrag'", ImageView.class);
        target.ll_drag_item = Utils.findRequiredViewAsType(source, R.id.ll_drag_item, "field 'll_drag_item'", LinearLayout.class);
        target.ibItemSongMore = Utils.findRequiredViewAsType(source, R.id.ib_item_song_more, "field 'ibItemSongMore'", ImageButton.class);
    }

    @Override
    public void unbind() {
        PlayingQueueAdapter.ViewHolder target = this.target;
        // Allowed once; a second call throws because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Setting the fields to null drops the holder's references to the row's views.
        target.ivItemSongAvatar = null;
        target.tvItemSongTitle = null;
        target.tvItemSongArtist = null;
        target.tvItemSongDuration = null;
        target.ivItemSongPlaying = null;
        target.ivWave = null;
        target.ivDrag = null;
        target.ll_drag_item = null;
        target.ibItemSongMore = null;
    }
}
