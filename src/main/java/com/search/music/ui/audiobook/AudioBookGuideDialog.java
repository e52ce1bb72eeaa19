/*
 * Shows the audiobook guide as a dialog with no title and a transparent window background, and
 * closes it when tv_cancel is tapped.
 */
package com.search.music.ui.audiobook;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.search.music.R;

public class AudioBookGuideDialog extends Dialog {

    private Context context;

    @BindView(R.id.tv_cancel)
    TextView tvCancel;

    public AudioBookGuideDialog(Context context) {
        super(context);
        // Window features must be requested before setContentView, so this line has to stay first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setContentView(R.layout.dial_quide_audio_book);

        // Binding runs after setContentView so tv_cancel exists in the dialog's view tree.
        ButterKnife.bind(this);

        this.context = context;
    }


    /**
     * Bound by the generated view binding; tapping cancel only dismisses the dialog.
     */
    @OnClick(R.id.tv_cancel)
    public void onCancel(View v) {
        dismiss();
    }
}
