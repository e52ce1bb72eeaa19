/*
 * Performs color arithmetic on packed ARGB ints. Brightness changes work on the HSV value channel,
 * and the alpha helpers rewrite the top byte while keeping the RGB bits.
 */
package ads;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

public abstract class ColorUtil {
    /**
     * Scales the HSV value by 1 - factor, e.g. factor 0.2 turns a value of 0.5 into 0.4. The hsv
     * array carries no alpha, so the result is opaque.
     */
    public static int darken(int color, float factor) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= (1.0f - factor);
        return Color.HSVToColor(hsv);
    }

    public static GradientDrawable gradientFromColor(int color, GradientDrawable.Orientation orientation, float startAlpha, float middleAlpha, float endAlpha) {
        // Masking drops the original alpha. Each alpha in 0..1 becomes the top byte by truncation,
        // e.g. 0.5 gives 127 (0x7F).
        int baseColor = color & 0x00FFFFFF;
        int[] colors = new int[]{
                (int)(startAlpha * 255) << 24 | baseColor,
                (int)(middleAlpha * 255) << 24 | baseColor,
                (int)(endAlpha * 255) << 24 | baseColor
        };
        return new GradientDrawable(orientation, colors);
    }

    public static int shiftBrightness(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Moves the value by half toward the other end: 0.8 becomes 0.3, 0.2 becomes 0.7, and
        // exactly 0.5 becomes 1.0.
        hsv[2] += hsv[2] > 0.5 ? -0.5 : 0.5;
        return Color.HSVToColor(hsv);
    }

    public static int invertColor(int color) {
        // The ~ operator flips every bit including alpha, and XOR with 0xFF000000 flips alpha
        // back, e.g. 0xFF112233 becomes 0xFFEEDDCC.
        int inverted = ~color;
        int alpha = 0xFF << 24;
        return alpha ^ inverted;
    }

    public static int brighten(int color, float factor) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Scales the value by 1 + factor and caps it at 1, e.g. factor 0.5 turns 0.8 into 1.2,
        // which is capped to 1.
        hsv[2] *= (factor + 1);
        if (hsv[2] > 1) {
            hsv[2] = 1;
        }
        return Color.HSVToColor(hsv);
    }

    /**
     * Dark when the perceived brightness (ITU-R BT.601 weights) is below half: black is dark,
     * white and yellow are not.
     */
    public static boolean isDark(int color) {
        double brightness = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return brightness < 0.5;
    }

    public static int withAlpha(int color, float alpha) {
        int alphaInt = (int)(alpha * 255);
        // Only the upper bound is clamped: 1.2 gives 306, stored as 255, while 0.5 gives 127.
        int clampedAlpha = alphaInt > 255 ? 255 : alphaInt;
        return (clampedAlpha << 24) | (color & 0x00FFFFFF);
    }
}
