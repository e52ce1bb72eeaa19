/*
 * Static accessors for browser settings kept in shared preferences: the ad-blocker and address-bar
 * flags each default to true until set, and the private-tab check returns false.
 */
package com.search.music.ui.browser.controller;

import android.content.Context;

import com.utility.SharedPreference;

public abstract class BrowserPrefs {
    public static boolean isUseAdBlocker(Context context) {
        return SharedPreference.getBoolean(context, "pref_use_ad_blocker", Boolean.TRUE);
    }

    public static void setUseAdBlocker(Context context, boolean enable) {
        SharedPreference.setBoolean(context, "pref_use_ad_blocker", enable);
    }

    public static void setShowAddressBar(Context context, boolean enable) {
        SharedPreference.setBoolean(context, "pref_show_address_bar", enable);
    }

    public static boolean isShowAddressBar(Context context) {
        return SharedPreference.getBoolean(context, "pref_show_address_bar", Boolean.TRUE);
    }

    /**
     * The context argument is not read; the answer is fixed at false.
     */
    public static boolean isPrivateTab(Context context) {
        return false;
    }
}
