/*
 * Binds ThemeVH's art view and check box by id from source; unbind clears both and the target, and
 * throws IllegalStateException if called twice. Only the two view fields are handled; the listener
 * field is left alone.
 */
package com.search.music.ui.theme.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.search.music.R;

public class ViewHolders$ThemeVH_ViewBinding implements Unbinder {
    private ViewHolders$ThemeVH target;

    public ViewHolders$ThemeVH_ViewBinding(ViewHolders$ThemeVH target, View source) {
        this.target = target;
        target.ivItemThemeArt = Utils.findRequiredViewAsType(source, R.id.iv_item_theme_art, "field 'ivItemThemeArt'", ImageView.class);
        target.rbSelected = Utils.findRequiredViewAsType(source, R.id.rb_selected, "field 'rbSelected'", CheckBox.class);
    }

    @Override
    public void unbind() {
        // A cleared binding has no target left to release, so the guard rejects the call.
        ViewHolders$ThemeVH target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.ivItemThemeArt = null;
        target.rbSelected = null;
    }
}
