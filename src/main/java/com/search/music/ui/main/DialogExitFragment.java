/*
 * Shows an exit confirmation dialog with a Cancel button that only dismisses it and an Exit button
 * that asks the hosting RootAct to stop playback and finish. onCreateDialog inflates the layout,
 * binds the fields and the checkbox handler through ButterKnife, wires both buttons by id, then
 * wraps the view in an AlertDialog that is marked non-cancelable and centered at wrap-content
 * size. The "never view" checkbox writes its state straight to a shared preference. When the view
 * is torn down, a MainAct host is told to refresh its pager and the bindings are released; on
 * dismiss the ad container is emptied.
 */
package com.search.music.ui.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.Unbinder;

import com.search.music.R;
import com.search.music.ui.base.RootAct;
import com.utility.SharedPreference;

/**
* Dialog to Exiting
*/

public class DialogExitFragment extends DialogFragment {

    /**
     * Filled by the generated binding from onCreateDialog; it is null again after unbind, which is
     * why onDismiss checks it.
     */
    @BindView(R.id.id_ll_ads_container_exit)
    ViewGroup llAdsContainerExit;
    @BindView(R.id.id_iv_thank_u)
    View ivThankYou;
    /**
     * Kept from onCreateDialog so onDestroyView can release the bindings; it stays null if the
     * dialog was never created.
     */
    private Unbinder unbinder;

    /**
     * Called when the user presses "CANCEL"; only closes the dialog
     *
     * @param view clicked view
     */
    private void onCancelClick(View view) {
        // getDialog is null when no dialog exists yet or any longer, so dismissing is skipped
        // rather than throwing.
        if(getDialog() != null){
            getDialog().dismiss();
        }
    }

    /**
     * Called when the user presses "EXIT"; exits the app
     *
     * @param view clicked view
     */
    private void onExitClick(View view) {
        exitApp();

        if(getDialog() != null){
            getDialog().dismiss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Inflated with a null parent because the dialog window does not exist yet; the root's own
        // layout params are therefore ignored.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_exit, null);

        // Binding has to come before ivThankYou is used, otherwise that field is still null here.
        unbinder = ButterKnife.bind(this, view);

        // Init views
        ivThankYou.setVisibility(View.VISIBLE);

        // The buttons are looked up by hand rather than bound, and the null checks let a layout
        // without either id still build.
        View cancelView = view.findViewById(R.id.id_btn_cancel);
        if (cancelView != null) {
            cancelView.setOnClickListener(this::onCancelClick);
        }
        View exitView = view.findViewById(R.id.id_tv_let_go);
        if (exitView != null) {
            exitView.setOnClickListener(this::onExitClick);
        }

        Dialog dialog;
        try {

            dialog = new AlertDialog.Builder(getActivity())
                    .setTitle(com.search.music.R.string.txt_exit)
                    .setView(view).create();

            // Drops the window title feature and then, below, blocks back-press cancelling and
            // taps outside the dialog from closing it.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            // Copies the window's current attributes first so only width, height and gravity
            // change and every other attribute is kept.
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(dialog.getWindow().getAttributes());
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER;
            dialog.getWindow().setAttributes(layoutParams);

        } catch (Exception e) {
            e.printStackTrace();
            // If building or sizing fails, a bare Dialog for the activity is returned, which does
            // not carry the inflated view.
            dialog = new Dialog(getActivity());
        }

        return dialog;
    }

    @OnCheckedChanged(R.id.id_cb_never_view)
    void onCheckedChanged(boolean isChecked) {
        // Stores the checkbox state under ".EXIT_APP_PREF": true when checked, false when
        // unchecked, written on every change.
        SharedPreference.setBoolean(getContext(), ".EXIT_APP_PREF", isChecked);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only a MainAct host is told to refresh its pager; any other host is left alone.
        if (getActivity() instanceof MainAct) {
            ((MainAct) getActivity()).refreshPagerState();
        }

        if (unbinder != null) unbinder.unbind();
    }


    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);

        if (llAdsContainerExit != null) {
            llAdsContainerExit.removeAllViews();
        }
    }

    /**
     * The host must be a RootAct, because any non-null activity is cast to it before
     * stopPlaybackAndFinish runs.
     */
    void exitApp() {
        if (getActivity() != null) {
            ((RootAct) getActivity()).stopPlaybackAndFinish();
        }
        if(getDialog() != null){
            getDialog().dismiss();
        }
    }

}
