package ads;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.text.DateFormat;
import java.util.Date;

/**
 * Clock-time text for the sleep timer, and screen sizes in pixels.
 */
public class TimeFormat {

    /** The time of day of an epoch time in millis, in the short format of the locale. */
    public static String formatClockTime(long time) {
        return DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date(time));
    }

    /** Callers pass the sleep timer's end time: the same text as formatClockTime. */
    public static String format(long time) {
        return formatClockTime(time);
    }

    /** Callers pass the sleep timer's end time: the same text as formatClockTime. */
    public static String formatDuration(long time) {
        return formatClockTime(time);
    }

    /** The width of the app's window area in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** The height of the app's window area in pixels. */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The full width of the display in pixels, system bars included. */
    public static int getDeviceWidth(Context context) {
        return getRealSize(context).x;
    }

    /** The full height of the display in pixels, system bars included. */
    public static int getDeviceHeight(Context context) {
        return getRealSize(context).y;
    }

    public static int getStatusBarHeight(Activity activity) {
        Resources resources = activity.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    private static Point getRealSize(Context context) {
        Point size = new Point();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getRealSize(size);
        } else {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            size.set(metrics.widthPixels, metrics.heightPixels);
        }
        return size;
    }
}
