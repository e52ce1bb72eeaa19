/*
 * newInstance puts the spec into the DialogManager singleton and then shows the fragment, and
 * onCreate reads it back, so the spec must be set before the fragment is created. The manager
 * holds one spec at a time. onCreateView builds the whole layout in code: an optional title, the
 * spec's view detached from any earlier parent, and a right-aligned row of text buttons whose
 * handlers receive the Dialog. onDestroy releases the manager's spec and drops the fragment's
 * references to the view and listener.
 */
package com.search.music.utils.dialogutils;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import app.dialog2.DialogButton;
import app.dialog2.DialogManager;
import app.dialog2.DialogSpec;
import app.dialog2.DismissListener;

/**
 * Dialog showing a DialogSpec: its title, its view and a row of its buttons. The spec reaches the
 * fragment through the DialogManager singleton, because its view cannot go into a Bundle.
 */
public class CommonDialogFragment extends DialogFragment {
    /**
     * Used as the fragment tag when the dialog is shown.
     */
    public static final String TAG = "CommonDialogFragment";

    /**
     * Captured in onCreate; null means there is nothing to draw.
     */
    private DialogSpec spec;
    private DismissListener dismissListener;

    /** Stores the spec and shows a new dialog for it in the activity. */
    public static CommonDialogFragment newInstance(AppCompatActivity activity, DialogSpec spec) {
        // This must come before show, because the fragment's onCreate reads the spec from the
        // manager.
        DialogManager.getInstance().setDialog(spec);
        CommonDialogFragment fragment = new CommonDialogFragment();
        // Back presses and outside taps follow the spec's cancelable setting.
        fragment.setCancelable(spec.isCancelable());
        // show commits the transaction asynchronously, so the fragment is returned before its
        // views exist. A dismiss listener can still be attached to it afterwards.
        fragment.show(activity.getSupportFragmentManager(), TAG);
        return fragment;
    }

    public void setOnDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title is drawn by onCreateView.
        setStyle(STYLE_NO_TITLE, 0);
        spec = DialogManager.getInstance().getDialog();
        // After a restore the spec (and its view) is gone: nothing to show.
        if (spec == null) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // An empty root keeps the returned view non-null while the dismissal started in onCreate
        // completes.
        if (spec == null) {
            return root;
        }
        // At density 2.5, 16dp rounds to 40px.
        int padding = dp(context, 16);
        root.setPadding(0, padding, 0, dp(context, 8));
        if (!TextUtils.isEmpty(spec.getTitle())) {
            TextView title = new TextView(context);
            title.setText(spec.getTitle());
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            title.setPadding(padding, 0, padding, dp(context, 8));
            root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        View content = spec.getView();
        if (content != null) {
            // A view can have only one parent, so addView would throw IllegalStateException if the
            // spec's view were still attached, for example to an earlier instance of this dialog.
            if (content.getParent() != null) {
                ((ViewGroup) content.getParent()).removeView(content);
            }
            root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        DialogButton[] buttons = spec.getButtons();
        // No button row is added when the spec has no buttons or a null array.
        if (buttons != null && buttons.length > 0) {
            LinearLayout buttonRow = new LinearLayout(context);
            buttonRow.setOrientation(LinearLayout.HORIZONTAL);
            buttonRow.setGravity(Gravity.END);
            buttonRow.setPadding(padding, dp(context, 8), dp(context, 8), 0);
            for (DialogButton button : buttons) {
                buttonRow.addView(createButtonView(context, button));
            }
            root.addView(buttonRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return root;
    }

    private TextView createButtonView(Context context, final DialogButton button) {
        TextView view = new TextView(context);
        // getTextRes is a string resource id, so it is resolved through setText(int).
        view.setText(button.getTextRes());
        view.setTextColor(button.getColor());
        view.setAllCaps(true);
        view.setGravity(Gravity.CENTER);
        int padding = dp(context, 12);
        view.setPadding(padding, padding, padding, padding);
        // The icon is drawn before the text, and only when its resource id is positive.
        if (button.getIconRes() > 0) {
            view.setCompoundDrawablesWithIntrinsicBounds(button.getIconRes(), 0, 0, 0);
        }
        view.setOnClickListener(v -> {
            if (button.getListener() != null) {
                // The listener receives the Dialog so it can dismiss it; a click never dismisses
                // on its own.
                button.getListener().onClick(v, getDialog());
            }
        });
        return view;
    }

    /**
     * Rounds to whole pixels: 12 at density 1.5 gives 18.
     */
    private static int dp(Context context, int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The framework dismissal runs first, then the caller's listener.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the spec unless a newer dialog has replaced it meanwhile.
        if (spec != null && DialogManager.getInstance().getDialog() == spec) {
            DialogManager.getInstance().dismiss();
        }
        // Clearing these fields drops the references to the spec's view and to the caller's
        // listener.
        spec = null;
        dismissListener = null;
    }
}
