/*
 * Binding helper for SearchOnlineCoverFragment. The constructor first runs the base binding, then
 * assigns the toolbar, grid, ad panel, note, loading view and both action buttons from the
 * inflated layout, and it fails if any of them is missing. Both buttons get debounced click
 * listeners that call onButtonInternetResultsClicked. unbind nulls those fields, detaches the two
 * listeners and then calls the base unbind, and a second call throws.
 */
package com.search.music.ui.tageditor.searchOnline;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.auto.link.textview.AutoLinkTextView;
import com.search.music.R;
import com.search.music.ui.base.RootFrg_ViewBinding;
import com.search.music.ui.custom.EmptyAdView;

public class SearchOnlineCoverFragment_ViewBinding extends RootFrg_ViewBinding {

    private SearchOnlineCoverFragment target;

    private View internetResultsView;
    private View editSearchPhraseView;

    public SearchOnlineCoverFragment_ViewBinding(final SearchOnlineCoverFragment target, View source) {
        super(target, source);
        this.target = target;
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.rvPhoto = Utils.findRequiredViewAsType(source, R.id.rv_photo, "field 'rvPhoto'", RecyclerView.class);
        target.emptyAdView = Utils.findRequiredViewAsType(source, R.id.emptyAdView, "field 'emptyAdView'", EmptyAdView.class);
        target.tvNote = Utils.findRequiredViewAsType(source, R.id.tv_note, "field 'tvNote'", AutoLinkTextView.class);
        target.loading = Utils.findRequiredView(source, R.id.ui_loading, "field 'loading'");
        // The same view is kept on the fragment and here, so unbind can still remove its listener
        // after the fragment field is cleared.
        View view = Utils.findRequiredView(source, R.id.bt_edit_search_phrase, "field 'btEditSearchPhrase' and method 'onButtonInternetResultsClicked'");
        target.btEditSearchPhrase = view;
        this.editSearchPhraseView = view;
        // DebouncingOnClickListener ignores rapid repeated clicks, so a double tap triggers a
        // single action.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onButtonInternetResultsClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_internet_results, "field 'btInternetResults' and method 'onButtonInternetResultsClicked'");
        target.btInternetResults = view;
        this.internetResultsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onButtonInternetResultsClicked(p0);
            }
        });
    }

    public void unbind() {
        SearchOnlineCoverFragment searchOnlineCoverFragment = target;
        if (searchOnlineCoverFragment != null) {
            target = null;
            searchOnlineCoverFragment.toolbar = null;
            searchOnlineCoverFragment.rvPhoto = null;
            searchOnlineCoverFragment.emptyAdView = null;
            searchOnlineCoverFragment.tvNote = null;
            searchOnlineCoverFragment.loading = null;
            searchOnlineCoverFragment.btEditSearchPhrase = null;
            searchOnlineCoverFragment.btInternetResults = null;
            // Listeners are detached before the view references are dropped. The base unbind runs
            // last, after this class's own fields are cleared.
            editSearchPhraseView.setOnClickListener((View.OnClickListener) null);
            editSearchPhraseView = null;
            internetResultsView.setOnClickListener((View.OnClickListener) null);
            internetResultsView = null;
            super.unbind();
            return;
        } else {
            // Reached when unbind is called twice, since the first call sets target to null.
            throw new IllegalStateException("Bindings already cleared.");
        }
    }
}
