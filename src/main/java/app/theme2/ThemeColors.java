/*
 * Static color helpers: resolve theme attributes to colors, with or without a fallback, test
 * whether a color is light, and lay a translucent overlay color over a base color.
 */
package app.theme2;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.core.graphics.ColorUtils;

import app.theme.ThemeUtils;

public abstract class ThemeColors {

    /**
     * Returns the resolved TypedValue's data when ThemeUtils resolves the attribute, otherwise
     * fallbackColor.
     */
    public static int resolveAttrColor(Context context, int attrRes, int fallbackColor) {
        TypedValue typedValue = ThemeUtils.resolveAttr(context, attrRes);
        if (typedValue != null) {
            return typedValue.data;
        }

        return fallbackColor;
    }

    public static int resolveColorByName(Context context, int attrRes, String name) {
        return ThemeUtils.resolveColorByName(context, attrRes, name);
    }

    public static int resolveViewColor(View view, int attrRes) {
        return ThemeUtils.resolveViewColor(view, attrRes);
    }

    public static int resolveViewAttrColor(View view, int attrRes, int fallbackColor) {
        return resolveAttrColor(view.getContext(), attrRes, fallbackColor);
    }

    /**
     * 0 counts as not light. Any other color is light when its relative luminance is above 0.5.
     */
    public static boolean isLightColor(int color) {
        return color != 0 && ColorUtils.calculateLuminance(color) > 0.5;
    }

    /**
     * The arguments are passed in swapped order, so overlayColor is drawn over baseColor.
     */
    public static int compositeColors(int baseColor, int overlayColor) {
        return ColorUtils.compositeColors(overlayColor, baseColor);
    }

    /**
     * Scales the overlay's alpha before compositing; for example, alpha 200 with a multiplier of
     * 0.5 rounds to 100. The scaled alpha must stay within 0–255, which
     * ColorUtils.setAlphaComponent enforces by throwing.
     */
    public static int blendColorWithAlpha(int baseColor, int overlayColor, float alphaMultiplier) {
        int alpha = Math.round((float) Color.alpha(overlayColor) * alphaMultiplier);
        int overlayWithAlpha = ColorUtils.setAlphaComponent(overlayColor, alpha);
        return compositeColors(baseColor, overlayWithAlpha);
    }

    public static int blendViewColors(View view, int baseAttr, int overlayAttr, float alphaMultiplier) {
        int baseColor = resolveViewColor(view, baseAttr);
        int overlayColor = resolveViewColor(view, overlayAttr);
        return blendColorWithAlpha(baseColor, overlayColor, alphaMultiplier);
    }
}
