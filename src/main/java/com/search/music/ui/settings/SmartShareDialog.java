/*
 * Shows a dialog with a key input and OK and Cancel buttons; OK checks the field for text, and
 * Cancel closes the dialog.
 */
package com.search.music.ui.settings;

import com.afollestad.materialdialogs.MaterialDialog;

import ads.MusicUtils;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.search.music.R;

/**
 * Dialog that asks for a smart-share key in a text field, shown inside an MaterialDialog.
 */
public class SmartShareDialog extends DialogFragment {

    @BindView(R.id.tv_key_smart_share)
    EditText tv_key_smart_share;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // ButterKnife.bind fills tv_key_smart_share and wires the OK and Cancel handlers on this
        // view, which customView then embeds without a scroll wrapper (false).
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_key_smart_share, null);
        ButterKnife.bind(this, view);
        return new MaterialDialog.Builder(getActivity()).customView(view, false).build();
    }

    @OnClick(R.id.cancel)
    public void onClickCancel() {
        dismiss();
    }

    @OnClick(R.id.ok)
    public void onclickOk() {
        // Empty text shows a toast throttled under the tag key_smartsh; dismiss is not called, so
        // the dialog stays open.
        if (TextUtils.isEmpty(tv_key_smart_share.getText().toString())) {
            MusicUtils.showThrottledToast(getActivity(), "Please try to enter the key!!", "key_smartsh");
        }
    }
}
