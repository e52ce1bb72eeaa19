/*
 * Binds the four views of CustomImageVH by id and releases them again. The constructor finds each
 * required child of source and stores it in the holder's package-visible field; unbind clears
 * those fields and the stored target, and a second call throws IllegalStateException because
 * target is already null.
 */
package com.search.music.ui.theme.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.search.music.R;

public class ViewHolders$CustomImageVH_ViewBinding implements Unbinder {
    private ViewHolders$CustomImageVH target;

    public ViewHolders$CustomImageVH_ViewBinding(ViewHolders$CustomImageVH target, View source) {
        this.target = target;
        target.ivItemThemeArt = Utils.findRequiredViewAsType(source, R.id.iv_item_theme_art, "field 'ivItemThemeArt'", ImageView.class);
        target.rbSelected = Utils.findRequiredViewAsType(source, R.id.rb_selected, "field 'rbSelected'", CheckBox.class);
        target.imgAdd = Utils.findRequiredViewAsType(source, R.id.imgAdd, "field 'imgAdd'", ImageView.class);
        target.imgEdit = Utils.findRequiredViewAsType(source, R.id.imgEdit, "field 'imgEdit'", ImageView.class);
    }

    @Override
    public void unbind() {
        // Kept in a local so the field can be nulled while the holder's view fields are still
        // cleared.
        ViewHolders$CustomImageVH target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.ivItemThemeArt = null;
        target.rbSelected = null;
        target.imgAdd = null;
        target.imgEdit = null;
    }
}
