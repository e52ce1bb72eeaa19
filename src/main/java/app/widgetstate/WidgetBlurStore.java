/*
 * Keeps each widget's settings under two keys, "opacity_<id>" and "round_<id>", in one private
 * preferences file, through a lazily created single instance. saveBlur writes one widget, and
 * saveBlurs writes many in one edit. removeBlurs drops both keys, after which getBlur returns the
 * defaults for those ids.
 */
package app.widgetstate;

import android.content.Context;
import android.content.SharedPreferences;

import com.search.music.data.models.WidgetBlur;

/**
 * Background opacity and corner style of each placed widget, by app widget id. A widget without
 * stored settings gets the defaults of the settings screen: 50% opacity, square corners.
 */
public class WidgetBlurStore {
    private static final String PREFS = "widget_blur";
    private static WidgetBlurStore instance;

    /**
     * The method is synchronized so that two threads calling it at once cannot create two
     * instances.
     */
    public static synchronized WidgetBlurStore getInstance() {
        if (instance == null) {
            instance = new WidgetBlurStore();
        }
        return instance;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, 0);
    }

    public WidgetBlur getBlur(Context context, int appWidgetId) {
        SharedPreferences prefs = prefs(context);
        // For id 12 this reads "opacity_12" and "round_12". A missing key falls back to 0.5 or
        // false on its own.
        return new WidgetBlur(appWidgetId, prefs.getFloat("opacity_" + appWidgetId, 0.5F),
                prefs.getBoolean("round_" + appWidgetId, false));
    }

    public void saveBlur(Context context, WidgetBlur blur) {
        prefs(context).edit().putFloat("opacity_" + blur.appWidgetId, blur.opacity)
                .putBoolean("round_" + blur.appWidgetId, blur.isRound).apply();
    }

    /** Stores the same settings for every id. */
    public void saveBlurs(Context context, int[] appWidgetIds, WidgetBlur blur) {
        // One editor and one apply cover all ids, so the whole batch is written together. An empty
        // array writes nothing.
        SharedPreferences.Editor editor = prefs(context).edit();
        for (int id : appWidgetIds) {
            editor.putFloat("opacity_" + id, blur.opacity).putBoolean("round_" + id, blur.isRound);
        }
        editor.apply();
    }

    public void removeBlurs(Context context, int[] appWidgetIds) {
        SharedPreferences.Editor editor = prefs(context).edit();
        for (int id : appWidgetIds) {
            // Both keys go per id, so a removed widget reads back as 0.5 opacity and square
            // corners.
            editor.remove("opacity_" + id).remove("round_" + id);
        }
        editor.apply();
    }
}
