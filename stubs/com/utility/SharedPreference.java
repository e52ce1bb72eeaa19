// Stand-in for the maker's utility library class com.utility.SharedPreference, which is not
// available. Stores and reads back values in the SharedPreferences file of the mode set with
// setPreferenceMode (MODE_DEFAULT: the app's default preferences file).
package com.utility;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreference {
  public enum PreferenceMode {
    MODE_DEFAULT
  }

  private static PreferenceMode preferenceMode = PreferenceMode.MODE_DEFAULT;

  private SharedPreference() {
  }

  public static void setPreferenceMode(Context context, PreferenceMode mode) {
    preferenceMode = mode;
  }

  private static SharedPreferences prefs(Context context) {
    switch (preferenceMode) {
      case MODE_DEFAULT:
      default:
        return context.getSharedPreferences(context.getPackageName() + "_preferences",
            Context.MODE_PRIVATE);
    }
  }

  public static boolean getBoolean(Context context, String key, boolean defValue) {
    return prefs(context).getBoolean(key, defValue);
  }

  public static void setBoolean(Context context, String key, boolean value) {
    prefs(context).edit().putBoolean(key, value).apply();
  }

  public static int getInt(Context context, String key, int defValue) {
    return prefs(context).getInt(key, defValue);
  }

  public static void setInt(Context context, String key, int value) {
    prefs(context).edit().putInt(key, value).apply();
  }

  public static long getLong(Context context, String key, long defValue) {
    return prefs(context).getLong(key, defValue);
  }

  public static void setLong(Context context, String key, long value) {
    prefs(context).edit().putLong(key, value).apply();
  }

  public static String getString(Context context, String key, String defValue) {
    return prefs(context).getString(key, defValue);
  }

  /** A null value removes the key, so later reads get their default. */
  public static void setString(Context context, String key, String value) {
    if (value == null) {
      prefs(context).edit().remove(key).apply();
    } else {
      prefs(context).edit().putString(key, value).apply();
    }
  }
}
