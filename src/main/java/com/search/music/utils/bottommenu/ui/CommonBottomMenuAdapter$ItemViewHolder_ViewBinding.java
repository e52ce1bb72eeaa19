/*
 * Attaches the icon and label views of a plain action row to its holder and releases them on
 * unbind. Each holder instance is bound once, and a repeated unbind throws because the target is
 * nulled on the first call.
 */
package com.search.music.utils.bottommenu.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.search.music.R;

public class CommonBottomMenuAdapter$ItemViewHolder_ViewBinding implements Unbinder {
    private CommonBottomMenuAdapter.ItemViewHolder target;

    public CommonBottomMenuAdapter$ItemViewHolder_ViewBinding(CommonBottomMenuAdapter.ItemViewHolder itemViewHolder, View view) {
        this.target = itemViewHolder;
        itemViewHolder.ivIcon = Utils.findRequiredViewAsType(view, R.id.iv_btd_item_icon, "field 'ivIcon'", ImageView.class);
        itemViewHolder.tvLabel = Utils.findRequiredViewAsType(view, R.id.tv_btd_item_label, "field 'tvLabel'", TextView.class);
    }

    @Override
    public void unbind() {
        CommonBottomMenuAdapter.ItemViewHolder itemViewHolder = this.target;
        if (itemViewHolder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling these view references lets the row's views be garbage collected even if the
        // holder object is still referenced.
        this.target = null;
        itemViewHolder.ivIcon = null;
        itemViewHolder.tvLabel = null;
    }
}
