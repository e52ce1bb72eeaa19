/*
 * Butter Knife binding for a history row holder: the constructor looks up five required child
 * views by id, including the date header, and assigns them into the holder's fields. unbind clears
 * those fields so the holder no longer holds its views, and can run only once per binding.
 */
package com.search.music.ui.browser.history;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.search.music.R;

public class ItemBrowserHistoryAdapter$ViewHolder_ViewBinding implements Unbinder {
    private ItemBrowserHistoryAdapter.ViewHolder holder;

    public ItemBrowserHistoryAdapter$ViewHolder_ViewBinding(ItemBrowserHistoryAdapter.ViewHolder target, View source) {
        this.holder = target;
        // Each lookup is required, so a missing id or a view of another type makes binding fail,
        // with the quoted field name in the message.
        target.itemContainer = Utils.findRequiredViewAsType(source, R.id.itemContainer, "field 'itemContainer'", ViewGroup.class);
        target.tvHeaderDate = Utils.findRequiredViewAsType(source, R.id.tv_header_date, "field 'tvHeaderDate'", TextView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
        target.tvUrl = Utils.findRequiredViewAsType(source, R.id.tvUrl, "field 'tvUrl'", TextView.class);
        target.ivDelete = Utils.findRequiredViewAsType(source, R.id.ivDelete, "field 'ivDelete'", AppCompatImageView.class);
    }

    @Override
    public void unbind() {
        ItemBrowserHistoryAdapter.ViewHolder target = this.holder;
        // A second unbind finds holder already null and throws instead of clearing twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Clearing holder first marks the binding as used before the view fields are nulled.
            this.holder = null;
            target.itemContainer = null;
            target.tvHeaderDate = null;
            target.tvName = null;
            target.tvUrl = null;
            target.ivDelete = null;
        }
    }
}
