/*
 * Butter Knife binding for the history screen: the constructor first lets the RootFrg binding bind
 * its own views, then looks up five required views by id and assigns them into the fragment.
 * unbind nulls those fields and only then hands off to the parent binding, so the two levels
 * release in the reverse order to the one they bound in.
 */
package com.search.music.ui.browser.history;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.search.music.R;
import com.search.music.ui.base.RootFrg_ViewBinding;
import com.search.music.ui.custom.EmptyAdView;

public class BrowserHistoryFragment_ViewBinding extends RootFrg_ViewBinding {
    private BrowserHistoryFragment target;

    public BrowserHistoryFragment_ViewBinding(BrowserHistoryFragment target, View source) {
        super(target, source);
        this.target = target;
        // Each lookup is required, so a missing id or a view of another type makes binding fail,
        // with the quoted field name in the message.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.ivDeleteAll = Utils.findRequiredViewAsType(source, R.id.ivDelete, "field 'ivDeleteAll'", AppCompatImageView.class);
        target.rvHistories = Utils.findRequiredViewAsType(source, R.id.rv_histories, "field 'rvHistories'", RecyclerView.class);
        target.emptyAdView = Utils.findRequiredViewAsType(source, R.id.emptyAdView_history, "field 'emptyAdView'", EmptyAdView.class);
        target.searchView = Utils.findRequiredViewAsType(source, R.id.search_view_history, "field 'searchView'", SearchView.class);
    }

    @Override
    public void unbind() {
        BrowserHistoryFragment target = this.target;
        // A second unbind finds target already null and throws, so the binding can be unbound only
        // once.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.toolbar = null;
            target.ivDeleteAll = null;
            target.rvHistories = null;
            target.emptyAdView = null;
            target.searchView = null;
            // The parent binding is released last, after this level's fields are cleared.
            super.unbind();
        }
    }
}
