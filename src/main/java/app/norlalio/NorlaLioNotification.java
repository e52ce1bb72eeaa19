/*
 * Base for the float player's notification: owns the channel, the pending intents for the
 * controls, and moving the service into or out of the foreground under one fixed notification ID.
 * attach must run first, since it supplies the service and NotificationManager the other methods
 * use; detach clears the service so later updates do nothing. Subclasses build the notification in
 * updateNotification and pass it to showNotification, which remembers it for
 * startForegroundNotification. updateCount and cancelled are shared with the art tasks: both stop
 * methods bump the count and stopPlayback sets cancelled, so late results are dropped.
 */
package app.norlalio;

import ads.MusicUtils;

import app.graphics.EventLogger;

import compat.NotificationChannelFactory;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.search.music.R;
import com.search.music.services.float_player.DissmissFNotificationReceiver;
import com.search.music.services.float_player.NorlaLioService;

public abstract class NorlaLioNotification {
    private boolean foreground = false;
    protected NorlaLioService service;
    /**
     * Version counter: each ModernFloatNotification update and each stop increments it, and art
     * tasks compare their copy with it before applying art.
     */
    protected long updateCount = 0;
    /**
     * Set by stopPlayback and cleared at the start of each update; checked before an art task
     * shows a notification.
     */
    protected boolean cancelled;
    /**
     * Last notification passed to showNotification, reused by postNotification and
     * startForegroundNotification.
     */
    private Notification notification;

    public abstract void updateNotification();

    /**
     * Builds an explicit intent to NorlaLioService carrying the action. The extra is always
     * false here. The request codes in use are 1, 5, 6 and 7 (dismiss), all distinct.
     */
    protected PendingIntent createServiceIntent(String string, int requestCode) {
        ComponentName serviceName = new ComponentName(service, NorlaLioService.class);
        Intent intent = new Intent(string);
        intent.setComponent(serviceName);
        intent.putExtra("KEY_CALL_START_FORGROUNDSERVICE", false);
        return PendingIntent.getService(service, requestCode, intent, MusicUtils.getMutablePendingFlags());
    }

    private NotificationManager notificationManager;

    protected PendingIntent togglePausePendingIntent;

    protected PendingIntent dismissPendingIntent;

    protected PendingIntent dismissIntent() {
        // Created once and cached until detach, while the service intents are rebuilt on every
        // call.
        if (dismissPendingIntent == null) {
            // Create a simple explicit broadcast intent to handle dismissal
            Intent intent = new Intent(service.getApplicationContext(), DissmissFNotificationReceiver.class);
            intent.setAction("com.search.music.services.ACTION_FNOTI_DEL");
            intent.setPackage(service.getApplicationContext().getPackageName());
            
            // Create pending intent with broadcast for handling dismiss
            dismissPendingIntent = PendingIntent.getBroadcast(
                service.getApplicationContext(),
                DISMISS_RC,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | MusicUtils.getMutablePendingFlags()
            );
        }
        
        return dismissPendingIntent;
    }

    protected PendingIntent pre10sIntent() {
        return createServiceIntent(".pre10s", 6);
    }

    protected PendingIntent quitOrPauseIntent() {
        return createServiceIntent(".quitorpause", 5);
    }

    protected PendingIntent togglePauseIntent() {
        return createServiceIntent(".togglepause", 1);
    }
    
    protected PendingIntent quitOrPausePendingIntent;

    protected PendingIntent seekIntent;

    /**
     * Must precede any other call; the channel is ensured here on O and later.
     */
    public void attach(NorlaLioService service) {
        this.service = service;
        this.notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ensureChannel();
        }
    }

    /**
     * Removes the notification and bumps updateCount so a ModernArtTarget holding an older count
     * stops applying art; cancelled is left unchanged.
     */
    public void stopForeground() {
        service.stopForeground(true);
        updateCount++;
    }

    protected static final String CHANNEL_ID = "float_player_noti";
    /**
     * One ID for every notification here, so each post replaces the previous one.
     */
    private static final int NOTIFICATION_ID = 1005;
    private static final int DISMISS_RC = 7;

    public void detach() {
        this.service = null;
        this.dismissPendingIntent = null;
        this.seekIntent = null;
        this.pre10sPendingIntent = null;
        this.quitOrPausePendingIntent = null;
        this.togglePausePendingIntent = null;
    }

    /**
     * Created only when missing; name and ID are both CHANNEL_ID, with low importance and no
     * lights, vibration or badge.
     */
    private void ensureChannel() {
        if (notificationManager.getNotificationChannel(CHANNEL_ID) == null) {
            NotificationChannel notificationChannel = NotificationChannelFactory.create(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setDescription(service.getString(R.string.float_player_channel_desc));
            notificationChannel.enableLights(false);
            notificationChannel.enableVibration(false);
            notificationChannel.setShowBadge(false);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    /**
     * cancelled is set first so art tasks finishing afterwards skip showing; a logging failure is
     * ignored so the stop still happens.
     */
    public void stopPlayback(String string) {
        this.cancelled = true;
        try {
            EventLogger.logStopForeground(this.service, System.currentTimeMillis(), string);
        } catch (Exception e) {
        }
        this.service.stopForeground(true);
        notificationManager.cancel(NOTIFICATION_ID);
        foreground = false;
        updateCount++;
    }

    protected PendingIntent pre10sPendingIntent;

    /**
     * On Q and later the media-playback service type is passed. If promotion fails, the error is
     * recorded and the same notification is posted as a plain one under the same ID.
     */
    protected void showNotification(Notification notification) {
        if (service != null && !service.isDestroyed()) {
            try {
                this.notification = notification;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    service.startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
                } else {
                    service.startForeground(NOTIFICATION_ID, notification);
                }
                foreground = true;
            } catch (Exception exception) {
                exception.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(exception);
                this.postNotification();
            }
        }
    }

    /**
     * Needs a remembered notification and an attached manager; otherwise does nothing.
     */
    private void postNotification() {
        try {
            if (this.notification != null && notificationManager != null) {
                notificationManager.notify(NOTIFICATION_ID, this.notification);
            }
        } catch (Exception exception) {
            FirebaseCrashlytics.getInstance().recordException(exception);
            exception.printStackTrace();
        }

    }

    /**
     * Does nothing below O; it puts the service in the foreground even before any real
     * notification exists.
     */
    public void startForegroundNotification() {
        if (service != null && !service.isDestroyed()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Nothing shown yet: a generic running notification goes on its own
                // default-importance channel without sound, and on API 31 and later is marked to
                // display immediately.
                if (this.notification == null) {
                    if (notificationManager.getNotificationChannel("default_music_notification") == null) {
                        NotificationChannel notificationChannel = NotificationChannelFactory.create("default_music_notification", "Default Music Player", NotificationManager.IMPORTANCE_DEFAULT);
                        notificationChannel.setSound(null, null);
                        notificationChannel.enableVibration(false);
                        notificationChannel.enableLights(false);
                        notificationChannel.setShowBadge(false);
                        notificationManager.createNotificationChannel(notificationChannel);
                    }

                    NoOpHelper.doNothing();
                    android.app.Notification.Builder builder = NotificationBuilders.createBuilder(service, "default_music_notification");
                    builder.setSmallIcon(R.drawable.ic_float_foreground);
                    builder.setContentTitle(service.getString(R.string.float_player_title));
                    builder.setContentText(service.getString(R.string.float_player_running));
                    builder.setCategory("service");
                    if (Build.VERSION.SDK_INT >= 31) {
                        builder.setForegroundServiceBehavior(Notification.FOREGROUND_SERVICE_IMMEDIATE);
                    }

                    try {
                        service.startForeground(NOTIFICATION_ID, builder.build());
                    } catch (Exception exception) {
                        FirebaseCrashlytics.getInstance().recordException(exception);
                    }
                } else {
                    // Otherwise the last shown notification is reused, falling back to a plain
                    // post on failure.
                    try {
                        service.startForeground(NOTIFICATION_ID, this.notification);
                    } catch (Exception exception) {
                        FirebaseCrashlytics.getInstance().recordException(exception);
                        this.postNotification();
                        exception.printStackTrace();
                    }
                    foreground = true;
                }
            }

        }
    }
}
