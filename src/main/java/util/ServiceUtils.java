/*
 * Puts a service into the foreground with a minimum-importance notification on its own channel,
 * but only on API levels 26 through 33; on every other level setup returns at once and does
 * nothing.
 */
package util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.search.music.R;

import compat.NotificationChannelFactory;

/**
 * A service that is started with startForegroundService (API 26 to 33) must go foreground at
 * once; this does it with a silent notification.
 */
public final class ServiceUtils {

  private static final String CHANNEL_ID = "lock_screen_channel";
  private static final int NOTIFICATION_ID = 1006;

  private ServiceUtils() {
  }

  public static void setup(Service service) {
    // Notification channels start at API 26 (O), and from API 34 (UPSIDE_DOWN_CAKE) on this helper
    // skips the foreground call entirely.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O
        || Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
      return;
    }
    NotificationManager manager = service.getSystemService(NotificationManager.class);
    // Creating a channel whose id already exists is allowed, so calling setup again on a later
    // start does not fail.
    manager.createNotificationChannel(NotificationChannelFactory.create(CHANNEL_ID,
        service.getString(R.string.app_name), NotificationManager.IMPORTANCE_MIN));
    Notification notification = new NotificationCompat.Builder(service, CHANNEL_ID)
        .setSmallIcon(R.mipmap.ic_launcher)
        .setPriority(NotificationCompat.PRIORITY_MIN)
        .build();
    // The fixed id 1006 means repeated calls replace the same notification instead of adding
    // another.
    service.startForeground(NOTIFICATION_ID, notification);
  }
}
