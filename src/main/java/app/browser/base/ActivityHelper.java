/*
 * Offers a static attachActivity hook whose body is empty, so calling it has no effect.
 */
package app.browser.base;

import com.search.music.ui.base.RootAct;

public abstract class ActivityHelper {

    public static void attachActivity(RootAct.ActivityResultListener listener) {
    }

}
