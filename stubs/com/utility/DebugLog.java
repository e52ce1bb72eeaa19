// Stand-in for the maker's utility library class com.utility.DebugLog, which is not available.
// Writes to android.util.Log under the caller's class name while DEBUG is set.
package com.utility;

import android.util.Log;

public class DebugLog {
  public static boolean DEBUG = false;

  private DebugLog() {
  }

  public static void logd(String message) {
    if (DEBUG) {
      Log.d(tag(), String.valueOf(message));
    }
  }

  public static void logi(String message) {
    if (DEBUG) {
      Log.i(tag(), String.valueOf(message));
    }
  }

  public static void loge(String message) {
    if (DEBUG) {
      Log.e(tag(), String.valueOf(message));
    }
  }

  public static void loge(Throwable throwable) {
    if (DEBUG) {
      Log.e(tag(), String.valueOf(throwable), throwable);
    }
  }

  public static void loge(Object message) {
    if (message instanceof Throwable) {
      loge((Throwable) message);
    } else if (DEBUG) {
      Log.e(tag(), String.valueOf(message));
    }
  }

  /** The simple name of the first class outside DebugLog on the current stack. */
  private static String tag() {
    for (StackTraceElement element : new Throwable().getStackTrace()) {
      String className = element.getClassName();
      if (!className.equals(DebugLog.class.getName())) {
        String name = className.substring(className.lastIndexOf('.') + 1);
        int inner = name.indexOf('$');
        return inner > 0 ? name.substring(0, inner) : name;
      }
    }
    return "DebugLog";
  }
}
