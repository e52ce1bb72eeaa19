/*
 * Base for dialog fragments that inflate a subclass layout, bind it with ButterKnife and show it
 * inside a MaterialDialog. onCreateDialog calls initData before initViews, so subclasses can load
 * state before they fill views. Bindings are released in onDestroy, and once started the window
 * resizes for the soft keyboard.
 */
package app.dialog2;

import com.afollestad.materialdialogs.MaterialDialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;
import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

public abstract class BaseDialogFragment extends DialogFragment {
    private Unbinder unbinder;
    protected Context context;

    abstract protected void initViews(View view);

    @LayoutRes
    abstract protected int getLayoutRes();

    abstract protected void initData(Bundle instanceState);

    @Override
    public Dialog onCreateDialog(Bundle savedState) {
        // Inflated with no parent because MaterialDialog attaches it as the custom view.
        View view = LayoutInflater.from(getContext()).inflate(getLayoutRes(), null);
        unbinder = ButterKnife.bind(this, view);
        initData(savedState);
        initViews(view);
        // The false flag keeps the layout out of a scroll view.
        return new MaterialDialog.Builder(getActivity()).customView(view, false).build();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (unbinder != null && unbinder != Unbinder.EMPTY) {
            unbinder.unbind();
        }
        // Clearing the field makes a repeated onDestroy skip the unbind.
        unbinder = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }
}
