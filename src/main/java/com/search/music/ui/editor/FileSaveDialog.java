/*
 * A save dialog lets the user pick one of four file types, edits a suggested filename and posts
 * the result through a Message supplied by the caller. The filename starts as the base name plus
 * the type label. Changing the type rewrites it only while the user has not edited it. On OK, the
 * trimmed name goes into obj and the spinner position into arg1 before the Message is sent, and
 * the clear button shares that click handler to empty the field.
 */
package com.search.music.ui.editor;

import ads.ColorUtil;
import ads.MusicUtils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemSelected;
import butterknife.OnTextChanged;

import com.search.music.R;

import java.util.ArrayList;

public class FileSaveDialog extends Dialog {
    @BindView(R.id.mTypeSpinner)
    Spinner mTypeSpinner;
    @BindView(R.id.mFilename)
    EditText mFilename;
    @BindView(R.id.btnClear)
    ImageButton btnClear;

    private String baseName;
    /**
     * Index of the type whose label was last written into the filename; updateFilename compares
     * against it to tell whether the user has edited the text.
     */
    private int lastTypeIndex;

    private ArrayList typeNames;

    private Message resultMessage;

    public FileSaveDialog(@NonNull Context context, String baseName, Message resultMessage) {
        super(context);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The layout must be set before ButterKnife.bind so the bound views exist for the spinner
        // setup below.
        setContentView(R.layout.dialog_file_save);
        ButterKnife.bind(this);

        mTypeSpinner.getBackground().setColorFilter(ContextCompat.getColor(context, R.color.color_spinner_arrow), PorterDuff.Mode.SRC_ATOP);

        setTitle(context.getString(R.string.save_as));

        // The order of these labels fixes the type index that is later reported in arg1.
        typeNames = new ArrayList() {
            {
                add(context.getString(R.string.type_music));
                add(context.getString(R.string.type_alarm));
                add(context.getString(R.string.type_notification));
                add(context.getString(R.string.type_ringtone));
            }
        };
        this.baseName = baseName;
        this.mTypeSpinner.setPopupBackgroundDrawable(new ColorDrawable(ColorUtil.darken(ContextCompat.getColor(context, R.color.color_spinner_popup), 0.2f)));

        ArrayAdapter adapter = new ArrayAdapter(context,
                R.layout.item_file_type, R.id.parent,
                typeNames);
        adapter.setDropDownViewResource(R.layout.item_file_type_dropdown);
        mTypeSpinner.setAdapter(adapter);
        mTypeSpinner.setSelection(0);
        lastTypeIndex = 0;
        updateFilename(false);

        this.resultMessage = resultMessage;
    }

    private void updateFilename(boolean onlyIfUnchanged) {
        // With base name B and previous label L, text equal to "B L" is treated as untouched and
        // replaced using the newly selected type. Any other text, such as a typed name, is kept,
        // and lastTypeIndex stays unchanged.
        if (onlyIfUnchanged) {
            Editable text = mFilename.getText();
            if (!(baseName + " " +
                        (String)typeNames.get(lastTypeIndex)
                ).contentEquals(text)) {
                return;
            }
        }
        int index = mTypeSpinner.getSelectedItemPosition();
        String type = (String) typeNames.get(index);
        mFilename.setText(baseName + " " + type);

        // Moves the cursor to the end of the generated name.
        mFilename.setSelection(mFilename.getText().toString().length());

        lastTypeIndex = mTypeSpinner.getSelectedItemPosition();
    }

    @OnClick(R.id.btn_cancel)
    public void onCancel(View view){
        dismiss();
    }

    @OnItemSelected(R.id.mTypeSpinner)
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        updateFilename(true);
    }

    @OnClick({R.id.btn_ok, R.id.btnClear})
    public void onSave(View view){

        switch (view.getId()){
            case R.id.btn_ok:
                String filename = mFilename.getText().toString().trim();
                // Whitespace-only names are rejected too, because the text is trimmed first; the
                // dialog stays open and shows a toast.
                if (TextUtils.isEmpty(filename)) {
                    MusicUtils.showToastByResId(getContext(), R.string.file_name_empty, "file_nm_empty2");
                } else {
                    // The target handler receives the name in obj and the type position in arg1,
                    // and the dialog is dismissed right after sending.
                    resultMessage.obj = filename;
                    resultMessage.arg1 = mTypeSpinner.getSelectedItemPosition();
                    resultMessage.sendToTarget();
                    dismiss();
                }
                break;

            // Only btnClear reaches this branch; emptying the text also fires onTextChanged, which
            // hides the clear button.
            default:
                mFilename.setText("");
                break;
        }
    }

    @OnTextChanged(R.id.mFilename)
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if(s.length() >0 ){
            btnClear.setVisibility(View.VISIBLE);
        } else{
            btnClear.setVisibility(View.INVISIBLE);
        }
    }
}
