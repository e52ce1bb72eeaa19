/*
 * Seek bar with a lower bound. From API 26 on it uses the platform minimum. On older versions it
 * emulates one by shifting the underlying range down by minValue and adding minValue back in
 * getProgress, setProgress, setMax and the progress callback. It registers itself as its own
 * change listener and forwards events to the listener the caller set.
 */
package com.search.music.ui.player;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

public final class HasMinSeekBar extends AppCompatSeekBar implements SeekBar.OnSeekBarChangeListener {
    /**
     * Stays 0 on API 26 and above, where no offset is applied.
     */
    private int minValue = 0;
    SeekBar.OnSeekBarChangeListener externalListener;

    public HasMinSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public synchronized int getProgress() {
        return super.getProgress() + minValue;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if(externalListener != null) {
            externalListener.onProgressChanged(seekBar, progress + minValue, fromUser);
        }
    }

    @Override public void onStartTrackingTouch(SeekBar seekBar) {
        if(externalListener != null) {
            externalListener.onStartTrackingTouch(seekBar);
        }
    }

    @Override public void onStopTrackingTouch(SeekBar seekBar) {
        if(externalListener != null) {
            externalListener.onStopTrackingTouch(seekBar);
        }
    }

    @Override
    public synchronized void setMax(int max) {
        // With minValue 10, setMax(100) stores 90, so the range 10 to 100 maps to 0 to 90.
        super.setMax(max - minValue);
    }

    public void setMinValue(int minValue) {
        if(Build.VERSION.SDK_INT > 25) {
            this.setMin(minValue);
        } else {
            // Older platforms have no setMin, so the minimum is emulated by offsetting the range
            super.setMax(getMax() + this.minValue - minValue);
            this.minValue = minValue;
        }
    }

    @Override
    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        externalListener = listener;
        // The bar becomes its own listener, so callbacks pass through the offset logic before
        // reaching the caller's listener.
        super.setOnSeekBarChangeListener(this);
    }

    @Override
    public synchronized void setProgress(int progress) {
        // With minValue 10, setProgress(50) stores 40, and getProgress returns 40 + 10 = 50.
        super.setProgress(progress - minValue);
    }

    public interface MinSeekBarChangeListener extends SeekBar.OnSeekBarChangeListener {
    }
}
