/*
 * Connects a folder ViewHolder's view fields to the child views of its inflated folder row, and
 * releases them again in unbind. Each of the ten fields is looked up by id under the row view
 * given to the constructor and written directly into the holder. Nine lookups are checked against
 * a class, and the divider is taken as a plain View. unbind nulls every field and the stored
 * target, and a second call throws.
 */
package com.search.music.ui.folder.tree;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.search.music.R;

public class FileMemoryAdapter2$ViewHolder_ViewBinding implements Unbinder {
    /**
     * Holder whose fields are filled. It is nulled by unbind, and unbind tests it to refuse a
     * second call.
     */
    private FileMemoryAdapter2.ViewHolder target;

    public FileMemoryAdapter2$ViewHolder_ViewBinding(FileMemoryAdapter2.ViewHolder viewHolder, View view) {
        this.target = viewHolder;
        viewHolder.ivItemFolderAvatar = Utils.findRequiredViewAsType(view, R.id.iv_item_folder_avatar, "field 'ivItemFolderAvatar'", ImageView.class);
        viewHolder.tvItemFolderTitle = Utils.findRequiredViewAsType(view, R.id.tv_item_folder_title, "field 'tvItemFolderTitle'", TextView.class);
        viewHolder.ibItemFolderMore = Utils.findRequiredViewAsType(view, R.id.ib_item_folder_more, "field 'ibItemFolderMore'", ImageButton.class);
        viewHolder.ibItemAdd = Utils.findRequiredViewAsType(view, R.id.ib_item_add, "field 'ibItemAdd'", ImageButton.class);
        viewHolder.ibItemDelete = Utils.findRequiredViewAsType(view, R.id.ib_item_delete, "field 'ibItemDelete'", ImageButton.class);
        // The checkbox id is shared with the song row layout. That causes no clash, because each
        // lookup searches only this row's view tree.
        viewHolder.checkBox = Utils.findRequiredViewAsType(view, R.id.checkbox, "field 'checkBox'", CheckBox.class);
        viewHolder.tvCount = Utils.findRequiredViewAsType(view, R.id.tv_count, "field 'tvCount'", TextView.class);
        viewHolder.vDivLine =  Utils.findRequiredView(view, R.id.v_div_line, "field 'vDivLine'");
        // The two containers are fetched as ViewGroup, so any layout class in the row satisfies
        // the type check.
        viewHolder.contentFolder = Utils.findRequiredViewAsType(view, R.id.content_folder, "field 'contentFolder'", ViewGroup.class);
        viewHolder.containerFolder = Utils.findRequiredViewAsType(view, R.id.container_folder, "field 'containerFolder'", ViewGroup.class);
    }

    @Override
    public void unbind() {
        FileMemoryAdapter2.ViewHolder viewHolder = this.target;
        // After the first unbind the target is null, so any later call ends in the
        // IllegalStateException below.
        if (viewHolder != null) {
            this.target = null;
            viewHolder.ivItemFolderAvatar = null;
            viewHolder.tvItemFolderTitle = null;
            viewHolder.ibItemFolderMore = null;
            viewHolder.ibItemAdd = null;
            viewHolder.ibItemDelete = null;
            viewHolder.checkBox = null;
            viewHolder.tvCount = null;
            viewHolder.vDivLine = null;
            viewHolder.contentFolder = null;
            viewHolder.containerFolder = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
