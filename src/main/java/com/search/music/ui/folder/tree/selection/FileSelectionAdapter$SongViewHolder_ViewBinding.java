/*
 * Connects a SongViewHolder to the seven views of its selectable song row and releases them on
 * unbind. Every lookup happens once, in the constructor. unbind nulls the same fields and throws
 * if it runs a second time.
 */
package com.search.music.ui.folder.tree.selection;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.search.music.R;

public class FileSelectionAdapter$SongViewHolder_ViewBinding implements Unbinder {
    /**
     * Bound holder; null once unbind has run, which is what the check in unbind relies on.
     */
    private FileSelectionAdapter.SongViewHolder target;

    public FileSelectionAdapter$SongViewHolder_ViewBinding(FileSelectionAdapter.SongViewHolder target, View source) {
        this.target = target;
        // Each lookup fails with an error naming the quoted field if the id is absent under source
        // or, for typed lookups, the view is of another type.
        target.ivSongAvatar = Utils.findRequiredViewAsType(source, R.id.iv_item_song_avatar, "field 'ivSongAvatar'", ImageView.class);
        target.tvSongTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_song_title, "field 'tvSongTitle'", TextView.class);
        target.tvSongArtist = Utils.findRequiredViewAsType(source, R.id.tv_item_song_artist, "field 'tvSongArtist'", TextView.class);
        target.tvSongDuration = Utils.findRequiredViewAsType(source, R.id.tv_item_song_duration, "field 'tvSongDuration'", TextView.class);
        // The ImageButton found under the ib_item_song_more id is stored in the field named
        // ivSongMore.
        target.ivSongMore = Utils.findRequiredViewAsType(source, R.id.ib_item_song_more, "field 'ivSongMore'", ImageButton.class);
        target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkBox'", CheckBox.class);
        // Fetched untyped because ivWave is declared as a plain View.
        target.ivWave = Utils.findRequiredView(source, R.id.iv_wave, "field 'ivWave'");
    }

    @Override
    public void unbind() {
        FileSelectionAdapter.SongViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Dropping the reference first makes any further unbind throw instead of repeating the
        // clearing.
        this.target = null;
        target.ivSongAvatar = null;
        target.tvSongTitle = null;
        target.tvSongArtist = null;
        target.tvSongDuration = null;
        target.ivSongMore = null;
        target.checkBox = null;
        target.ivWave = null;
    }
}
