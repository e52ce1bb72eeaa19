/*
 * Adds this screen's bindings on top of RootAct_ViewBinding. The constructor assigns container and
 * llBannerBottom and sends tv_recreate taps to onClickRecreate. unbind clears these, then lets the
 * parent release its own bindings.
 */
package com.search.music.ui.main;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.search.music.R;
import com.search.music.ui.base.RootAct_ViewBinding;

public class ServiceStopInformAct_ViewBinding extends RootAct_ViewBinding {
    /**
     * Kept apart from the parent's binding state, so this class can detect a second unbind by
     * itself.
     */
    private ServiceStopInformAct target19;
    private View recreateView;

    public ServiceStopInformAct_ViewBinding(final ServiceStopInformAct target, View source) {
        // The parent binds its fields first, and then this screen's views are looked up in the
        // same source.
        super(target, source);

        this.target19 = target;
        target.container = Utils.findRequiredView(source, R.id.container, "field 'container'");
        target.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.ll_banner_bottom, "field 'llBannerBottom'", LinearLayout.class);

        View recreate = Utils.findRequiredView(source, R.id.tv_recreate, "method 'onClickRecreate'");
        this.recreateView = recreate;
        recreate.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickRecreate();
            }
        });
    }

    @Override
    public void unbind() {
        ServiceStopInformAct target = this.target19;
        // Throws when unbind has already run for this binding.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target19 = null;
        target.container = null;
        target.llBannerBottom = null;
        this.recreateView.setOnClickListener(null);
        this.recreateView = null;

        // The parent unbinds last, after this class has released its own views and listener.
        super.unbind();
    }
}
