/*
 * Binds the view fields of an ItemFolderSelectionAdapter.ViewHolder to the views in an inflated
 * row, looked up by resource id, and clears them again on unbind. The constructor fills each field
 * with Butter Knife's required-view helpers, which fail if an id is missing from the layout.
 * unbind() may run once: it drops the holder reference and nulls every field, so the holder no
 * longer keeps the row's views reachable.
 */
package com.search.music.ui.folder.list.selection;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.auto.link.textview.AutoLinkTextView;
import com.search.music.R;

public class ItemFolderSelectionAdapter$ViewHolder_ViewBinding implements Unbinder {
    private ItemFolderSelectionAdapter.ViewHolder holder;

    public ItemFolderSelectionAdapter$ViewHolder_ViewBinding(ItemFolderSelectionAdapter.ViewHolder targetHolder, View rootView) {
        this.holder = targetHolder;

        targetHolder.ivItemFolderAvatar = Utils.findRequiredViewAsType(rootView, R.id.ivItemFolderAvatar, "field 'ivItemFolderAvatar'", ImageView.class);
        // The title field is looked up under R.id.ivItemFolderTitle, the same id its @BindView
        // annotation names.
        targetHolder.tvItemFolderTitle = Utils.findRequiredViewAsType(rootView, R.id.ivItemFolderTitle, "field 'tvItemFolderTitle'", AutoLinkTextView.class);
        targetHolder.ibItemFolderMore = Utils.findRequiredViewAsType(rootView, R.id.ibItemFolderMore, "field 'ibItemFolderMore'", ImageButton.class);
        targetHolder.ibItemAdd = Utils.findRequiredViewAsType(rootView, R.id.ibItemAdd, "field 'ibItemAdd'", ImageButton.class);
        targetHolder.tvCount = Utils.findRequiredViewAsType(rootView, R.id.tvCount, "field 'tvCount'", TextView.class);
        // The divider is stored as a plain View, so no type check is made for it.
        targetHolder.vDivLine = Utils.findRequiredView(rootView, R.id.vDivLine, "field 'vDivLine'");
        targetHolder.checkBox = Utils.findRequiredViewAsType(rootView, R.id.checkBox, "field 'checkBox'", CheckBox.class);
    }

    @Override
    public void unbind() {
        ItemFolderSelectionAdapter.ViewHolder viewHolder = this.holder;
        // A null holder means unbind() already ran, so a second call throws instead of doing
        // nothing.
        if (viewHolder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.holder = null;

        viewHolder.ivItemFolderAvatar = null;
        viewHolder.tvItemFolderTitle = null;
        viewHolder.ibItemFolderMore = null;
        viewHolder.ibItemAdd = null;
        viewHolder.tvCount = null;
        viewHolder.vDivLine = null;
        viewHolder.checkBox = null;
    }
}
