package basedialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Bottom sheet base: reads its arguments on create, then inflates getLayoutRes(), binds the views
 * and lets the subclass set them up.
 */
public abstract class BaseBottomDialog extends BottomSheetDialogFragment {
    private Unbinder unbinder;

    protected abstract int getLayoutRes();

    protected abstract int getDialogTheme();

    protected abstract void readArguments(Bundle arguments);

    protected abstract void initViews(View rootView);

    /** Uses the given theme for the sheet; 0 keeps the default. */
    public void setStyle(int theme) {
        if (theme != 0) {
            setStyle(STYLE_NORMAL, theme);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(getDialogTheme());
        readArguments(getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutRes(), container, false);
        unbinder = ButterKnife.bind(this, rootView);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null && unbinder != Unbinder.EMPTY) {
            unbinder.unbind();
        }
        unbinder = null;
    }
}
