/*
 * Wires ChooseTimeToHideSongDialog's annotated fields and click methods to views in an inflated
 * layout; ButterKnife.bind finds this class by its name. The constructor looks up and casts each
 * view into the target's fields and installs debouncing click listeners. It keeps every clicked
 * view so unbind can remove those listeners. unbind nulls the target's view fields and its own
 * references, and a second call throws.
 */
package com.search.music.ui.settings;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.search.music.R;

public class ChooseTimeToHideSongDialog_ViewBinding implements Unbinder {
    /**
     * Cleared in unbind; a null value marks the bindings as already released.
     */
    private ChooseTimeToHideSongDialog target;
    /**
     * These views are stored only so unbind can detach their click listeners.
     */
    private View otherOptionView;
    private View editView;
    private View optionView0;
    private View optionView1;
    private View optionView2;
    private View optionView3;
    private View optionView4;
    private View optionView5;

    public ChooseTimeToHideSongDialog_ViewBinding(ChooseTimeToHideSongDialog target, View source) {
        this.target = target;
        // A required lookup throws when the id is absent or the view has the wrong type, so a
        // layout mismatch fails at bind time.
        target.radioGroupOption = Utils.findRequiredViewAsType(source, R.id.radio_group_option, "field 'radioGroupOption'", RadioGroup.class);
        View view;
        view = Utils.findRequiredView(source, R.id.rd_manual_input, "field 'rdManualInput' and method 'onOptionOther'");
        target.rdManualInput = Utils.castView(view, R.id.rd_manual_input, "field 'rdManualInput'", RadioButton.class);
        otherOptionView = view;
        // DebouncingOnClickListener drops a click that arrives while an earlier one is still being
        // handled, so a rapid double tap calls onOptionOther once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.onOptionOther();
            }
        });
        view = Utils.findRequiredView(source, R.id.et_manual_input, "field 'etManualInput' and method 'onClickEdit'");
        target.etManualInput = Utils.castView(view, R.id.et_manual_input, "field 'etManualInput'", EditText.class);
        editView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.onClickEdit();
            }
        });
        // Every preset routes to onOptionChoose, which tells them apart by the clicked view's id.
        view = Utils.findRequiredView(source, R.id.rd_off, "method 'onOptionChoose'");
        optionView0 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.onOptionChoose(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.rd_30, "method 'onOptionChoose'");
        optionView1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.onOptionChoose(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.rd_50, "method 'onOptionChoose'");
        optionView2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.onOptionChoose(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.rd_100, "method 'onOptionChoose'");
        optionView3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.onOptionChoose(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.rd_150, "method 'onOptionChoose'");
        optionView4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.onOptionChoose(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.rd_200, "method 'onOptionChoose'");
        optionView5 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                target.onOptionChoose(view);
            }
        });
        // The order must match the positions selectTime indexes: rd_off at 0, then rd_30 to rd_200
        // at 1 to 5. The lookups are required, so listFilteringNull keeps all six.
        target.listRadioButton = Utils.listFilteringNull(
                Utils.findRequiredViewAsType(source, R.id.rd_off, "field 'listRadioButton'", RadioButton.class),
                Utils.findRequiredViewAsType(source, R.id.rd_30, "field 'listRadioButton'", RadioButton.class),
                Utils.findRequiredViewAsType(source, R.id.rd_50, "field 'listRadioButton'", RadioButton.class),
                Utils.findRequiredViewAsType(source, R.id.rd_100, "field 'listRadioButton'", RadioButton.class),
                Utils.findRequiredViewAsType(source, R.id.rd_150, "field 'listRadioButton'", RadioButton.class),
                Utils.findRequiredViewAsType(source, R.id.rd_200, "field 'listRadioButton'", RadioButton.class));
    }

    @Override
    public void unbind() {
        // The first call clears target, so any later call throws.
        ChooseTimeToHideSongDialog target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        // After this, the target's resetManualInput does nothing because of its null check; its
        // other methods need these views and must not be called.
        target.radioGroupOption = null;
        target.rdManualInput = null;
        target.etManualInput = null;
        target.listRadioButton = null;
        // Removing the listeners keeps these views from calling into a target whose view fields
        // are now null.
        otherOptionView.setOnClickListener((View.OnClickListener) null);
        otherOptionView = null;
        editView.setOnClickListener((View.OnClickListener) null);
        editView = null;
        optionView0.setOnClickListener((View.OnClickListener) null);
        optionView0 = null;
        optionView1.setOnClickListener((View.OnClickListener) null);
        optionView1 = null;
        optionView2.setOnClickListener((View.OnClickListener) null);
        optionView2 = null;
        optionView3.setOnClickListener((View.OnClickListener) null);
        optionView3 = null;
        optionView4.setOnClickListener((View.OnClickListener) null);
        optionView4 = null;
        optionView5.setOnClickListener((View.OnClickListener) null);
        optionView5 = null;
    }
}
