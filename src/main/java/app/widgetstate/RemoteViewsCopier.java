package app.widgetstate;

import android.widget.RemoteViews;

/**
 * Copies RemoteViews for one widget id, so per-id changes don't reach the other copies. Used from
 * API 28, where RemoteViews.clone() is deprecated.
 */
public class RemoteViewsCopier {

    public static RemoteViews copy(RemoteViews views) {
        return new RemoteViews(views);
    }
}
