/*
 * One equalizer band row. The constructor inflates the band layout and finds its gain label,
 * frequency label and EqualizerSeekBar, and bindRange then gives the slider a range and a
 * listener. setLevel updates the gain text at once and animates the slider, while setFrequency and
 * setGainLabel only format text.
 */
package com.search.music.ui.equalizer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.search.music.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class EqualizerBand {
    private short bandIndex;
    private TextView gainText;

    private EqualizerSeekBar slider;

    private TextView frequencyText;

    private View rootView;

    public EqualizerBand(Context context, int index) {
        bandIndex = (short) index;
        // The layout is inflated with no parent, so the caller must add getRootView() to a
        // container itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.item_equalizer_band, null);
        gainText = (TextView) rootView.findViewById(R.id.tv_eq_gain);
        frequencyText = (TextView) rootView.findViewById(R.id.tv_eq_frequency);
        slider = (EqualizerSeekBar) rootView.findViewById(R.id.eq_band_seekbar);
    }

    public short getBandIndex() {
        return bandIndex;
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * range[0] becomes the slider minimum and range[1] its maximum, so the array needs at least
     * two entries.
     */
    public void bindRange(short[] range, EqualizerSeekBar.EqualizerSeekBarListener listener) {
        slider.setRange(range[0], range[1]);
        slider.setEqualizerSeekBarListener(listener);
    }

    public void setLevel(short level) {
        setGainLabel(level);
        slider.setProgressAnimated(level, true);
    }

    // The frequency arrives in milliherts
    public void setFrequency(int frequency) {
        // Integer division drops the sub-hertz part: 60000 gives 60 and shows "60Hz", while
        // 3600000 gives 3600, which takes the else branch and shows "3.6kHz".
        int i = frequency / 1000;
        if (i < 1000) {
            frequencyText.setText(i + "Hz");
        } else {
            String formatted = new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.US)).format(((float) i) / 1000.0f);
            TextView textView = frequencyText;
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(formatted);
            stringBuilder.append("kHz");
            textView.setText(stringBuilder.toString());
        }
    }

    public void setGainLabel(short level) {
        // The level is divided by 100 and shown with at most one decimal and a dot separator, so
        // 150 shows "1.5" and -1200 shows "-12".
        String s = new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.US)).format(((float) level) / 100.0f);
        gainText.setText(s);
    }
}
