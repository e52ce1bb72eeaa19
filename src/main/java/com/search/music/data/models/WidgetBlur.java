package com.search.music.data.models;

/**
 * Background opacity and corner style of one home screen widget, stored as JSON in the
 * preferences.
 */
public class WidgetBlur {

    public int appWidgetId;
    public float opacity;
    public boolean isRound;

    public WidgetBlur(int appWidgetId, float opacity, boolean isRound) {
        this.appWidgetId = appWidgetId;
        this.opacity = opacity;
        this.isRound = isRound;
    }
}
