package com.search.music.ui.folder.tree.selection;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class FileSelectionAdapter$FolderViewHolder_ViewBinding implements Unbinder {
    private FileSelectionAdapter.FolderViewHolder target;

    public FileSelectionAdapter$FolderViewHolder_ViewBinding(FileSelectionAdapter.FolderViewHolder target, View source) {
        this.target = target;
        target.ivItemFolderAvatar = Utils.findRequiredViewAsType(source, 2131362407, "field 'ivItemFolderAvatar'", ImageView.class);
        target.tvItemFolderTitle = Utils.findRequiredViewAsType(source, 2131363346, "field 'tvItemFolderTitle'", TextView.class);
        target.ibItemFolderMore = Utils.findRequiredViewAsType(source, 2131362272, "field 'ibItemFolderMore'", ImageButton.class);
        target.tvCount = Utils.findRequiredViewAsType(source, 2131363345, "field 'tvCount'", TextView.class);
        // Bound as a plain View because the field is declared as View.
        target.vDivLine = Utils.findRequiredView(source, 2131363493, "field 'vDivLine'");
        target.checkBox = Utils.findRequiredViewAsType(source, 2131362115, "field 'checkBox'", CheckBox.class);
        target.progressBar = Utils.findRequiredViewAsType(source, 2131362833, "field 'progressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        // Clears the holder's view fields, so the views are no longer referenced from it.
        FileSelectionAdapter.FolderViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared first, so a second unbind hits the guard above and throws.
        this.target = null;
        target.ivItemFolderAvatar = null;
        target.tvItemFolderTitle = null;
        target.ibItemFolderMore = null;
        target.tvCount = null;
        target.vDivLine = null;
        target.checkBox = null;
        target.progressBar = null;
    }
}
