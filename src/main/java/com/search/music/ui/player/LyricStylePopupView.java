/*
 * Builds the lyric style editor: a preview line, two rows of four color swatches and a seek bar
 * for text size, all shown inside a common dialog by show. The saved size and color are read from
 * PreferenceHelper at construction. Swatch taps and seek bar drags only change the preview and the
 * textColor and textSize fields. Only the Save button passes those fields to saveStyle, which
 * notifies the listener and writes them back to preferences, while Cancel dismisses without
 * writing anything.
 */
package com.search.music.ui.player;

import app.dialog2.DialogButton;
import app.dialog2.DialogSpec;
import app.dialog2.DialogUtils;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.search.music.R;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.ui.base.RootAct;

public class LyricStylePopupView extends FrameLayout {
    /**
     * Used for the preference reads and writes, and also checked as the default style listener.
     */
    private final Context context;
    /**
     * Taken from the context when it implements StyleChangeListener and replaced by
     * setAfterStyleChange; while null, saving only writes preferences.
     */
    private StyleChangeListener styleChangeListener = null;
    private int textSize;

    @BindView(R.id.ll_color_1)
    LinearLayout llColor1;
    @BindView(R.id.ll_color_2)
    LinearLayout llColor2;
    @BindView(R.id.tv_player_lyrics_text)
    TextView tvPreview;
    @BindView(R.id.layout_player_lyrics_text_size)
    SeekBar mSeekBar;

    /**
     * ARGB colors for the first swatch row, matched by index to the first four children of
     * llColor1.
     */
    private final int[] firstColorRow = {
            0xFFFFFFFF,
            0xFFE58422,
            0xFF9E63B8,
            0xFFB21B1B
    };
    /**
     * ARGB colors for the second swatch row, matched by index to the first four children of
     * llColor2.
     */
    private final int[] secondColorRow = {
            0xFF4D4D4D,
            0xFF158C3B,
            0xFF1B6CB2,
            0xFFAFB21B
    };

    public LyricStylePopupView(Context context) {
        super(context);
        this.context = context;
        if (context instanceof StyleChangeListener) {
            styleChangeListener = (StyleChangeListener) context;
        }
        // Inflating with this as root attaches the layout, and binding has to come before
        // setupViews because it reads the bound fields.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_lyric_style_2, this);
        ButterKnife.bind(this, view);
        setupViews();
    }

    /**
     * Color shown in the preview; it becomes the stored color only when Save is pressed.
     */
    private int textColor;

    private void setupViews() {
        textSize = PreferenceHelper.getLyricsTextSize(context);
        tvPreview.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

        textColor = PreferenceHelper.getLyricsTextColor(context);
        tvPreview.setTextColor(textColor);

        // Swatches are wired only when both rows have at least four children, and each child at
        // index 0 to 3 is cast to CardView.
        if (llColor1.getChildCount() > 3 && llColor2.getChildCount() > 3) {
            for (int i = 0; i < 4; i++) {
                CardView childView_row1 = (CardView) llColor1.getChildAt(i);
                CardView childView_row2 = (CardView) llColor2.getChildAt(i);

                if (childView_row1 != null) {
                    final int color = firstColorRow[i];
                    childView_row1.setCardBackgroundColor(color);
                    childView_row1.setOnClickListener(v -> onFirstRowColorClick(color, v));
                }
                if (childView_row2 != null) {
                    final int color = secondColorRow[i];
                    childView_row2.setCardBackgroundColor(color);
                    childView_row2.setOnClickListener(v -> onSecondRowColorClick(color, v));
                }
            }
        }

        // The bar holds the size as an offset from the small size: with a small size of 12 and a
        // stored size of 18 the progress is 6, and dragging to 10 gives 22sp.
        mSeekBar.setMax(PreferenceHelper.largeLyricsTextSize - PreferenceHelper.smallLyricsTextSize);
        mSeekBar.setProgress(textSize - PreferenceHelper.smallLyricsTextSize);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Only user drags change the size, so programmatic progress updates leave textSize
                // alone.
                if (!b) {
                    return;
                }
                textSize = PreferenceHelper.smallLyricsTextSize + i;
                tvPreview.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    private void onFirstRowColorClick(int color, View v) {
        previewColor(color);
    }

    private void onSecondRowColorClick(int color, View v) {
        previewColor(color);
    }

    private void previewColor(int color) {
        textColor = color;
        tvPreview.setTextColor(color);
    }

    /**
     * A null activity shows nothing. Save runs onConfirmClick, while Cancel only dismisses, so
     * preview choices are dropped.
     */
    public void show(RootAct rootAct) {
        if (rootAct == null) {
            return;
        }
        DialogSpec.Builder builder = new DialogSpec.Builder();
        builder.setTitleRes(R.string.dialog_lyric_style_title)
                .setView(this)
                .setButtons(DialogButton.createButtonFromContext(rootAct, R.string.dlg_save, this::onConfirmClick),
                        DialogButton.createDangerButton(R.string.dlg_cancel, LyricStylePopupView::onCancelClick));
        DialogUtils.createCommonDialog(rootAct, builder.build());
    }

    private void onConfirmClick(View v, Dialog dialog) {
        saveStyle();
        dialog.dismiss();
    }

    private static void onCancelClick(View v, Dialog dialog) {
        dialog.dismiss();
    }

    /**
     * The listener receives the new values before they are written to preferences.
     */
    private void saveStyle() {
        if (styleChangeListener != null) {
            styleChangeListener.onStyleChanged(textColor, textSize);
        }
        PreferenceHelper.setLyricsTextColor(context, textColor);
        PreferenceHelper.setLyricsTextSize(context, textSize);
    }

    public void setAfterStyleChange(StyleChangeListener listener) {
        styleChangeListener = listener;
    }

    /**
     * Receives the chosen color and the size in sp when the user saves.
     */
    public interface StyleChangeListener {
        void onStyleChanged(int textColor, int textSize);
    }
}
