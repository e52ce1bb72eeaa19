/*
 * Butter Knife binding for a bookmark row holder: the constructor looks up four required child
 * views by id and assigns them into the holder's fields, and unbind clears those fields again so
 * the holder no longer holds its views.
 */
package com.search.music.ui.browser.bookmark;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.search.music.R;

public class ItemBrowserBookmarkAdapter$ViewHolder_ViewBinding implements Unbinder {
    private ItemBrowserBookmarkAdapter.ViewHolder holder;

    public ItemBrowserBookmarkAdapter$ViewHolder_ViewBinding(ItemBrowserBookmarkAdapter.ViewHolder target, View source) {
        this.holder = target;
        // Each lookup is required, so a missing id or a view of another type makes binding fail,
        // with the quoted field name in the message.
        target.itemContainer = Utils.findRequiredViewAsType(source, R.id.itemContainer, "field 'itemContainer'", ViewGroup.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
        target.tvUrl = Utils.findRequiredViewAsType(source, R.id.tvUrl, "field 'tvUrl'", TextView.class);
        target.ivMoreMenu = Utils.findRequiredViewAsType(source, R.id.iv_more_menu, "field 'ivMoreMenu'", AppCompatImageView.class);
    }

    @Override
    public void unbind() {
        ItemBrowserBookmarkAdapter.ViewHolder target = this.holder;
        // A second unbind finds holder already null and throws, so each binding can be unbound
        // only once.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Clearing holder first marks the binding as used before the view fields are nulled.
            this.holder = null;
            target.itemContainer = null;
            target.tvName = null;
            target.tvUrl = null;
            target.ivMoreMenu = null;
        }
    }
}
