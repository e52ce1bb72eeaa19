/*
 * Connects a SongViewHolder's view fields to the child views of its inflated song row, and later
 * releases them. The constructor looks up each id under the given row view and stores the result
 * directly in the holder's fields. The divider is the one field fetched as a plain View; the other
 * nine are fetched with a type check. unbind nulls the same ten fields and the stored target. The
 * constructor must run before the holder touches any of these views, and unbind may succeed only
 * once per binding.
 */
package com.search.music.ui.folder.tree;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.search.music.R;

public class FileMemoryAdapter2$SongViewHolder_ViewBinding implements Unbinder {
    /**
     * Holder being filled. It is set in the constructor and cleared by unbind, whose null check
     * uses it to detect a second call.
     */
    private FileMemoryAdapter2.SongViewHolder target;

    public FileMemoryAdapter2$SongViewHolder_ViewBinding(FileMemoryAdapter2.SongViewHolder songViewHolder, View view) {
        this.target = songViewHolder;
        // Each lookup fails with an exception if the id is missing from the row or the view is not
        // of the given class. The quoted text names the field in that error.
        songViewHolder.ivItemSongVisualization = Utils.findRequiredViewAsType(view, R.id.iv_item_song_visualization, "field 'ivItemSongVisualization'", ImageView.class);
        songViewHolder.ivItemSongAvatar = Utils.findRequiredViewAsType(view, R.id.iv_item_song_avatar, "field 'ivItemSongAvatar'", ImageView.class);
        songViewHolder.tvItemSongTitle = Utils.findRequiredViewAsType(view, R.id.tv_item_song_title, "field 'tvItemSongTitle'", TextView.class);
        songViewHolder.tvItemSongArtist = Utils.findRequiredViewAsType(view, R.id.tv_item_song_artist, "field 'tvItemSongArtist'", TextView.class);
        songViewHolder.ibItemSongMore = Utils.findRequiredViewAsType(view, R.id.ib_item_song_more, "field 'ibItemSongMore'", ImageButton.class);
        songViewHolder.tvItemSongDuration = Utils.findRequiredViewAsType(view, R.id.tv_item_song_duration, "field 'tvItemSongDuration'", TextView.class);
        songViewHolder.rlSong = Utils.findRequiredViewAsType(view, R.id.rl_song, "field 'rlSong'", RelativeLayout.class);
        songViewHolder.checkbox = Utils.findRequiredViewAsType(view, R.id.checkbox, "field 'checkbox'", CheckBox.class);
        songViewHolder.ivWave = Utils.findRequiredViewAsType(view, R.id.iv_wave, "field 'ivWave'", ImageView.class);
        // The divider is read as a plain View, so no class check applies to it.
        songViewHolder.vDivLine = Utils.findRequiredView(view, R.id.v_div_line, "field 'vDivLine'");
    }

    @Override
    public void unbind() {
        FileMemoryAdapter2.SongViewHolder songViewHolder = this.target;
        // A null target means unbind already ran, so a repeated call throws instead of passing
        // silently.
        if (songViewHolder != null) {
            this.target = null;
            songViewHolder.ivItemSongVisualization = null;
            songViewHolder.ivItemSongAvatar = null;
            songViewHolder.tvItemSongTitle = null;
            songViewHolder.tvItemSongArtist = null;
            songViewHolder.ibItemSongMore = null;
            songViewHolder.tvItemSongDuration = null;
            songViewHolder.rlSong = null;
            songViewHolder.checkbox = null;
            songViewHolder.ivWave = null;
            songViewHolder.vDivLine = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
