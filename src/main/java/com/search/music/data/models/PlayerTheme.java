/*
 * Five theme constants whose name strings equal their identifiers, with a lookup from a string
 * back to a constant.
 */
package com.search.music.data.models;

import android.text.TextUtils;

public enum PlayerTheme {

    DEFAULT("DEFAULT"),
    THEME_2("THEME_2"),
    THEME_3("THEME_3"),
    THEME_4("THEME_4"),
    THEME_5("THEME_5");

    String name;

    PlayerTheme(String name) {
        this.name = name;
    }

    /**
     * Matches case-sensitively with the null-safe TextUtils.equals; null or unknown text such as
     * "theme_2" or "THEME_9" gives DEFAULT.
     */
    public static PlayerTheme getPlayerTheme(String name) {
        if (TextUtils.equals(name, DEFAULT.name)) return DEFAULT;
        if (TextUtils.equals(name, THEME_2.name)) return THEME_2;
        if (TextUtils.equals(name, THEME_3.name)) return THEME_3;
        if (TextUtils.equals(name, THEME_4.name)) return THEME_4;
        if (TextUtils.equals(name, THEME_5.name)) return THEME_5;
        return DEFAULT;
    }

    @Override
    public String toString() {
        return name;
    }
}
