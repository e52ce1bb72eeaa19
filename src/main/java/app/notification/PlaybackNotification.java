/*
 * Base for a music service's playback notification. It keeps the service and its notification
 * manager, builds pending intents that send control actions back to the service, and moves the
 * service into and out of the foreground under notification id 1. attachService has to run before
 * the intent builders or foreground calls, since they dereference both. updateNotification
 * debounces foreground starts through a delayed post on the service's main-thread handler, and the
 * stopped flag, generation counter and foregroundStarted record what the last transition did.
 */
package app.notification;

import compat.NotificationChannelFactory;

import ads.MusicUtils;

import app.norlalio.NotificationBuilders;
import app.norlalio.NoOpHelper;
import app.graphics.EventLogger;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import com.search.music.R;
import com.search.music.data.models.Song;
import com.search.music.services.music.MusicService;
import com.search.music.services.music.notification.DissmissNotificationReceiver;

public abstract class PlaybackNotification {
    private static final String PRIVATE_ACTION_FAVOURITE = ".addremovefav";
    private static final String PRIVATE_ACTION_NEXT_REWIND_TEN = ".pre10s";
    private static final String PRIVATE_ACTION_NEXT_QUIT_TOGGLEPAUSE = ".nextorquitorpause";
    private static final String PRIVATE_ACTION_PAUSE = ".togglepause";
    private static final String PRIVATE_ACTION_PREVIOUS = ".rewind";
    private static final String PRIVATE_ACTION_QUIT_TOGGLEPAUSE = ".quitorpause";
    private static final String PRIVATE_ACTION_SKIP = ".skip";
    private boolean foregroundStarted = false;
    /**
     * Incremented whenever the foreground is dropped, either by stopForegroundNotification or by
     * updateNotification when the notification is not kept.
     */
    protected long generation = 0;
    protected PendingIntent dismissIntent;
    /**
     * When false, an update with z false drops the foreground instead of posting it; a delayed
     * start that runs sets it back to true.
     */
    private boolean keepNotification = true;
    private Notification notification;
    private NotificationManager notificationManager;
    protected MusicService musicService;
    protected PendingIntent nextOrQuitIntent;
    protected PendingIntent quitOrPauseIntent;
    private int retryCount = 0;
    protected PendingIntent rewind10Intent;
    protected PendingIntent rewindIntent;
    protected PendingIntent skipIntent;
    /**
     * Set by stopForegroundNotification; once set, updateNotification posts nothing and already
     * pending posts return without starting.
     */
    boolean stopped;

    private void ensureChannel() {
        createPlaybackChannel(this.musicService, notificationManager);
    }

    /**
     * Creates the channel only when it is missing, so repeated calls are harmless; it turns off
     * lights, vibration and badge. Channels need API 26, and attachService checks this before
     * calling.
     */
    public static void createPlaybackChannel(Context context, NotificationManager notificationManager) {
        if (notificationManager.getNotificationChannel("playing_notification") == null) {
            NotificationChannel notificationChannelA = NotificationChannelFactory.create("playing_notification", "Playing notification controller", 2);
            notificationChannelA.setDescription(context.getString(R.string.playback_notification_desc));
            notificationChannelA.enableLights(false);
            notificationChannelA.enableVibration(false);
            notificationChannelA.setShowBadge(false);
            notificationManager.createNotificationChannel(notificationChannelA);
        }
    }

    /**
     * Does nothing without a live service or below API 26. With no stored notification, it posts a
     * minimal placeholder on a separate ForegroundService channel so the service can enter the
     * foreground at once; otherwise it reuses the last notification passed to updateNotification.
     */
    public void startForegroundNotification() {
        MusicService musicService = this.musicService;
        if (musicService == null || musicService.isDestroying() || Build.VERSION.SDK_INT < 26) {
            return;
        }
        if (this.notification == null) {
            NotificationChannel notificationChannelA = NotificationChannelFactory.create("ForegroundService", "ForegroundService", 2);
            notificationChannelA.setShowBadge(false);
            notificationManager.createNotificationChannel(notificationChannelA);
            NoOpHelper.doNothing();
            Notification.Builder builder = NotificationBuilders.createBuilder(this.musicService, "ForegroundService");
            builder.setSmallIcon(R.drawable.lockscreen);
            builder.setContentTitle(this.musicService.getString(R.string.app_name));
            builder.setContentText(this.musicService.getString(R.string.cv));
            builder.setCategory("service");
            // Id 1 is the id that stopForegroundNotification cancels and the delayed update
            // reuses, so each of them replaces the same notification.
            this.musicService.startForeground(1, builder.build());
            this.foregroundStarted = true;
            return;
        }
        musicService.startForeground(1, this.notification);
        this.foregroundStarted = true;
    }

    protected PendingIntent getFavouriteIntent() {
        return buildServiceIntent(PRIVATE_ACTION_FAVOURITE, 4);
    }

    /**
     * Uses the same request code 5 as the quit-or-pause intent; the two actions differ, so the
     * system keeps the pending intents separate.
     */
    protected PendingIntent getNextOrQuitIntent() {
        return buildServiceIntent(PRIVATE_ACTION_NEXT_QUIT_TOGGLEPAUSE, 5);
    }

    /**
     * Cached until detachService clears it, and sent as a broadcast to the dismiss receiver with
     * request code 7. The flag value is PendingIntent.FLAG_UPDATE_CURRENT, so a matching existing
     * intent has its extras replaced.
     */
    protected PendingIntent getDismissIntent() {
        if (this.dismissIntent == null) {
            Intent intent = new Intent(this.musicService.getApplicationContext(), DissmissNotificationReceiver.class);
            intent.setAction("com.search.music.services.ACTION_NOTI_DEL");
            intent.setPackage(this.musicService.getApplicationContext().getPackageName());
            this.dismissIntent = PendingIntent.getBroadcast(this.musicService.getApplicationContext(), 7, intent, 134217728 | MusicUtils.getMutablePendingFlags());
        }
        return this.dismissIntent;
    }

    protected PendingIntent getRewind10Intent() {
        return buildServiceIntent(PRIVATE_ACTION_NEXT_REWIND_TEN, 6);
    }

    protected PendingIntent getQuitOrPauseIntent() {
        return buildServiceIntent(PRIVATE_ACTION_QUIT_TOGGLEPAUSE, 5);
    }

    protected PendingIntent getRewindIntent() {
        return buildServiceIntent(PRIVATE_ACTION_PREVIOUS, 2);
    }

    protected PendingIntent getSkipIntent() {
        return buildServiceIntent(PRIVATE_ACTION_SKIP, 3);
    }

    protected PendingIntent getTogglePauseIntent() {
        return buildServiceIntent(PRIVATE_ACTION_PAUSE, 1);
    }

    /**
     * Queue position is zero-based, hence the +1: position 0 in a queue of 12 shows "• 1/12".
     */
    protected String getPositionText() {
        return "\u2022 " + (this.musicService.getQueuePosition() + 1) + "/" + this.musicService.getQueueSize();
    }

    /**
     * Looks up the notification manager by the "notification" service name before creating the
     * channel, which depends on it.
     */
    public synchronized void attachService(MusicService musicService) {
        this.musicService = musicService;
        notificationManager = (NotificationManager) musicService.getSystemService("notification");
        if (Build.VERSION.SDK_INT >= 26) {
            ensureChannel();
        }
    }

    public boolean isForegroundStarted() {
        return this.foregroundStarted;
    }

    public abstract void onPlaybackStateChanged(boolean z);

    /**
     * A song without an id never counts as a favourite, even if its flag is set.
     */
    public boolean isFavourite(Song song) {
        return song != null && song.getId() != null && song.isFavourite;
    }

    /**
     * Afterwards the intent builders and foreground calls need attachService again, because they
     * dereference the service.
     */
    public void detachService() {
        this.musicService = null;
        this.dismissIntent = null;
        this.nextOrQuitIntent = null;
        this.skipIntent = null;
        this.rewindIntent = null;
        this.quitOrPauseIntent = null;
        this.rewind10Intent = null;
    }

    /**
     * Sends the action to MusicService through an explicit component, with the start-foreground
     * extra set to false. Unlike the dismiss intent, only the flags from getMutablePendingFlags
     * apply.
     */
    protected PendingIntent buildServiceIntent(String str, int i) {
        ComponentName componentName = new ComponentName(this.musicService, MusicService.class);
        Intent intent = new Intent(str);
        intent.setComponent(componentName);
        intent.putExtra("KEY_CALL_START_FORGROUNDSERVICE", false);
        return PendingIntent.getService(this.musicService, i, intent, MusicUtils.getMutablePendingFlags());
    }

    public void setKeepNotification(boolean z) {
        this.keepNotification = z;
    }

    /**
     * Sets stopped first, so a delayed start still pending returns without running. Both
     * stopForeground(true) and cancel(1) clear notification id 1. It needs an attached service.
     */
    public synchronized void stopForegroundNotification() {
        this.stopped = true;
        this.musicService.stopForeground(true);
        this.notificationManager.cancel(1);
        this.foregroundStarted = false;
        this.notification = null;
        this.generation++;
    }

    void updateNotification(final Notification notification, boolean z) {
        MusicService musicService = this.musicService;
        if (musicService == null || musicService.isDestroying()) {
            return;
        }
        // Stored so that startForegroundNotification can reuse it later.
        this.notification = notification;
        // With z false and keepNotification false, the foreground is dropped at once and nothing
        // is posted.
        if (!z && !this.keepNotification) {
            this.musicService.stopForeground(true);
            this.foregroundStarted = false;
            this.generation++;
            this.notification = null;
            return;
        }
        if (this.musicService.isDestroying()) {
            return;
        }
        Handler handler = this.musicService.mainThreadHandler;
        if (handler != null && !this.stopped) {
            // This clears every pending callback on that handler, not only earlier notification
            // posts, so only the latest update within each 150 ms window runs.
            handler.removeCallbacksAndMessages(null);
            this.musicService.mainThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MusicService musicService2 = PlaybackNotification.this.musicService;
                    // Checked again because the service can be detached, destroyed or stopped
                    // during the delay.
                    if (musicService2 == null || musicService2.isDestroying() || PlaybackNotification.this.stopped) {
                        return;
                    }
                    try {
                        PlaybackNotification.this.musicService.startForeground(1, notification);
                    } catch (Exception exc) {
                        // From Android 12 the system may refuse a foreground start; only that case is tolerated.
                        if (Build.VERSION.SDK_INT < 31) {
                            // Below Android 12 any failure is rethrown on the handler thread.
                            throw exc;
                        }
                        if (!ForegroundServiceHelper.isForegroundServiceStartNotAllowed(exc)) {
                            throw exc;
                        }
                        // For a refused start, it resets the battery prompt flag and logs the
                        // event; any failure in these two calls is ignored.
                        try {
                            MusicUtils.setBatteryPromptShown(PlaybackNotification.this.musicService, false);
                            EventLogger.logServiceEvent(PlaybackNotification.this.musicService, "updateNotify");
                        } catch (Exception unused) {
                        }
                    }
                    // A successful start and a tolerated refusal both reach this point.
                    PlaybackNotification.this.foregroundStarted = true;
                    PlaybackNotification.this.keepNotification = true;
                }
            }, 150L);
        }
    }
}
