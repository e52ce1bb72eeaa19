/*
 * Writes a raw int into the layout params' display cutout mode, unchecked.
 */
package app.display;

import android.view.WindowManager;

public abstract class CutoutHelper {
    public static void setCutoutMode(WindowManager.LayoutParams p, int i) {
        p.layoutInDisplayCutoutMode = i;
    }
}
