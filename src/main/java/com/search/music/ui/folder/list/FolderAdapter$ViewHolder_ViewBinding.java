/*
 * Looks up the eleven row views of an item_folder layout for FolderAdapter.ViewHolder when it
 * calls ButterKnife.bind. Each lookup fails at once if the id is missing or has the wrong type.
 * unbind nulls every field once and throws if it is called again.
 */
package com.search.music.ui.folder.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.search.music.R;

public class FolderAdapter$ViewHolder_ViewBinding implements Unbinder {
    private FolderAdapter.ViewHolder target;

    public FolderAdapter$ViewHolder_ViewBinding(FolderAdapter.ViewHolder target, View source) {
        this.target = target;
        target.ivItemFolderAvatar = Utils.findRequiredViewAsType(source, R.id.iv_item_folder_avatar, "field 'ivItemFolderAvatar'", ImageView.class);
        target.tvItemFolderTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_folder_title, "field 'tvItemFolderTitle'", TextView.class);
        target.tvPinFolder = Utils.findRequiredViewAsType(source, R.id.tv_pin_folder, "field 'tvPinFolder'", TextView.class);
        // The field names differ from the ids (iv_item_folder_more fills ibItemFolderMore,
        // iv_item_folder_pin fills ibItemFolderPin), so renaming either side needs care.
        target.ibItemFolderMore = Utils.findRequiredViewAsType(source, R.id.iv_item_folder_more, "field 'ibItemFolderMore'", ImageButton.class);
        target.ibItemFolderPin = Utils.findRequiredViewAsType(source, R.id.iv_item_folder_pin, "field 'ibItemFolderPin'", ImageButton.class);
        // llItemFolderMore and vDivLine are fetched as plain View with no type check, unlike the
        // other fields.
        target.llItemFolderMore = Utils.findRequiredView(source, R.id.ll_item_folder_more, "field 'llItemFolderMore'");
        target.ibItemAdd = Utils.findRequiredViewAsType(source, R.id.ib_item_add, "field 'ibItemAdd'", ImageButton.class);
        target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
        target.contentFolder = Utils.findRequiredViewAsType(source, R.id.content_folder, "field 'contentFolder'", ViewGroup.class);
        target.containerFolder = Utils.findRequiredViewAsType(source, R.id.containerFolder, "field 'containerFolder'", ViewGroup.class);
        target.vDivLine = Utils.findRequiredView(source, R.id.divLine, "field 'vDivLine'");
    }

    @Override
    public void unbind() {
        FolderAdapter.ViewHolder target = this.target;
        if (target != null) {
            // Clearing target before the fields makes any later unbind reach the exception below.
            this.target = null;
            target.ivItemFolderAvatar = null;
            target.tvItemFolderTitle = null;
            target.tvPinFolder = null;
            target.ibItemFolderMore = null;
            target.ibItemFolderPin = null;
            target.llItemFolderMore = null;
            target.ibItemAdd = null;
            target.tvCount = null;
            target.contentFolder = null;
            target.containerFolder = null;
            target.vDivLine = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
