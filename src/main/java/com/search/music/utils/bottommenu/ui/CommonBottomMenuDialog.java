/*
 * Bottom sheet dialog that shows a title, optional share and info icons, a list of menu items and
 * up to two text buttons, all described by a BottomMenuOptions. show stores the options in the
 * BottomMenuManager singleton and attaches an empty argument bundle. readArguments then takes the
 * options from that singleton, and initViews uses them to bind the header, the buttons and the
 * list, in that order. List clicks report a single item to the options' action listener. Text
 * buttons report every current choice from the adapter. onDestroy clears the singleton, so the
 * options live only as long as the dialog.
 */
package com.search.music.utils.bottommenu.ui;

import bottommenu.BottomMenuManager;
import bottommenu.BottomMenuOptions;

import basedialog.BaseBottomDialog;

import app.dialog.DialogActionListener;
import menuitems.ButtonOption;
import menuitems.DialogItemResult;

import app.dialog2.DismissListener;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.search.music.R;
import com.utility.DebugLog;

import java.util.Collections;
import java.util.List;

public class CommonBottomMenuDialog extends BaseBottomDialog {
    @BindView(R.id.bt_btd_negative)
    TextView btBtdNegative;
    @BindView(R.id.bt_btd_positive)
    TextView btBtdPositive;
    @BindView(R.id.bt_btd_share)
    View btBtdShare;
    @BindView(R.id.layout_btd_buttons)
    ViewGroup layoutButtons;
    @BindView(R.id.rv_btd_items)
    RecyclerView rvBtdItems;
    @BindView(R.id.tv_btd_title)
    TextView tvBtdTitle;
    @BindView(R.id.view_btd_button_spacing)
    View viewButtonSpacing;
    @BindView(R.id.bt_btd_info)
    View btBtdInfo;
    private BottomMenuOptions options;
    private DismissListener dismissListener;
    private CommonBottomMenuAdapter adapter;

    /**
     * Buttons with no option stay at their layout visibility. The spacer is hidden whenever either
     * button is GONE, so a single button does not keep the gap.
     */
    private void bindButtons() {
        bindTextButton(this.options.getNegativeButton(), this.btBtdNegative);
        bindTextButton(this.options.getPositiveButton(), this.btBtdPositive);
        setPositiveEnabled(this.options.isPositiveEnabled());
        if (this.btBtdNegative.getVisibility() == View.GONE || this.btBtdPositive.getVisibility() == View.GONE) {
            this.viewButtonSpacing.setVisibility(View.GONE);
        }
    }

    private void bindHeader() {
        this.tvBtdTitle.setText(options.getTitle());
        bindIconButton(this.options.getShareButton(), this.btBtdShare);
        bindIconButton(this.options.getInfoButton(), this.btBtdInfo);
    }

    /**
     * With no items, no adapter is created and the list stays empty. The listener ignores the
     * action code and casts each reported item to DialogItemResult.
     */
    private void bindItems() {
        List items = this.options.getItems();
        if (items == null) {
            return;
        }
        this.adapter = new CommonBottomMenuAdapter(items);
        adapter.setListener((action, object) -> onItemSelected(action, (DialogItemResult) object));
        this.rvBtdItems.setAdapter(this.adapter);
        this.rvBtdItems.setNestedScrollingEnabled(false);
    }

    /**
     * Making one text button visible also shows the shared button bar, so a dialog with neither
     * option leaves the bar at its layout visibility.
     */
    private void bindTextButton(final ButtonOption buttonOption, TextView textView) {
        if (buttonOption == null) {
            return;
        }
        this.layoutButtons.setVisibility(View.VISIBLE);
        textView.setVisibility(View.VISIBLE);
        textView.setText(buttonOption.getLabel());
        textView.setOnClickListener(view -> onTextButtonClicked(buttonOption, view));
    }

    private void bindIconButton(final ButtonOption buttonOption, final View iconButton) {
        if (buttonOption == null) {
            return;
        }
        iconButton.setVisibility(View.VISIBLE);
        iconButton.setOnClickListener(view -> onIconButtonClicked(buttonOption, view));
    }

    /**
     * Icon actions receive no items or ids, and the dialog always dismisses after the action runs.
     */
    private void onIconButtonClicked(final ButtonOption buttonOption, View view) {
        buttonOption.getAction().onAction(view, getDialog(), null, null);
        dismiss();
    }

    /**
     * The chosen item is passed together with a one-element list holding its id. Without an action
     * listener the click has no effect beyond what the adapter records.
     */
    private void onItemSelected(int action, DialogItemResult object) {
        DialogActionListener listener = options.getActionListener();
        if (listener != null) {
            listener.onAction(null, getDialog(), object, Collections.singletonList(object.getId()));
        }
    }

    /**
     * The ids and items are read at click time, so they reflect every choice made up to this
     * point. The dialog is not dismissed here, which leaves that to the button's action.
     */
    private void onTextButtonClicked(final ButtonOption buttonOption, View view) {
        final List selectedIds = this.adapter.getSelectedIds();
        final List allItems = this.adapter.getAllItems();
        buttonOption.getAction().onAction(view, getDialog(), allItems, selectedIds);
    }

    /**
     * Returns null and shows nothing when the activity is null or a dialog with this tag is
     * already attached, which keeps to one instance per fragment manager. The empty bundle exists
     * only so that readArguments finds non-null arguments.
     */
    public static CommonBottomMenuDialog show(AppCompatActivity activity, final BottomMenuOptions options) {
        CommonBottomMenuDialog dialog;
        if (activity != null && activity.getSupportFragmentManager().findFragmentByTag("CommonBottomMenuDialog") == null) {
            BottomMenuManager.getInstance().setOptions(options);
            dialog = new CommonBottomMenuDialog();
            dialog.setStyle(options.getStyle());
            Bundle arguments=new Bundle();
            dialog.setArguments(arguments);
            dialog.show(activity.getSupportFragmentManager(), "CommonBottomMenuDialog");
        } else {
            dialog = null;
        }
        return dialog;
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Does nothing until the positive button view is bound. A disabled button is drawn at half
     * opacity (0.5) and an enabled one at full opacity (1.0).
     */
    public void setPositiveEnabled(boolean isEnabled) {
        View view = this.btBtdPositive;
        if (view != null) {
            float f = 0.5f;
            if (isEnabled) {
                f = 1.0f;
            }
            view.setAlpha(f);
            this.btBtdPositive.setEnabled(isEnabled);
        }
    }

    /**
     * Clearing the shared manager drops the options stored by show, so a dialog created afterward
     * without show finds none.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        BottomMenuManager.getInstance().clear();
        this.dismissListener = null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        DismissListener dismissListener = this.dismissListener;
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    /**
     * The binding order matters: bindButtons reads the button visibility set in the layout and by
     * bindTextButton, and bindItems creates the adapter that the text buttons read when clicked.
     */
    @Override
    protected void initViews(final View rootView) {
        if (this.options == null) {
            DebugLog.loge("Options is null");
            dismiss();
            return;
        }
        bindHeader();
        bindButtons();
        bindItems();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_bottom_menu;
    }

    @Override
    protected int getDialogTheme() {
        return 0;
    }

    /**
     * The options are not taken from the bundle. The bundle only signals that the dialog came
     * through show, which put the options in the manager first.
     */
    @Override
    protected void readArguments(final Bundle arguments) {
        if (getArguments() == null) {
            dismiss();
        } else {
            this.options = BottomMenuManager.getInstance().getOptions();
        }
    }
}
