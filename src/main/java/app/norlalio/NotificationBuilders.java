/*
 * Wraps the platform Notification.Builder constructor that takes a channel ID, available from API
 * 26.
 */
package app.norlalio;

import android.app.Notification;
import android.content.Context;

public abstract class NotificationBuilders {
    public static Notification.Builder createBuilder(Context context, String channelId) {
        return new Notification.Builder(context, channelId);
    }
}
