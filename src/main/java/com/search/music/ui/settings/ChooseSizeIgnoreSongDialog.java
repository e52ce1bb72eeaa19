/*
 * Shows a settings dialog where the user picks a size threshold from five presets, turns it off,
 * or types a custom number, and saves the choice through PreferenceHelper. buildDialog inflates
 * and binds the layout, loads the saved threshold and preselects the matching option. Radio clicks
 * then update the pending selectedSize. OK runs onConfirm, which validates manual input, saves,
 * notifies the listener and dismisses; Cancel only resets the input. In selectedSize, -9999 marks
 * off, and a manual entry is stored multiplied by 1024.
 */
package com.search.music.ui.settings;

import ads.MusicUtils;

import app.dialog2.DialogButton;
import app.dialog2.DialogSpec;
import app.dialog2.DialogUtils;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.KeyboardUtils;
import com.search.music.R;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.utils.dialogutils.CommonDialogFragment;
import com.utility.UtilsLib;

import java.util.List;

public class ChooseSizeIgnoreSongDialog {
    private final AppCompatActivity activity;
    @BindView(R.id.rd_manual_input)
    RadioButton rdManualInput;
    @BindView(R.id.radio_group_option)
    RadioGroup radioGroupOption;
    @BindViews({R.id.rd_off, R.id.rd_30, R.id.rd_50, R.id.rd_100, R.id.rd_150, R.id.rd_200})
    List<RadioButton> listRadioButton;
    @BindView(R.id.et_manual_input)
    EditText etManualInput;
    /**
     * Pending threshold, reloaded from preferences in buildDialog and changed by preset clicks;
     * rd_off sets it to -9999, and manual text replaces it only inside saveSelectedSize.
     */
    private long selectedSize = 0;
    private OnSizeChangedListener listener;

    public ChooseSizeIgnoreSongDialog(AppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * resetManualInput undoes all three steps and makes the field unfocusable again.
     */
    private void focusManualInput() {
        etManualInput.requestFocus();
        etManualInput.setFocusable(true);
        KeyboardUtils.showSoftInput(etManualInput);
    }

    private void selectSize(long realsize) {
        if (realsize != -9999L
                && PreferenceHelper.isIgnoreSongBySizeOnScan(activity)) {
            if (realsize == 30720L) {
                listRadioButton.get(1).setChecked(true);
            } else if (realsize == 51200L) {
                listRadioButton.get(2).setChecked(true);
            } else if (realsize == 102400L) {
                listRadioButton.get(3).setChecked(true);
            } else if (realsize == 153600L) {
                listRadioButton.get(4).setChecked(true);
            } else if (realsize == 204800L) {
                listRadioButton.get(5).setChecked(true);
            } else {
                // Integer division truncates, so a stored 76900 also displays as 75.
                String input = String.valueOf((realsize / 1024));
                rdManualInput.setChecked(true);
                etManualInput.setText(input);
                // Puts the cursor after the text so further typing appends.
                etManualInput.setSelection(input.length());
            }
        } else {
            etManualInput.setText("");
            listRadioButton.get(0).setChecked(true);
        }
    }

    /**
     * Returning false leaves the IME event unconsumed, so the default action handling still runs
     * after the keyboard is hidden.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND
                || actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_GO
                || actionId == EditorInfo.IME_ACTION_SEARCH
                || actionId == EditorInfo.IME_ACTION_NEXT) {
            UtilsLib.showOrHideKeyboard(activity, false);
        }
        return false;
    }

    /**
     * Gaining focus switches to manual mode: any checked preset is cleared before the manual
     * button is checked.
     */
    private void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            radioGroupOption.clearCheck();
            rdManualInput.setChecked(true);
            focusManualInput();
        }
    }

    private void onConfirm(View v, Dialog dialog) {
        // Only applies when manual is selected. Empty, unparsable or non-positive input shows a
        // toast and keeps the dialog open.
        if (rdManualInput.isChecked() && (TextUtils.isEmpty(etManualInput.getText().toString())
                || parseManualInput() <= 0)) {
            MusicUtils.showToastByResId(activity, R.string.empty_input_length, "ctthsd");
            return;
        }
        // Save runs before resetManualInput because saveSelectedSize reads the manual button,
        // which the reset unchecks.
        saveSelectedSize();
        resetManualInput();
        dialog.dismiss();
    }

    /**
     * Text that Long.valueOf rejects, such as a number beyond the long range, returns -1 so
     * onConfirm treats it like non-positive input.
     */
    private long parseManualInput() {
        try {
            return Long.valueOf(etManualInput.getText().toString());
        } catch (NumberFormatException e) {
            return -1L;
        }
    }

    /**
     * Stored preferences stay unchanged; the next buildDialog reloads selectedSize from them.
     */
    private void onCancel(View v, Dialog dialog) {
        resetManualInput();
        dialog.dismiss();
    }

    /**
     * The null checks let this run before binding or after unbind. Only the manual button is
     * unchecked, and a checked preset stays checked.
     */
    public void resetManualInput() {
        if (etManualInput != null && rdManualInput != null) {
            etManualInput.clearFocus();
            etManualInput.setFocusable(false);
            KeyboardUtils.hideSoftInput(etManualInput);
            rdManualInput.setChecked(false);
        }
    }

    /**
     * A non-empty manual entry is multiplied by 1024, so 75 becomes 76800. The size is written
     * only when it is not -9999, so turning the option off keeps the last stored size and only
     * sets the enabled flag to false. The listener still receives -9999.
     */
    public void saveSelectedSize() {
        if (rdManualInput.isChecked() && !TextUtils.isEmpty(etManualInput.getText().toString())) {
            selectedSize = Long.valueOf(etManualInput.getText().toString()) * 1024;
        }
        if (selectedSize != -9999L) {
            PreferenceHelper.setSizeIgnoreSongOnScan(activity, selectedSize);
        }
        PreferenceHelper.setIgnoreSongBySizeOnScan(activity, selectedSize != -9999L);
        if (listener != null) {
            listener.onSizeChanged(selectedSize);
        }
    }

    public ChooseSizeIgnoreSongDialog setListener(OnSizeChangedListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Each call inflates and binds a new layout, so the view fields point at the latest dialog.
     * resetManualInput runs before the focus and editor listeners are attached, and selectSize
     * then checks the option matching the loaded value.
     */
    public CommonDialogFragment buildDialog() {
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_choose_size_ignore_song, null);
        ButterKnife.bind(this, dialogView);
        selectedSize = PreferenceHelper.getSizeIgnoreSongOnScan(activity);
        if (!PreferenceHelper.isIgnoreSongBySizeOnScan(activity)) {
            selectedSize = -9999L;
        }
        resetManualInput();
        etManualInput.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));
        etManualInput.setOnFocusChangeListener((v, hasFocus) -> onFocusChange(v, hasFocus));
        selectSize(selectedSize);
        DialogSpec.Builder dialogBuilder = new DialogSpec.Builder();
        dialogBuilder.setTitleRes(R.string.ignore_short_file_title)
                .setView(dialogView)
                .setButtons(DialogButton.createButton(MusicUtils.getThemeColor(activity, R.attr.colorPrimary), R.string.ok, (v, dialog) -> {
                    onConfirm(v, dialog);
                }), DialogButton.createDangerButton(R.string.cancel, (v, dialog) -> {
                    onCancel(v, dialog);
                }));
        return DialogUtils.createCommonDialog(activity, dialogBuilder.build());
    }

    /**
     * Tapping the field moves the selection to manual, the same way gaining focus does.
     */
    @OnClick(R.id.et_manual_input)
    public void onClickEdit() {
        radioGroupOption.clearCheck();
        rdManualInput.setChecked(true);
        focusManualInput();
    }

    /**
     * rd_30 through rd_200 set 30720, 51200, 102400, 153600 and 204800, which is 1024 times the
     * number in each id. rd_off sets -9999. Nothing is saved until OK.
     */
    @OnClick({
            R.id.rd_30, R.id.rd_50, R.id.rd_100, R.id.rd_150, R.id.rd_200, R.id.rd_off
    })
    public void onOptionChoose(View view) {
        resetManualInput();
        if (rdManualInput.isChecked()) {
            rdManualInput.setChecked(false);
        }
        radioGroupOption.check(view.getId());
        switch (view.getId()) {
            case R.id.rd_30:
                selectedSize = 30720L;
                break;
            case R.id.rd_50:
                selectedSize = 51200L;
                break;
            case R.id.rd_100:
                selectedSize = 102400L;
                break;
            case R.id.rd_150:
                selectedSize = 153600L;
                break;
            case R.id.rd_200:
                selectedSize = 204800L;
                break;
            case R.id.rd_off:
                selectedSize = -9999L;
                break;
            default:
                break;
        }
    }

    /**
     * Picking the manual radio clears the presets and opens the keyboard on the text field.
     */
    @OnClick(R.id.rd_manual_input)
    public void onOptionOther() {
        radioGroupOption.clearCheck();
        rdManualInput.setChecked(true);
        focusManualInput();
    }

    /**
     * Fired from saveSelectedSize with the saved value, which is -9999 when the option is off.
     */
    public interface OnSizeChangedListener {
        void onSizeChanged(long newSize);
    }
}
