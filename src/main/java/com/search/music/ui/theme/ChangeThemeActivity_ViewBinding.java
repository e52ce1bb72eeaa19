/*
 * ButterKnife view binding that fills ChangeThemeActivity's four view fields from the source
 * layout, after the base binding, and clears them again on unbind.
 */
package com.search.music.ui.theme;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.search.music.mp3.musicplayer.R;
import com.search.music.ui.base.BaseActivity_ViewBinding;

public class ChangeThemeActivity_ViewBinding extends BaseActivity_ViewBinding {
    private ChangeThemeActivity target;

    public ChangeThemeActivity_ViewBinding(ChangeThemeActivity target, View source) {
        super(target, source);
        this.target = target;
        // Fails with a message naming the field if the view is absent or not of the given type.
        target.toolbarChangeTheme = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbarChangeTheme'", Toolbar.class);
        target.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.ll_banner_bottom, "field 'llBannerBottom'", LinearLayout.class);
        // The container id comes from com.utility.R and is bound as a plain View, without a type
        // check.
        target.container = Utils.findRequiredView(source, com.utility.R.id.container, "field 'container'");
        target.rvThemes = Utils.findRequiredViewAsType(source, R.id.rv_themes, "field 'rvThemes'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ChangeThemeActivity target = this.target;
        // A second unbind throws, because target is nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.toolbarChangeTheme = null;
        target.llBannerBottom = null;
        target.container = null;
        target.rvThemes = null;
        // The base bindings are cleared last, after this class's own fields.
        super.unbind();
    }
}
