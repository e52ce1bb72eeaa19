package app.theme;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

public abstract class ThemeUtils {

    /**
     * The attribute's value in the context's theme, or null when the theme does not define it.
     */
    public static TypedValue resolveAttr(Context context, int attrRes) {
        TypedValue typedValue = new TypedValue();
        if (context.getTheme().resolveAttribute(attrRes, typedValue, true)) {
            return typedValue;
        }
        return null;
    }

    /**
     * Throws IllegalArgumentException naming the component when the theme lacks the attribute.
     */
    public static int resolveColorByName(Context context, int attrRes, String name) {
        TypedValue typedValue = resolveAttr(context, attrRes);
        if (typedValue == null) {
            throw new IllegalArgumentException(String.format(
                    "%s requires a value for the %s attribute to be set in your app theme.",
                    name, context.getResources().getResourceName(attrRes)));
        }
        return typedValue.data;
    }

    public static int resolveViewColor(View view, int attrRes) {
        return resolveColorByName(view.getContext(), attrRes, view.getClass().getCanonicalName());
    }
}
