/*
 * Binding helper for the cover list's view holder. The constructor finds the required ImageView
 * with id iv_photo in the item view and assigns it to ivPhoto. unbind clears both the holder field
 * and this helper's own target reference, and a second call throws.
 */
package com.search.music.ui.tageditor.searchOnline;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.search.music.R;

public class SearchCoverAdapter$ViewHolder_ViewBinding implements Unbinder {

    private SearchCoverAdapter.ViewHolder target;

    public SearchCoverAdapter$ViewHolder_ViewBinding(SearchCoverAdapter.ViewHolder target, View source) {
        this.target = target;
        target.ivPhoto = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'ivPhoto'", ImageView.class);
    }

    @Override
    public void unbind() {
        SearchCoverAdapter.ViewHolder target1 = target;
        if (target1 == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            target = null;
            target1.ivPhoto = null;
        }
    }
}
