/*
 * Binds the art view and check box of ImageResourceVH through required id lookups in source;
 * unbind nulls both fields and the target. A second unbind finds target null and throws
 * IllegalStateException.
 */
package com.search.music.ui.theme.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.search.music.R;

public class ViewHolders$ImageResourceVH_ViewBinding implements Unbinder {
    private ViewHolders$ImageResourceVH target;

    public ViewHolders$ImageResourceVH_ViewBinding(ViewHolders$ImageResourceVH target, View source) {
        this.target = target;
        target.ivItemThemeArt = Utils.findRequiredViewAsType(source, R.id.iv_item_theme_art, "field 'ivItemThemeArt'", ImageView.class);
        target.rbSelected = Utils.findRequiredViewAsType(source, R.id.rb_selected, "field 'rbSelected'", CheckBox.class);
    }

    @Override
    public void unbind() {
        ViewHolders$ImageResourceVH target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Target is cleared before the fields, so any later unbind fails at the null check above.
        this.target = null;
        target.ivItemThemeArt = null;
        target.rbSelected = null;
    }
}
