/*
 * Binds each view field of AudioBookAdapter.ViewHolder to its child in the row layout and clears
 * those fields again on unbind. The constructor looks up every field by id in source through
 * Utils.findRequiredViewAsType, and unbind then nulls the same fields on the same holder. unbind
 * can run only once per binding, because a second call finds target already null and throws
 * IllegalStateException.
 */
package com.search.music.ui.audiobook;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.search.music.R;

public class AudioBookAdapter$ViewHolder_ViewBinding implements Unbinder {
    /**
     * Holder whose fields are filled; kept so unbind can clear the same holder, and set to null
     * there to mark the bindings as released.
     */
    private AudioBookAdapter.ViewHolder target;

    public AudioBookAdapter$ViewHolder_ViewBinding(AudioBookAdapter.ViewHolder target, View source) {
        this.target = target;

        // Each lookup passes a description naming the field, so a missing view or one of the wrong
        // class fails with the field's name rather than a bare id.
        target.ivItemSongVisualization = Utils.findRequiredViewAsType(source, R.id.track_image_item_playing, "field 'ivItemSongVisualization'", ImageView.class);
        target.ivItemSongAvatar = Utils.findRequiredViewAsType(source, R.id.book_img_item_play, "field 'ivItemSongAvatar'", ImageView.class);
        target.playProgress = Utils.findRequiredViewAsType(source, R.id.play_progress, "field 'playProgress'", ProgressBar.class);
        target.tvItemSongTitle = Utils.findRequiredViewAsType(source, R.id.book_title, "field 'tvItemSongTitle'", TextView.class);
        target.tvItemSongArtist = Utils.findRequiredViewAsType(source, R.id.book_author, "field 'tvItemSongArtist'", TextView.class);
        target.ibItemSongMore = Utils.findRequiredViewAsType(source, R.id.book_item_more, "field 'ibItemSongMore'", ImageButton.class);
        target.ibItemSongDel = Utils.findRequiredViewAsType(source, R.id.book_item_remove, "field 'ibItemSongDel'", ImageButton.class);
        target.tvItemSongDuration = Utils.findRequiredViewAsType(source, R.id.book_item_duration, "field 'tvItemSongDuration'", TextView.class);
        target.ivDrag = Utils.findRequiredViewAsType(source, R.id.drag_handle, "field 'ivDrag'", ImageView.class);
        target.rlSong = Utils.findRequiredViewAsType(source, R.id.rl_ptem_song, "field 'rlSong'", RelativeLayout.class);
        target.checkbox = Utils.findRequiredViewAsType(source, R.id.dayplaycb, "field 'checkbox'", CheckBox.class);
    }

    @Override
    public void unbind() {
        // The holder is copied to a local and the field nulled before clearing, so any later
        // unbind call hits the null check and throws.
        AudioBookAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every view reference lets the row views be collected even if the holder object
        // lives on.
        target.ivItemSongVisualization = null;
        target.ivItemSongAvatar = null;
        target.playProgress = null;
        target.tvItemSongTitle = null;
        target.tvItemSongArtist = null;
        target.ibItemSongMore = null;
        target.ibItemSongDel = null;
        target.tvItemSongDuration = null;
        target.ivDrag = null;
        target.rlSong = null;
        target.checkbox = null;
    }
}
