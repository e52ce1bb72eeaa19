/*
 * Attaches the divider view of a line row to its holder and detaches it on unbind. The constructor
 * fills the field and unbind nulls both the field and the stored target, so a second unbind throws
 * instead of silently doing nothing.
 */
package com.search.music.utils.bottommenu.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.search.music.R;

public class CommonBottomMenuAdapter$ItemLineViewHolder_ViewBinding implements Unbinder {
    private CommonBottomMenuAdapter.ItemLineViewHolder target;

    public CommonBottomMenuAdapter$ItemLineViewHolder_ViewBinding(CommonBottomMenuAdapter.ItemLineViewHolder itemLineViewHolder, View view) {
        this.target = itemLineViewHolder;
        // ButterKnife's findRequiredView throws IllegalStateException if the inflated row has no
        // view with this id, so the layout must contain it.
        itemLineViewHolder.viewLine = Utils.findRequiredView(view, R.id.view_btd_line, "field 'viewLine'");
    }

    @Override
    public void unbind() {
        CommonBottomMenuAdapter.ItemLineViewHolder itemLineViewHolder = this.target;
        if (itemLineViewHolder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        itemLineViewHolder.viewLine = null;
    }
}
