/*
 * Persists the browser's open tabs in shared preferences as a Gson JSON list of RecentTabEntity,
 * with the selected tab index under a separate key. saveTabs writes both values and loadTabs and
 * loadSelectedTab read them back.
 */
package com.search.music.ui.browser.controller;

import com.google.gson.Gson;

import entity.RecentTabEntity;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.utility.DebugLog;
import com.utility.SharedPreference;

import java.util.ArrayList;
import java.util.List;

public abstract class RecentTabsHelper {
    public static List loadTabs(Context context) {
        try {
            // The "[]" default makes a first run parse to an empty list; any exception while
            // reading or parsing also returns an empty list.
            String data = SharedPreference.getString(context, "pref_browser_current_tabs", "[]");
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // RecentTabEntity objects instead of generic maps.
            java.lang.reflect.Type type = new TypeToken<List<RecentTabEntity>>() {
            }.getType();
            return (List)(new Gson()).fromJson(data, type);
        } catch (Exception e) {
            DebugLog.loge(e);
            return new ArrayList();
        }
    }

    public static int loadSelectedTab(Context context) {
        // Defaults to 0 and is not checked against the size of the loaded tab list.
        return SharedPreference.getInt(context, "pref_browser_current_tab_selected", 0);
    }

    public static void saveTabs(Context context, List tabs, int selectedTab) {
        try {
            // Both writes sit in one try, so if serializing throws, the selected index is not
            // saved either.
            SharedPreference.setString(context, "pref_browser_current_tabs", (new Gson()).toJson(tabs));
            SharedPreference.setInt(context, "pref_browser_current_tab_selected", selectedTab);
        } catch (Exception e) {
            DebugLog.loge(e);
        }

    }

    public static void saveSelectedTab(Context context, int selectedTab) {
        SharedPreference.setInt(context, "pref_browser_current_tab_selected", selectedTab);
    }
}
