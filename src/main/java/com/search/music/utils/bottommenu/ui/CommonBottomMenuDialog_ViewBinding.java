/*
 * Looks up the dialog's title, buttons, spacer, icon buttons and item list in the inflated layout
 * and assigns them to the dialog's fields, then clears them on unbind. The dialog's
 * setPositiveEnabled and binding methods read these fields, so the lookup must finish before those
 * run. unbind works once, because it nulls the stored target, and a second call throws
 * IllegalStateException.
 */
package com.search.music.utils.bottommenu.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.search.music.R;

public class CommonBottomMenuDialog_ViewBinding implements Unbinder {
    private CommonBottomMenuDialog target;

    public CommonBottomMenuDialog_ViewBinding(CommonBottomMenuDialog commonBottomMenuDialog, View view) {
        this.target = commonBottomMenuDialog;
        // Each required lookup throws if its id is missing from the dialog layout. The typed ones
        // also check the widget class, such as TextView for the title and the two text buttons.
        commonBottomMenuDialog.tvBtdTitle = Utils.findRequiredViewAsType(view, R.id.tv_btd_title, "field 'tvBtdTitle'", TextView.class);
        commonBottomMenuDialog.btBtdNegative = Utils.findRequiredViewAsType(view, R.id.bt_btd_negative, "field 'btBtdNegative'", TextView.class);
        commonBottomMenuDialog.btBtdPositive = Utils.findRequiredViewAsType(view, R.id.bt_btd_positive, "field 'btBtdPositive'", TextView.class);
        commonBottomMenuDialog.layoutButtons = Utils.findRequiredViewAsType(view, R.id.layout_btd_buttons, "field 'layoutButtons'", ViewGroup.class);
        commonBottomMenuDialog.viewButtonSpacing = Utils.findRequiredView(view, R.id.view_btd_button_spacing, "field 'viewButtonSpacing'");
        commonBottomMenuDialog.btBtdShare = Utils.findRequiredView(view, R.id.bt_btd_share, "field 'btBtdShare'");
        commonBottomMenuDialog.btBtdInfo = Utils.findRequiredView(view, R.id.bt_btd_info, "field 'btBtdInfo'");
        commonBottomMenuDialog.rvBtdItems = Utils.findRequiredViewAsType(view, R.id.rv_btd_items, "field 'rvBtdItems'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        CommonBottomMenuDialog commonBottomMenuDialog = this.target;
        if (commonBottomMenuDialog == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Once these fields are null, setPositiveEnabled becomes a no-op, because it checks the
        // positive button for null first.
        this.target = null;
        commonBottomMenuDialog.tvBtdTitle = null;
        commonBottomMenuDialog.btBtdNegative = null;
        commonBottomMenuDialog.btBtdPositive = null;
        commonBottomMenuDialog.layoutButtons = null;
        commonBottomMenuDialog.viewButtonSpacing = null;
        commonBottomMenuDialog.btBtdShare = null;
        commonBottomMenuDialog.btBtdInfo = null;
        commonBottomMenuDialog.rvBtdItems = null;
    }
}
