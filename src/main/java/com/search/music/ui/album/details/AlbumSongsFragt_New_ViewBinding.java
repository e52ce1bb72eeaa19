/*
 * Connects AlbumSongsFragt_New's three bound view fields to the inflated layout and releases them
 * again, while the superclass binding handles the fields RootFrg declares.
 */
package com.search.music.ui.album.details;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;

import butterknife.internal.Utils;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.search.music.R;
import com.search.music.ui.base.RootFrg_ViewBinding;

public class AlbumSongsFragt_New_ViewBinding extends RootFrg_ViewBinding {
    private AlbumSongsFragt_New target;


    public AlbumSongsFragt_New_ViewBinding(AlbumSongsFragt_New target, View source) {
        super(target, source);

        this.target = target;

        // Each lookup is required and type-checked, so a layout lacking one of these ids makes
        // binding fail instead of leaving a null field.
        target.toolbarLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'toolbarLayout'", CollapsingToolbarLayout.class);
        target.ivDetailBanner = Utils.findRequiredViewAsType(source, R.id.iv_detail_banner, "field 'ivDetailBanner'", AppCompatImageView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    }


    @Override
    public void unbind() {
        AlbumSongsFragt_New target = this.target;
        // A second unbind throws, because the first one cleared the target reference.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.toolbarLayout = null;
        target.ivDetailBanner = null;
        target.toolbar = null;
        super.unbind();
    }
}
