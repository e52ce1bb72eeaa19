/*
 * Binds BrowserBookmarkFragment's toolbar, delete-all icon, list, empty view and search view,
 * after the base binding has looked up RootFrg's optional ad views in the same source view. These
 * five lookups are required, so a layout missing any of these ids throws at bind time instead of
 * leaving a null field. unbind clears this class's fields first and then calls the base unbind,
 * which keeps its own target, so each level rejects a second unbind on its own.
 */
package com.search.music.ui.browser.bookmark;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.search.music.R;
import com.search.music.ui.base.RootFrg_ViewBinding;
import com.search.music.ui.custom.EmptyAdView;

public class BrowserBookmarkFragment_ViewBinding extends RootFrg_ViewBinding {
    private BrowserBookmarkFragment target;

    @UiThread
    public BrowserBookmarkFragment_ViewBinding(BrowserBookmarkFragment target, View source) {
        super(target, source);
        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.ivDeleteAll = Utils.findRequiredViewAsType(source, R.id.iv_delete_all, "field 'ivDeleteAll'", AppCompatImageView.class);
        target.rvBookmarks = Utils.findRequiredViewAsType(source, R.id.rv_bookmarks, "field 'rvBookmarks'", RecyclerView.class);
        target.emptyAdView = Utils.findRequiredViewAsType(source, R.id.emptyAdView, "field 'emptyAdView'", EmptyAdView.class);
        target.searchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'searchView'", SearchView.class);
    }

    @Override
    public void unbind() {
        BrowserBookmarkFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.toolbar = null;
        target.ivDeleteAll = null;
        target.rvBookmarks = null;
        target.emptyAdView = null;
        target.searchView = null;

        super.unbind();
    }
}
