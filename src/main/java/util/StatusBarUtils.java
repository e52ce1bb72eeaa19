package util;

import android.content.Context;
import android.content.res.Resources;

/**
 * Height of the system status bar, as the platform's dimension gives it.
 */
public class StatusBarUtils {

    /**
     * 0 when the platform defines no status bar height.
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? resources.getDimensionPixelSize(resId) : 0;
    }
}
