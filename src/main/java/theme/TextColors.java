package theme;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.search.music.R;

/**
 * Text colours that stay readable on a dark or a light notification background.
 */
public class TextColors {

    public static int getPrimary(Context context, boolean isDark) {
        return ContextCompat.getColor(context, isDark ? R.color.notification_primary_text_on_dark : R.color.notification_primary_text_on_light);
    }

    public static int getSecondary(Context context, boolean isDark) {
        return ContextCompat.getColor(context, isDark ? R.color.notification_secondary_text_on_dark : R.color.notification_secondary_text_on_light);
    }
}
