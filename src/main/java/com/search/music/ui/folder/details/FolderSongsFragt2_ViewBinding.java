/*
 * Connects FolderSongsFragt2's toolbar field to the R.id.toolbar view and clears it on unbind,
 * leaving the base fragment's bindings to RootFrg_ViewBinding. Because the first unbind nulls
 * target, a second unbind throws IllegalStateException.
 */
package com.search.music.ui.folder.details;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.internal.Utils;

import com.search.music.R;
import com.search.music.ui.base.RootFrg_ViewBinding;

public class FolderSongsFragt2_ViewBinding extends RootFrg_ViewBinding {
    private FolderSongsFragt2 target;

    public FolderSongsFragt2_ViewBinding(FolderSongsFragt2 target, View view) {
        super(target, view);
        this.target = target;
        // ButterKnife throws if the view is missing or is not a Toolbar, so a layout without
        // R.id.toolbar fails here rather than later.
        target.toolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        FolderSongsFragt2 folderSongsFragt2 = this.target;
        if (folderSongsFragt2 != null) {
            this.target = null;
            folderSongsFragt2.toolbar = null;
            super.unbind();
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
