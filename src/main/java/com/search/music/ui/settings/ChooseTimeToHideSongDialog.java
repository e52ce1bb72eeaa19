/*
 * Shows a dialog where the user picks a duration threshold from five presets, turns it off, or
 * types a custom number. alternateMode selects which of two settings it edits: false uses the
 * hide-song duration and enabled flag, true uses the ignore-on-scan duration and flag. buildDialog
 * binds the views, loads the current mode's setting and preselects its option, and clicks then
 * update selectedTime. OK validates manual input, saves for the current mode, notifies the
 * listener, posts HIDE_SHORT_SONG_CHANGED on EventBus, logs the choice and dismisses. In
 * selectedTime, -9999 marks off, and a manual entry is stored multiplied by 1000.
 */
package com.search.music.ui.settings;

import ads.MusicUtils;

import app.analytics2.AnalyticsLogger;
import app.analytics2.RemoteConfigManager;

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

import org.greenrobot.eventbus.EventBus;
import events.EventType;

public class ChooseTimeToHideSongDialog {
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
     * Pending threshold: -9999 means off. It is set in buildDialog from the current mode's
     * preferences, changed by preset clicks, and replaced by manual text only in saveSelectedTime.
     */
    private long selectedTime = 0;
    private OnTimeChangedListener listener;
    /**
     * Fixed at construction and false with the one-argument constructor; every load and save
     * checks it to choose a preference pair.
     */
    private boolean alternateMode = false;

    public ChooseTimeToHideSongDialog(AppCompatActivity activity) {
        this.activity = activity;
    }

    public ChooseTimeToHideSongDialog(AppCompatActivity activity, boolean alternateMode) {
        this.activity = activity;
        this.alternateMode = alternateMode;
    }

    /**
     * This runs after saveSelectedTime, so a manual entry is logged as custom, not as its number.
     * A preset logs selectedTime itself, for example 5000, and -9999 logs turn_off. Nothing is
     * sent unless the remote config flag allows events.
     */
    private void logSelection() {
        if (RemoteConfigManager.getSharedInstance().isFirebaseEventsEnabled()) {
            String value;
            if (rdManualInput.isChecked()) {
                value = "custom";
            } else {
                if (selectedTime == -9999L) {
                    value = "turn_off";
                } else {
                    value = String.valueOf(selectedTime);
                }
            }
            AnalyticsLogger.logEventWithExtra("hide_short_songs", value);
        }
    }

    private void focusManualInput() {
        etManualInput.requestFocus();
        etManualInput.setFocusable(true);
        KeyboardUtils.showSoftInput(etManualInput);
    }

    //Hàm này dùng: Khi mở dialog, hiển thị radio button đúng (off/3/5/10/15/30 hoặc manual input)
    private void selectTime(long realtime) {
        // A value counts only when the current mode's flag is on. With alternateMode false, the
        // second test needs hide-song enabled and the third always passes; with it true, the third
        // needs ignore-by-duration and the second passes. Presets map to indexes 1 to 5, for
        // example 10000 to index 3, while 45000 goes to manual showing 45.
        if (realtime != -9999L
                && (PreferenceHelper.isHideSongEnabled(activity) || alternateMode)
                && (PreferenceHelper.isIgnoreSongByDurationOnScan(activity) || !alternateMode)) {
            if (realtime == 3000L) {
                listRadioButton.get(1).setChecked(true);
            } else if (realtime == 5000L) {
                listRadioButton.get(2).setChecked(true);
            } else if (realtime == 10000L) {
                listRadioButton.get(3).setChecked(true);
            } else if (realtime == 15000L) {
                listRadioButton.get(4).setChecked(true);
            } else if (realtime == 30000L) {
                listRadioButton.get(5).setChecked(true);
            } else {
                // Integer division drops any remainder below 1000.
                String input = String.valueOf((realtime / 1000));
                rdManualInput.setChecked(true);
                etManualInput.setText(input);
                etManualInput.setSelection(input.length());
            }
        } else {
            etManualInput.setText("");
            listRadioButton.get(0).setChecked(true);
        }
    }

    /**
     * Returning false leaves the IME event unconsumed, so default handling still runs after the
     * keyboard is hidden.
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
     * Gaining focus switches to manual mode, clearing whichever preset the group had checked.
     */
    private void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            radioGroupOption.clearCheck();
            rdManualInput.setChecked(true);
            focusManualInput();
        }
    }

    /**
     * Manual mode with empty text or a value of zero or below shows a toast and keeps the dialog
     * open. Otherwise the steps go save, log, then reset, because saveSelectedTime and
     * logSelection both read the manual button that resetManualInput unchecks.
     */
    private void onConfirm(View v, Dialog dialog) {
        if (rdManualInput.isChecked() && (TextUtils.isEmpty(etManualInput.getText().toString())
                || Long.valueOf(etManualInput.getText().toString()) <= 0)) {
            MusicUtils.showToastByResId(activity, R.string.empty_input_length, "ctthsd");
            return;
        }
        saveSelectedTime();
        logSelection();
        resetManualInput();
        dialog.dismiss();
    }

    /**
     * Stored preferences stay unchanged; the next buildDialog reloads selectedTime from them.
     */
    private void onCancel(View v, Dialog dialog) {
        resetManualInput();
        dialog.dismiss();
    }

    /**
     * The null checks cover calls before binding or after unbind; a checked preset stays checked,
     * since only the manual button is unchecked.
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
     * Manual text is multiplied by 1000, so 45 becomes 45000. The duration is written only when it
     * is not -9999, so turning off keeps the previous duration. The mode's enabled flag is set
     * from whether selectedTime differs from -9999.
     */
    public void saveSelectedTime() {
        if (rdManualInput.isChecked() && !TextUtils.isEmpty(etManualInput.getText().toString())) {
            selectedTime = Long.valueOf(etManualInput.getText().toString()) * 1000;
        }
        if (selectedTime != -9999L) {
            if (alternateMode) {
                PreferenceHelper.setDurationIgnoreSongOnScan(activity, selectedTime);
            } else {
                PreferenceHelper.setDurationHideSong(activity, selectedTime);
            }
        }

        if (alternateMode) {
            PreferenceHelper.setIgnoreSongByDurationOnScan(activity, selectedTime != -9999L);
        } else {
            PreferenceHelper.setHideSongEnabled(activity, selectedTime != -9999L);
        }
        if (listener != null) {
            listener.onTimeChanged(selectedTime);
        }

        // Posted after every save, in either mode and even when the value is unchanged.
        EventBus.getDefault().post(EventType.HIDE_SHORT_SONG_CHANGED);

    }

    public ChooseTimeToHideSongDialog setListener(OnTimeChangedListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Each call inflates and binds a new layout, then loads the mode's duration, or -9999 when its
     * flag is off. resetManualInput runs before the listeners are attached, and selectTime then
     * checks the matching option.
     */
    public CommonDialogFragment buildDialog() {
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_choose_time_hide_song, null);
        ButterKnife.bind(this, dialogView);
        if (alternateMode) {
            if (!PreferenceHelper.isIgnoreSongByDurationOnScan(activity)) {
                selectedTime = -9999L;
            } else {
                selectedTime = PreferenceHelper.getDurationIgnoreSongOnScan(activity);
            }
        } else {
            if (!PreferenceHelper.isHideSongEnabled(activity)) {
                selectedTime = -9999L;
            } else {
                selectedTime = PreferenceHelper.getDurationHideSong(activity);
            }
        }
        resetManualInput();
        etManualInput.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));
        etManualInput.setOnFocusChangeListener((v, hasFocus) -> onFocusChange(v, hasFocus));
        selectTime(selectedTime);
        DialogSpec.Builder dialogBuilder = new DialogSpec.Builder();
        dialogBuilder.setTitleRes(R.string.hide_short_title)
                .setView(dialogView)
                .setButtons(DialogButton.createButton(MusicUtils.getThemeColor(activity, R.attr.colorPrimary), R.string.ok, (v, dialog) -> {
                    onConfirm(v, dialog);
                }), DialogButton.createDangerButton(R.string.cancel, (v, dialog) -> {
                    onCancel(v, dialog);
                }));
        return DialogUtils.createCommonDialog(activity, dialogBuilder.build());
    }

    /**
     * The manual button is checked before the group is cleared here, the reverse of the order in
     * onFocusChange.
     */
    @OnClick(R.id.et_manual_input)
    public void onClickEdit() {
        rdManualInput.setChecked(true);
        radioGroupOption.clearCheck();
        focusManualInput();
    }

    /**
     * rd_30, rd_50, rd_100, rd_150 and rd_200 set 3000, 5000, 10000, 15000 and 30000, and rd_off
     * sets -9999. These ids match the size dialog's, but the values differ. Nothing is saved until
     * OK.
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
                selectedTime = 3000L;
                break;
            case R.id.rd_50:
                selectedTime = 5000L;
                break;
            case R.id.rd_100:
                selectedTime = 10000L;
                break;
            case R.id.rd_150:
                selectedTime = 15000L;
                break;
            case R.id.rd_200:
                selectedTime = 30000L;
                break;
            case R.id.rd_off:
                selectedTime = -9999L;
                break;
            default:
                break;
        }
    }

    /**
     * Picking the manual radio clears the presets and opens the keyboard on the field.
     */
    @OnClick(R.id.rd_manual_input)
    public void onOptionOther() {
        rdManualInput.setChecked(true);
        radioGroupOption.clearCheck();
        focusManualInput();
    }

    /**
     * Fired from saveSelectedTime with the saved value, which is -9999 when turned off.
     */
    public interface OnTimeChangedListener {
        void onTimeChanged(long newTime);
    }
}
