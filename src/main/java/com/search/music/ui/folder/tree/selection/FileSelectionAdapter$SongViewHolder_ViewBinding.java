package com.search.music.ui.folder.tree.selection;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class FileSelectionAdapter$SongViewHolder_ViewBinding implements Unbinder {
    private FileSelectionAdapter.SongViewHolder target;

    public FileSelectionAdapter$SongViewHolder_ViewBinding(FileSelectionAdapter.SongViewHolder target, View source) {
        this.target = target;
        target.ivSongAvatar = Utils.findRequiredViewAsType(source, 2131362409, "field 'ivSongAvatar'", ImageView.class);
        target.tvSongTitle = Utils.findRequiredViewAsType(source, 2131363357, "field 'tvSongTitle'", TextView.class);
        target.tvSongArtist = Utils.findRequiredViewAsType(source, 2131363353, "field 'tvSongArtist'", TextView.class);
        target.tvSongDuration = Utils.findRequiredViewAsType(source, 2131363354, "field 'tvSongDuration'", TextView.class);
        target.ivSongMore = Utils.findRequiredViewAsType(source, 2131362277, "field 'ivSongMore'", ImageButton.class);
        // The same checkbox id is used in the folder row binding.
        target.checkBox = Utils.findRequiredViewAsType(source, 2131362115, "field 'checkBox'", CheckBox.class);
        target.ivWave = Utils.findRequiredView(source, 2131362483, "field 'ivWave'");
    }

    @Override
    public void unbind() {
        // Clears the holder's view fields. Calling this twice throws, because target is set to
        // null on the first call.
        FileSelectionAdapter.SongViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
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
