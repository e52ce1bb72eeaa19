/*
 * Supplies MusicWidgetProvider with the fixed values of a one-row widget: its layout, name string,
 * settings dialog and blur parameters. The widget is reached through a lazily created singleton.
 */
package com.search.music.pservices.appwidgets;

import app.widget.MusicWidgetProvider;

import android.content.Context;

import com.search.music.R;

/**
 * Single-row widget. Layout, name and settings dialog are fixed here; the rest comes from
 * MusicWidgetProvider.
 */
public class AppWidget_2x1 extends MusicWidgetProvider {
    private static AppWidget_2x1 instance;

    /**
     * Synchronized so two threads calling at once cannot each create an instance; every later call
     * returns the same object.
     */
    public static synchronized AppWidget_2x1 getInstance() {
        if (instance == null) {
            instance = new AppWidget_2x1();
        }
        return instance;
    }

    @Override
    protected Class getSettingsActivity() {
        return Act_2x1_DialogBlurActivity.class;
    }

    @Override
    public int getLayoutId(Context context) {
        return R.layout.app_widget_2x1;
    }

    @Override
    public String getWidgetName() {
        return "app_widget_2x1";
    }

    @Override
    public int getRowCount() {
        return 1;
    }

    @Override
    protected int[] getBlurParams() {
        return new int[]{160, 80, 4};
    }
}
