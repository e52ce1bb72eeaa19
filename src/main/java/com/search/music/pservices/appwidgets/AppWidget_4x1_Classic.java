/*
 * Supplies MusicWidgetProvider with the classic one-row widget's fixed values, reached through a
 * lazily created singleton.
 */
package com.search.music.pservices.appwidgets;

import app.widget.MusicWidgetProvider;

import android.content.Context;

import com.search.music.R;

/**
 * One-row widget on MusicWidgetProvider; layout choice is its only logic of its own.
 */
public class AppWidget_4x1_Classic extends MusicWidgetProvider {
    private static AppWidget_4x1_Classic instance;

    /**
     * Synchronized, so concurrent first calls share one instance.
     */
    public static synchronized AppWidget_4x1_Classic getInstance() {
        if (instance == null) {
            instance = new AppWidget_4x1_Classic();
        }
        return instance;
    }

    @Override
    protected Class getSettingsActivity() {
        return Act_4x1_Classic_DialogBlurActivity.class;
    }

    @Override
    public int getLayoutId(Context context) {
        // Any one of the three fit checks selects the large layout. The default layout is used
        // only when none of them match.
        if(fitsLargeLayout(context) || fitsCompactLayout(context) || fitsWideLayout(context)) return R.layout.app_widget_large_4x1_classic;
        return R.layout.app_widget_default_4x1_classic;
    }

    @Override
    public String getWidgetName() {
        return "app_widget_4x1_classic";
    }

    @Override
    public int getRowCount() {
        return 1;
    }

    @Override
    protected int[] getBlurParams() {
        return new int[]{300, 80, 4};
    }
}
