/*
 * Singleton one-row widget provider whose layout, name string, settings dialog and blur parameters
 * are read by MusicWidgetProvider, which does the rendering.
 */
package com.search.music.pservices.appwidgets;

import app.widget.MusicWidgetProvider;

import android.content.Context;

import com.search.music.R;

public class AppWidget_3x1 extends MusicWidgetProvider {
    private static AppWidget_3x1 instance;

    /**
     * Lazy and synchronized, so concurrent first calls still end up sharing one instance.
     */
    public static synchronized AppWidget_3x1 getInstance() {
        if (instance == null) {
            instance = new AppWidget_3x1();
        }
        return instance;
    }

    @Override
    protected Class getSettingsActivity() {
        return Act_3x1_DialogBlurActivity.class;
    }

    @Override
    public int getLayoutId(Context context) {
        return R.layout.app_widget_3x1;
    }

    @Override
    public String getWidgetName() {
        return "app_widget_3x1";
    }

    @Override
    public int getRowCount() {
        return 1;
    }

    @Override
    protected int[] getBlurParams() {
        // Only the first value differs from the 2x1 widget's {160, 80, 4}.
        return new int[]{240, 80, 4};
    }
}
