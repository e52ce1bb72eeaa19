/*
 * Binds RootFrg's three ad views from the inflated source view and clears them again in unbind.
 * The lookups are optional, so a layout without one of these ids leaves that field null instead of
 * failing.
 */
package com.search.music.ui.base;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.search.music.R;

public class RootFrg_ViewBinding implements Unbinder {
    private RootFrg target;

    @UiThread
    public RootFrg_ViewBinding(RootFrg target, View source) {
        this.target = target;

        target.llAdsRoot = Utils.findOptionalViewAsType(source, R.id.ll_ads_root, "field 'llAdsRoot'", LinearLayout.class);
        target.llAdsMsg = Utils.findOptionalViewAsType(source, R.id.ll_ads_msg, "field 'llAdsMsg'", LinearLayout.class);
        target.flAdsArea = Utils.findOptionalViewAsType(source, R.id.fl_ads_area, "field 'flAdsArea'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RootFrg target = this.target;
        if (target == null) {
            // target is nulled by the first unbind, so a second call throws here.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.llAdsRoot = null;
        target.llAdsMsg = null;
        target.flAdsArea = null;
    }
}
