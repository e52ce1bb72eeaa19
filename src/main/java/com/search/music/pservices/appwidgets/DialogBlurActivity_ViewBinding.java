/*
 * Binds DialogBlurActivity's views with ButterKnife. The constructor looks up the required views,
 * assigns them to the activity's fields and routes the round-corner checkbox and the OK button to
 * the activity's handlers. unbind reverses this and works once per binding.
 */
package com.search.music.pservices.appwidgets;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.search.music.R;
import com.search.music.ui.base.RootAct_ViewBinding;

public class DialogBlurActivity_ViewBinding extends RootAct_ViewBinding {
    /**
     * Cleared by unbind, where a null value marks the binding as already released.
     */
    private DialogBlurActivity target2;

    /**
     * These views are kept only so unbind can detach their listeners.
     */
    private View checkBoxView;
    private View okView;

    public DialogBlurActivity_ViewBinding(final DialogBlurActivity target, View source) {
        super(target, source);

        this.target2 = target;

        // findRequiredView throws with the quoted description if the layout lacks the id.
        target.sbOverlay = Utils.findRequiredViewAsType(source, R.id.sb_overlay, "field 'sbOverlay'", SeekBar.class);
        View view = Utils.findRequiredView(source, R.id.ck_enable_round, "field 'ckEnableRound' and method 'onCheckedChanged'");
        target.ckEnableRound = Utils.castView(view, R.id.ck_enable_round, "field 'ckEnableRound'", CheckBox.class);
        checkBoxView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.onCheckedChanged(p0, p1);
            }

        });

        target.flPrevContainer = Utils.findRequiredViewAsType(source, R.id.fl_prev_container, "field 'flPrevContainer'", FrameLayout.class);
        target.tvWidgetName = Utils.findRequiredViewAsType(source, R.id.tv_widget_name, "field 'tvWidgetName'", TextView.class);

        view = Utils.findRequiredView(source, R.id.btn_ok, "method 'onClickOk'");
        okView = view;
        // DebouncingOnClickListener drops rapid repeat taps, so a double tap does not call
        // onClickOk twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickOk();
            }

        });
    }

    @Override
    public void unbind() {
        DialogBlurActivity target = this.target2;
        // A second unbind throws instead of passing silently.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target2 = null;

            target.sbOverlay = null;
            target.ckEnableRound = null;
            target.flPrevContainer = null;
            target.tvWidgetName = null;

            ((CompoundButton) checkBoxView).setOnCheckedChangeListener(null);
            checkBoxView = null;
            okView.setOnClickListener(null);
            okView = null;
            // The superclass unbind runs last, after this class's fields and listeners are
            // cleared.
            super.unbind();
        }
    }
}
