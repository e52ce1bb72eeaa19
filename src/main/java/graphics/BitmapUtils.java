package graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public abstract class BitmapUtils {

    /**
     * The power-of-two divisor that brings the longer side down to about target pixels, at least 1:
     * 1080x720 with target 100 gives 8.
     */
    public static int calculateSampleSize(int width, int height, int target) {
        int longer = Math.max(width, height);
        int sampleSize = 1;
        while (longer / (sampleSize * 2) >= target) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    /**
     * Draws the drawable stretched over a new width x height bitmap.
     */
    public static Bitmap drawableToBitmap(Context context, int width, int height, Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
