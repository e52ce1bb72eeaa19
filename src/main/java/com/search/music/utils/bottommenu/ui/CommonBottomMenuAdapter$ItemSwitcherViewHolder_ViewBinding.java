/*
 * Looks up the four views of a radio-style option row and stores them in the holder's fields. The
 * constructor must run before the holder binds data, because the holder reads these fields
 * directly. unbind clears them and can run only once, because the stored target is nulled on the
 * first call.
 */
package com.search.music.utils.bottommenu.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.search.music.R;

public class CommonBottomMenuAdapter$ItemSwitcherViewHolder_ViewBinding implements Unbinder {
    private CommonBottomMenuAdapter.ItemSwitcherViewHolder target;

    public CommonBottomMenuAdapter$ItemSwitcherViewHolder_ViewBinding(CommonBottomMenuAdapter.ItemSwitcherViewHolder itemSwitcherViewHolder, View view) {
        this.target = itemSwitcherViewHolder;
        // The typed lookups also check each view's class, so a layout that uses a different widget
        // under one of these ids fails here, not later in bind.
        itemSwitcherViewHolder.ivIcon = Utils.findRequiredViewAsType(view, R.id.iv_btd_item_icon, "field 'ivIcon'", ImageView.class);
        itemSwitcherViewHolder.layoutWrapIcon = Utils.findRequiredView(view, R.id.layout_btd_wrap_icon, "field 'layoutWrapIcon'");
        itemSwitcherViewHolder.tvLabel = Utils.findRequiredViewAsType(view, R.id.tv_btd_item_label, "field 'tvLabel'", TextView.class);
        itemSwitcherViewHolder.rdOption = Utils.findRequiredViewAsType(view, R.id.rd_btd_option, "field 'rdOption'", RadioButton.class);
    }

    @Override
    public void unbind() {
        CommonBottomMenuAdapter.ItemSwitcherViewHolder itemSwitcherViewHolder = this.target;
        if (itemSwitcherViewHolder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is nulled before the fields are cleared, so any later unbind call reaches the
        // IllegalStateException above.
        this.target = null;
        itemSwitcherViewHolder.ivIcon = null;
        itemSwitcherViewHolder.layoutWrapIcon = null;
        itemSwitcherViewHolder.tvLabel = null;
        itemSwitcherViewHolder.rdOption = null;
    }
}
