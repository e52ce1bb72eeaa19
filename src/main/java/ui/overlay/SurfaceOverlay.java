package ui.overlay;

import android.content.Context;
import android.graphics.Color;

/**
 * Blends overlay colors on top of a background color, with an alpha that grows with the given
 * value relative to the display density.
 *
 * <p>The overlay is only applied when it is enabled in the theme and the color matches the
 * theme's background color.
 */
public class SurfaceOverlay {
    /**
     * Rounds to 5, so the elevation color is composited at alpha 5 of 255, about 2%.
     */
    private static final int SURFACE_ALPHA_STEP = (int) Math.round(5.1000000000000005);

    private final boolean enabled;
    private final int surfaceColor;
    private final int elevationColor;
    private final int backgroundColor;
    private final float displayDensity;

    /**
     * Reads the enabled flag and the colors from the theme of the given context.
     *
     * @param context the context to extract theme values from
     */
    public SurfaceOverlay(Context context) {
        this(
                r2.b_2.b(context, g2.b_2.s, false),
                l2.a_2.a(context, g2.b_2.r, Color.TRANSPARENT),
                l2.a_2.a(context, g2.b_2.q, Color.TRANSPARENT),
                l2.a_2.a(context, g2.b_2.o, Color.TRANSPARENT),
                context.getResources().getDisplayMetrics().density
        );
    }

    /**
     * Constructor with explicit values.
     *
     * @param enabled         whether overlay is enabled
     * @param surfaceColor    the color blended over the background
     * @param elevationColor  the color composited on top after blending
     * @param backgroundColor the background color to check for
     * @param displayDensity  the display density (from DisplayMetrics)
     */
    public SurfaceOverlay(
            boolean enabled,
            int surfaceColor,
            int elevationColor,
            int backgroundColor,
            float displayDensity
    ) {
        this.enabled = enabled;
        this.surfaceColor = surfaceColor;
        this.elevationColor = elevationColor;
        this.backgroundColor = backgroundColor;
        this.displayDensity = displayDensity;
    }

    /**
     * Checks if a color, ignoring its alpha, matches the standard background color.
     *
     * @param backgroundColor the color to check
     * @return true if the color matches the standard background color
     */
    private boolean isBackgroundColor(int backgroundColor) {
        return androidx.core.graphics.a_2.p(backgroundColor, 255) == this.backgroundColor;
    }

    /**
     * Calculates the overlay alpha from the given value and the display density.
     *
     * @param densityPoints the value to convert
     * @return the calculated alpha value (0.0 to 1.0), or 0.0 if the density or the value is not positive
     */
    public float calculateOverlayAlpha(float densityPoints) {
        // A zero or negative density would break the division, and any value at or below 0 gives
        // no overlay at all.
        if (displayDensity <= 0 || densityPoints <= 0) {
            return 0f;
        }

        // Example: a value equal to the density gives 4.5 * ln 2 + 2 ≈ 5.12, so the alpha is
        // 0.0512. Any positive input gives at least 0.02.
        float alpha = 4.5f * (float) Math.log1p(densityPoints / displayDensity) + 2f;
        float alphaPercentage = alpha / 100f;
        // The cap is only reached when 4.5 * ln(1 + x) + 2 reaches 100, that is for x above
        // roughly e^21.8.
        return Math.min(1.0f, alphaPercentage);
    }

    /**
     * Blends the overlay colors on top of the given color.
     *
     * <p>The implementation uses a two-step blending process:
     * <ol>
     *   <li>First blend {@link #surfaceColor} over the opaque color using the calculated alpha</li>
     *   <li>Then, if the alpha is positive and {@link #elevationColor} is set, composite it over the
     *   result with a small fixed alpha</li>
     * </ol>
     * The alpha of the given color is kept on the result.
     *
     * @param backgroundColor the color to overlay on
     * @param densityPoints   the value the overlay alpha is calculated from
     * @return the composited color
     */
    public int compositeOverlay(int backgroundColor, float densityPoints) {
        float alpha = calculateOverlayAlpha(densityPoints);
        int alphaComponent = Color.alpha(backgroundColor);
        // The given color's alpha is saved above and passed back at the end, so the blending steps
        // work on the color with alpha 255.
        int blended = androidx.core.graphics.a_2.p(backgroundColor, 255);

        // Blend the surface color first
        blended = l2.a_2.g(blended, surfaceColor, alpha);

        // Then composite the elevation color on top if one is set
        if (alpha > 0f && elevationColor != Color.TRANSPARENT) {
            blended = l2.a_2.f(blended,
                    androidx.core.graphics.a_2.p(elevationColor, SURFACE_ALPHA_STEP));
        }

        return androidx.core.graphics.a_2.p(blended, alphaComponent);
    }

    /**
     * Composites the overlay on top of the given color only if the overlay is enabled and the color
     * matches the background color. Otherwise returns it unchanged.
     *
     * @param backgroundColor the color to potentially overlay (alpha channel is ignored for the check)
     * @param densityPoints   the value the overlay alpha is calculated from
     * @return the composited color, or the original color
     */
    public int overlayIfEnabled(int backgroundColor, float densityPoints) {
        // A disabled or non-matching color comes back untouched, alpha included.
        if (!enabled || !isBackgroundColor(backgroundColor)) {
            return backgroundColor;
        }
        else {
            return compositeOverlay(backgroundColor, densityPoints);
        }
    }

    /**
     * Composites the overlay on the theme's background color.
     *
     * <p>If the overlay is disabled, simply returns the background color.
     *
     * @param densityPoints the value the overlay alpha is calculated from
     * @return the composited color if enabled, or the original background color if disabled
     */
    public int overlayWithBackground(float densityPoints) {
        return overlayIfEnabled(backgroundColor, densityPoints);
    }

    /**
     * Returns whether the overlay is enabled.
     *
     * @return true if overlay is enabled, false otherwise
     */
    public boolean isEnabled() {
        return enabled;
    }
}
