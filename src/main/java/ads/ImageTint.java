/*
 * Tints an ImageView's drawable with one color for every view state.
 */
package ads;

import android.content.res.ColorStateList;
import android.widget.ImageView;

public abstract class ImageTint {

    public static void setTint(ImageView imageView, int color) {
        imageView.setImageTintList(ColorStateList.valueOf(color));
    }
}
