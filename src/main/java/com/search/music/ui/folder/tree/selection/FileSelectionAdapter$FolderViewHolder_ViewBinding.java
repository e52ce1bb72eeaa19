/*
 * Connects a FolderViewHolder to the seven views of its row layout and releases them later. The
 * constructor looks up each view by id under the given root view and stores it in the holder's
 * matching field. unbind nulls those same fields and may succeed only once for each binding.
 */
package com.search.music.ui.folder.tree.selection;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.search.music.R;

public class FileSelectionAdapter$FolderViewHolder_ViewBinding implements Unbinder {
    /**
     * Holder whose fields are filled here; unbind sets this to null, which is how a repeated
     * unbind is detected.
     */
    private FileSelectionAdapter.FolderViewHolder target;

    public FileSelectionAdapter$FolderViewHolder_ViewBinding(FileSelectionAdapter.FolderViewHolder target, View source) {
        this.target = target;
        // Each required lookup throws if the id is not found under source or, for typed lookups,
        // if the view has a different type; the quoted string names the field in that error.
        target.ivItemFolderAvatar = Utils.findRequiredViewAsType(source, R.id.iv_item_folder_avatar, "field 'ivItemFolderAvatar'", ImageView.class);
        target.tvItemFolderTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_folder_title, "field 'tvItemFolderTitle'", TextView.class);
        target.ibItemFolderMore = Utils.findRequiredViewAsType(source, R.id.ib_item_folder_more, "field 'ibItemFolderMore'", ImageButton.class);
        target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
        // The field is declared as a plain View, so the untyped lookup is enough.
        target.vDivLine = Utils.findRequiredView(source, R.id.v_div_line, "field 'vDivLine'");
        target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkBox'", CheckBox.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        FileSelectionAdapter.FolderViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing the reference marks this binding as spent, so any later unbind call fails the
        // null check above.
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
