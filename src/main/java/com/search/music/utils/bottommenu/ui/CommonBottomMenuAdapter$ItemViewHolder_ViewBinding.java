package com.search.music.utils.bottommenu.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Connects and later clears the icon and label fields of a normal row holder.
 */
public class CommonBottomMenuAdapter$ItemViewHolder_ViewBinding implements Unbinder {
    private CommonBottomMenuAdapter.ItemViewHolder target;

    public CommonBottomMenuAdapter$ItemViewHolder_ViewBinding(CommonBottomMenuAdapter.ItemViewHolder itemViewHolder, View view) {
        this.target = itemViewHolder;
        // The lookups throw if a view is missing or has the wrong class.
        itemViewHolder.ivIcon = Utils.findRequiredViewAsType(view, 2131362397, "field 'ivIcon'", ImageView.class);
        itemViewHolder.tvLabel = Utils.findRequiredViewAsType(view, 2131363361, "field 'tvLabel'", TextView.class);
    }

    @Override
    public void unbind() {
        CommonBottomMenuAdapter.ItemViewHolder itemViewHolder = this.target;
        // A second unbind throws.
        if (itemViewHolder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        itemViewHolder.ivIcon = null;
        itemViewHolder.tvLabel = null;
    }
}
