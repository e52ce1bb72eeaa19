/*
 * Queue widget variant that draws with the app_widget_queue layout and opens
 * Act_Widget_Queue_1_DialogBlurActivity as its settings screen.
 */
package com.search.music.pservices.appwidgets.widget_queue;

import app.widget2.QueueAppWidget;

import android.content.Context;

import com.search.music.R;
import com.search.music.pservices.appwidgets.Act_Widget_Queue_1_DialogBlurActivity;

/**
 * Implementation of App Widget functionality.
 */
public class AppWidgetQueue1 extends QueueAppWidget {

    private static AppWidgetQueue1 instance;

    /**
     * Lazily created single instance; synchronized so that concurrent first calls cannot create
     * two instances.
     */
    public static synchronized AppWidgetQueue1 getInstance() {
        if (instance == null) {
            instance = new AppWidgetQueue1();
        }
        return instance;
    }

    @Override
    protected Class getSettingsActivity() {
        return Act_Widget_Queue_1_DialogBlurActivity.class;
    }

    @Override
    public int getLayoutId(Context context) {
        return R.layout.app_widget_queue;
    }

    @Override
    public String getWidgetName() {
        return "app_widget_queue_1";
    }
}
