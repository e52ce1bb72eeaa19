/*
 * Each constant ties a stored name string to a widget provider class, a title string and a preview
 * drawable. fromName maps a name back to its constant, and the getters expose the other three
 * values. Lookups work on the name string and not on the constant's own name, so the strings, not
 * the constant names, must stay stable and unique.
 */
package appwidget;

import com.search.music.R;
import com.search.music.pservices.appwidgets.AppWidget_2x1;
import com.search.music.pservices.appwidgets.AppWidget_3x1;
import com.search.music.pservices.appwidgets.AppWidget_4x1_Card;
import com.search.music.pservices.appwidgets.AppWidget_4x1_Classic;
import com.search.music.pservices.appwidgets.AppWidget_4x2;
import com.search.music.pservices.appwidgets.AppWidget_4x5;
import com.search.music.pservices.appwidgets.AppWidget_5x1;
import com.search.music.pservices.appwidgets.AppWidget_5x2;
import com.search.music.pservices.appwidgets.AppWidget_5x5;
import com.search.music.pservices.appwidgets.widget_queue.AppWidgetQueue1;
import com.search.music.pservices.appwidgets.widget_queue.AppWidgetQueue2;

/**
 * The home-screen widgets the app offers, one per provider class, listed in the settings and
 * passed to the widget settings screen as "MUSIC_APP_WIDGET".
 */
public enum WidgetSize {
    /**
     * values() returns the constants in this declaration order, and fromName returns the first one
     * whose name matches.
     */
    APP_WIDGET_SIZE_4x5("app_widget_big_4x5", AppWidget_4x5.class, R.string.widget_name_4x5, R.drawable.widget_preview_4x5),
    APP_WIDGET_SIZE_4x2("app_widget_small_4x2", AppWidget_4x2.class, R.string.widget_name_4x2, R.drawable.widget_preview_4x2),
    APP_WIDGET_SIZE_4x1_CARD("app_widget_4x1_card", AppWidget_4x1_Card.class, R.string.widget_name_4x1_card, R.drawable.widget_preview_4x1_card),
    APP_WIDGET_SIZE_4x1_CLASSIC("app_widget_4x1_classic", AppWidget_4x1_Classic.class, R.string.widget_name_4x1_classic, R.drawable.widget_preview_4x1_classic),
    /**
     * The name string here does not follow the constant's name pattern. Lookups use the string, so
     * renaming the constant is harmless, but changing the string breaks lookups of stored names.
     */
    APP_WIDGET_SIZE_5x1("app_widget_5x1_classic", AppWidget_5x1.class, R.string.widget_name_5x1, R.drawable.widget_preview_5x1),
    APP_WIDGET_SIZE_5x2("app_widget_5x2", AppWidget_5x2.class, R.string.widget_name_5x2, R.drawable.widget_preview_5x2),
    APP_WIDGET_SIZE_5x5("app_widget_5x5", AppWidget_5x5.class, R.string.widget_name_5x5, R.drawable.widget_preview_5x5),
    APP_WIDGET_SIZE_QUEUE_1("app_widget_queue_1", AppWidgetQueue1.class, R.string.widget_name_queue_1, R.drawable.widget_preview_queue_1),
    APP_WIDGET_SIZE_QUEUE_2("app_widget_queue_2", AppWidgetQueue2.class, R.string.widget_name_queue_2, R.drawable.widget_preview_queue_2),
    APP_WIDGET_SIZE_2x1("app_widget_2x1", AppWidget_2x1.class, R.string.widget_name_2x1, R.drawable.widget_preview_2x1),
    APP_WIDGET_SIZE_3x1("app_widget_3x1", AppWidget_3x1.class, R.string.widget_name_3x1, R.drawable.widget_preview_3x1);

    /**
     * widgetName has no getter; fromName is its only reader.
     */
    private final String widgetName;
    /**
     * This is a raw Class, so any class is accepted. Nothing here checks that it is a widget
     * provider.
     */
    private final Class providerClass;
    private final int titleRes;
    private final int previewRes;

    WidgetSize(String widgetName, Class providerClass, int titleRes, int previewRes) {
        this.widgetName = widgetName;
        this.providerClass = providerClass;
        this.titleRes = titleRes;
        this.previewRes = previewRes;
    }

    /**
     * The size whose provider reports this getWidgetName(), or null.
     */
    public static WidgetSize fromName(String widgetName) {
        // This is a linear scan over the eleven constants. For example, fromName("app_widget_2x1")
        // returns APP_WIDGET_SIZE_2x1. The stored name is the receiver of equals, so a null
        // argument just finds no match instead of throwing.
        for (WidgetSize size : values()) {
            if (size.widgetName.equals(widgetName)) {
                return size;
            }
        }
        // Unknown or null names end here, so callers must handle null.
        return null;
    }

    public Class getProviderClass() {
        return providerClass;
    }

    /**
     * This is a string resource id, unlike getPreviewRes, which is a drawable resource id.
     */
    public int getTitleRes() {
        return titleRes;
    }

    public int getPreviewRes() {
        return previewRes;
    }
}
