package com.search.music.ui.settings.display;

import app.dialog2.DialogButton;
import app.dialog2.DialogSpec;
import app.dialog2.DialogUtils;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.KeyboardUtils;
import com.search.music.R;
import com.search.music.utils.dialogutils.CommonDialogFragment;

import app.graphics.AppPreferences;

// Lớp xử lý dialog theo dõi playlist thông minh, cho phép người dùng chọn khoảng thời gian hoặc nhập tùy chỉnh
public class SmartPlayListTracking {

    /**
     * Also serves as the context for preferences, inflation and toasts.
     */
    private final AppCompatActivity activity;

    /**
     * Set only by onOptionChoose and by a confirmed custom entry. The checked state restored from
     * preferences does not set it.
     */
    private int selectedDays;

    private OnLabelSelectedListener labelListener;

    @BindView(R.id.et_manual_input)
    EditText etManualInput;

    @BindView(R.id.radio_group_option)
    RadioGroup radioGroupOption;

    @BindView(R.id.rad_custom)
    RadioButton radCustom;


    // Constructor, yêu cầu activity để truyền vào dialog
    public SmartPlayListTracking(AppCompatActivity activity) {
        this.activity = activity;
    }

    // Đặt focus vào trường nhập liệu và mở bàn phím
    private void focusManualInput() {
        etManualInput.requestFocus();
        etManualInput.setFocusable(true);
        KeyboardUtils.showSoftInput(etManualInput);
    }

    // Xác nhận lựa chọn khi nhấn nút dương, kiểm tra và lưu dữ liệu
    private void onConfirmDays(AppPreferences prfs, View dlgView, Dialog dlg) {
        String sInt = String.valueOf(selectedDays);

        if (radCustom.isChecked()) {
            // An empty or non-positive custom value shows a toast and returns, which keeps the
            // dialog open.
            int parsedDays;
            try {
                parsedDays = etManualInput.getText() == null ? 0 : Integer.parseInt(etManualInput.getText().toString().trim());
            } catch (NumberFormatException e) {
                parsedDays = 0;
            }
            if (parsedDays <= 0) {

                Toast.makeText(activity, activity.getString(R.string.msg_invarid), Toast.LENGTH_SHORT).show();

                return;
            }
            // The custom value replaces selectedDays only after passing the check above.
            selectedDays = parsedDays;
        } else if (radioGroupOption.getCheckedRadioButtonId() != View.NO_ID) {
            onOptionChoose(radioGroupOption.findViewById(radioGroupOption.getCheckedRadioButtonId()));
        }

        // The custom flag comes from the radio state, so confirming a preset clears it.
        prfs.setPlaylistIntervalCustom(radCustom.isChecked());
        prfs.setLastAddedInterval(selectedDays);

        // Thông báo lựa chọn cho listener nếu có
        if (this.labelListener != null) {
            this.labelListener.onLabelSelected(prfs.getIntervalDescription(activity));
        }

        // Reset runs before dismiss, so the keyboard is hidden and the custom radio cleared.
        resetManualInput();

        dlg.dismiss();
    }

    public void resetManualInput() {

        // These fields stay null until showDaysDialog binds a view.
        if (etManualInput == null || radCustom == null) {
            return;
        }

        etManualInput.clearFocus();
        etManualInput.setFocusable(false);
        KeyboardUtils.hideSoftInput(etManualInput);
        radCustom.setChecked(false);

    }

    // Xử lý khi nhấn nút hủy, đặt lại trường nhập liệu và đóng dialog
    private void onCancelDays(View dlgView, Dialog dlg) {
        resetManualInput();
        dlg.dismiss();
    }

    // Khi trường nhập liệu nhận focus, bỏ chọn RadioGroup và chọn mục tùy chỉnh
    private void onFocusManualInput(View v, boolean isFcs) {
        if (isFcs) {
            radioGroupOption.clearCheck();
            radCustom.setChecked(true);
            this.focusManualInput();
        }
    }

    // Xử lý sự kiện nhấn phím "Done" trên bàn phím, ẩn bàn phím và hủy focus
    private boolean onDoneManualInput(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            etManualInput.clearFocus();
            KeyboardUtils.hideSoftInput(etManualInput);
            return true;
        }
        return false;
    }

    // Đặt listener để nhận callback khi người dùng chọn nhãn số ngày
    public void setOnLabelSelectedListener(OnLabelSelectedListener listener) {
        this.labelListener = listener;
    }

    // Hộp thoại chính để chọn số ngày cho playlist thông minh, trả về CommonDialogFragment
    public CommonDialogFragment showDaysDialog() {
        final AppPreferences prfs = AppPreferences.getInstance(activity);

        // Inflated without a parent, because the dialog supplies the container.
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_choose_days, null);

        // Rebinds on every call, so the fields always point at the newest dialog's views. It must
        // come before the listeners below use those fields.
        ButterKnife.bind(this, view);

        // Sử dụng DialogSpec để tạo dialog với các button
        DialogSpec spec2 = new DialogSpec.Builder().setView(view)
                                  .setTitle(activity.getString(R.string.dlg_alrt_choose_days))
                                  .setButtons(DialogButton.createButtonFromContext(activity, R.string.dlg_ok, (dlgView, dlg) -> onConfirmDays(prfs, dlgView, dlg)), DialogButton.createDangerButton(R.string.dlg_cancel, this::onCancelDays))
                                  .build();

        // Lấy các RadioButton tùy chọn số ngày
        RadioButton rad1 = view.findViewById(R.id.rad_1);
        RadioButton rad7 = view.findViewById(R.id.rad_7);
        RadioButton rad30 = view.findViewById(R.id.rad_30);
        RadioButton rad90 = view.findViewById(R.id.rad_90);
        RadioButton rad180 = view.findViewById(R.id.rad_180);
        RadioButton rad365 = view.findViewById(R.id.rad_365);
        RadioButton radUnlimited = view.findViewById(R.id.rad_unlimited);

        // Clears custom state left over from an earlier show before the saved choice is restored.
        this.resetManualInput();

        // Thiết lập các sự kiện cho dialog

        etManualInput.setOnEditorActionListener(this::onDoneManualInput);

        // A saved custom value goes into the text field. Otherwise each preset radio mirrors its
        // own preference flag.
        if (prfs.isPlaylistIntervalCustom()) {
            radCustom.setChecked(true);
            etManualInput.setText(prfs.getLastAddedIntervalLabel(activity));
        } else {
            rad1.setChecked(prfs.isInterval1());
            rad7.setChecked(prfs.isInterval7());
            rad30.setChecked(prfs.isInterval30());
            rad90.setChecked(prfs.isInterval90());
            rad180.setChecked(prfs.isInterval180());
            rad365.setChecked(prfs.isInterval365());
            radUnlimited.setChecked(prfs.isIntervalForever());
        }

        etManualInput.setOnFocusChangeListener(this::onFocusManualInput);

        // Callers may ignore the returned dialog.
        return DialogUtils.createCommonDialog(activity, spec2);
    }

    // Interface để thông báo khi người dùng xác nhận lựa chọn số ngày
    public interface OnLabelSelectedListener {
        void onLabelSelected(String label);
    }

    @OnClick(R.id.et_manual_input)
    public void onClickEdit(){
        radCustom.setChecked(true);
        radioGroupOption.clearCheck();
        this.focusManualInput();
    }

    /**
     * Every preset tap first clears custom input, then checks the tapped radio and records its day
     * count.
     */
    @OnClick({R.id.rad_1, R.id.rad_7, R.id.rad_30, R.id.rad_90,R.id.rad_180, R.id.rad_365, R.id.rad_unlimited})
    public void onOptionChoose(View v){
        resetManualInput();
        radioGroupOption.check(v.getId());
        switch (v.getId()){
            case R.id.rad_1:
                selectedDays = 1;
                break;
            case R.id.rad_7:
                selectedDays = 7;
                break;
            case R.id.rad_30:
                selectedDays = 30;
                break;
            case R.id.rad_90:
                selectedDays = 90;
                break;
            case R.id.rad_180:
                selectedDays = 180; break;
            case R.id.rad_365:
                selectedDays = 365;
                break;
            case R.id.rad_unlimited:
                // "Unlimited" is stored as 100000 days, not as a separate flag.
                selectedDays = 100000;
                break;
        }
    }

    @OnClick(R.id.rad_custom)
    public void onOptionOther(){
        radCustom.setChecked(true);
        radioGroupOption.clearCheck();
        this.focusManualInput();
    }

}
