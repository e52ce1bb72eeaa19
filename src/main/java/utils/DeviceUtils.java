package utils;

import android.content.res.Resources;

/**
 * Facts about the device's screen.
 */
public class DeviceUtils {

    // Height of a bottom bar (tool bar / bottom navigation) in dp.
    private static final float BOTTOM_BAR_HEIGHT_DP = 56f;

    public static boolean isTablet() {
        return com.blankj.utilcode.util.DeviceUtils.isTablet();
    }

    /** The height of a bottom bar in pixels, e.g. to slide one out of sight. */
    public static int getBottomBarHeight() {
        return Math.round(BOTTOM_BAR_HEIGHT_DP * Resources.getSystem().getDisplayMetrics().density);
    }
}
