package compat;

import android.app.NotificationChannel;

/**
 * Notification channels exist from API 26; callers check the version first.
 */
public class NotificationChannelFactory {

    public static NotificationChannel create(String id, String name, int importance) {
        return new NotificationChannel(id, name, importance);
    }
}
