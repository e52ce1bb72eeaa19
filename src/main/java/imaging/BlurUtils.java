package imaging;

import android.graphics.Bitmap;

import blur.FastBlur;

/**
 * Blurs a wallpaper image: it is first scaled down by scale (0.1 keeps a tenth of each side,
 * which blurs the most), then stack-blurred with the radius.
 */
public abstract class BlurUtils {

    /**
     * A scale of 0 or less means no blur and gives the source back.
     */
    public static Bitmap blur(Bitmap source, float scale, int radius) {
        if (source == null) return null;
        if (scale <= 0) return source;
        int width = Math.max(1, Math.round(source.getWidth() * scale));
        int height = Math.max(1, Math.round(source.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(source, width, height, false);
        return FastBlur.stackBlur(scaled, radius);
    }
}
