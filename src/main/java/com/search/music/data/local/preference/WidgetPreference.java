package com.search.music.data.local.preference;

import com.search.music.BaseApplication;
import com.utility.SharedPreference;

/**
 * Which home screen widgets are placed: providers register their widget name when the first one
 * is added and unregister it when the last one goes.
 */
public final class WidgetPreference {

    public static final Companion Companion = new Companion();

    private WidgetPreference() {
    }

    public static final class Companion {

        private Companion() {
        }

        public void register(String widgetName) {
            SharedPreference.setBoolean(BaseApplication.getInstance(), widgetName, true);
        }

        public void unregister(String widgetName) {
            SharedPreference.setBoolean(BaseApplication.getInstance(), widgetName, false);
        }

        public boolean isWidgetEnabled(String widgetName) {
            return SharedPreference.getBoolean(BaseApplication.getInstance(), widgetName, false);
        }
    }
}
