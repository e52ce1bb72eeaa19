/*
 * Looks up the activity's toolbar, bottom banner container and theme container in the source view
 * and assigns them to its fields, failing if any is absent or of the wrong type. unbind nulls
 * those fields and then clears the base-class bindings.
 */
package com.search.music.ui.exclude;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.internal.Utils;

import com.search.music.mp3.musicplayer.R;
import com.search.music.ui.base.BaseActivity_ViewBinding;

public class ExcludeSongActivity_ViewBinding extends BaseActivity_ViewBinding {
    private ExcludeSongActivity target;

    public ExcludeSongActivity_ViewBinding(ExcludeSongActivity target, View source) {
        super(target, source);

        this.target = target;

        target.toolbarExcludeSongs = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbarExcludeSongs'", Toolbar.class);
        target.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.ll_banner_bottom, "field 'llBannerBottom'", LinearLayout.class);
        target.container = Utils.findRequiredView(source, com.utility.R.id.container, "field 'container'");
    }

    @Override
    public void unbind() {
        ExcludeSongActivity target = this.target;
        // A second unbind call throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbarExcludeSongs = null;
        target.llBannerBottom = null;
        target.container = null;

        super.unbind();
    }
}
