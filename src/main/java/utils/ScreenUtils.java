/*
 * Reads width and height from the context's resource display metrics, and hands the status bar
 * height to StatusBarUtils, which gives 0 when the platform defines none.
 */
package utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import util.StatusBarUtils;

/**
 * Screen size in pixels, from the context's display metrics.
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    /**
     * Any Context would do here; the Activity parameter only narrows the callers.
     */
    public static int getStatusBarHeight(Activity activity) {
        return StatusBarUtils.getStatusBarHeight(activity);
    }
}
