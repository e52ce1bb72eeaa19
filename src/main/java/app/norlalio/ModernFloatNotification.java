/*
 * Float-player notification in MediaStyle with standard actions. updateNotification gathers the
 * current song, play state and tap intent; on API 31 and later it first shows the notification
 * with placeholder art and takes a new updateCount, then posts a ModernArtTask that fills in the
 * real art through ModernArtTarget. buildNotification is shared with that target's fallback path.
 */
package app.norlalio;

import ads.MusicUtils;

import app.graphics.AppPreferences;

import android.app.ForegroundServiceStartNotAllowedException;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.search.music.R;
import com.search.music.data.models.Song;
import com.search.music.ui.OpenWithPlayerAct;

public class ModernFloatNotification extends NorlaLioNotification {
    /**
     * Second line of the notification, refreshed on each update and read by buildNotification, so
     * it must be set before building.
     */
    private String artistLabel = "";

    @Override
    public synchronized void updateNotification() {

        try {
            if (service == null || service.isDestroyed()) {
                return;
            }
            // Reopens showing after stopPlayback set cancelled.
            cancelled = false;
            Song song = service.getCurrentSong();
            boolean playing = service.isPlaying2();
            artistLabel = service.getString(R.string.unknown_artist);

            int pauseIcon = playing ? R.drawable.ic_float_pause : R.drawable.ic_float_play;
            Intent clickIntent = new Intent(this.service, OpenWithPlayerAct.class);
            clickIntent.setFlags(603979776);
            clickIntent.setAction("FLOAT_PLAYER_ACTION_SHOW_ACTIVITY");
            PendingIntent pendingIntent = PendingIntent.getActivity(this.service, 0, clickIntent, MusicUtils.getMutablePendingFlags());

            // No notification is built without a titled song and a media session, whose token the
            // MediaStyle needs.
            if (song == null || song.title == null) {
                return;
            }
            if (service == null || service.isDestroyed() || service.getMediaSession() == null) {
                return;
            }

            // Below API 31 the builder stays null and the count 0, which tells the art target to
            // build and show everything itself once the art arrives.
            NotificationCompat.Builder notificationBuilder = null;
            long threadLocalUpdateCount = 0L;
            if (Build.VERSION.SDK_INT >= 31) {
                notificationBuilder = buildNotification(song, pauseIcon, pendingIntent, BitmapFactory.decodeResource(this.service.getResources(), R.drawable.float_notification_art));
                // Pre-increment gives the task the new value, so any later update or stop makes
                // its copy stale.
                threadLocalUpdateCount = ++updateCount;

                try {
                    showNotification(notificationBuilder.build());
                } catch (ForegroundServiceStartNotAllowedException foregroundServiceStartNotAllowedException) {
                }
            }
            long startTime = System.currentTimeMillis();

            int cover_size = this.service.getResources().getDimensionPixelSize(R.dimen.float_notification_art_size);

            service.postToServiceHandler(new ModernArtTask(this, song, cover_size, notificationBuilder, threadLocalUpdateCount, startTime, pauseIcon, pendingIntent));
        } catch (NullPointerException nullPointerException) {
            if (service != null) {
                throw nullPointerException;
            }

        }
    }

    /**
     * Builds, without showing, a notification with the given art; icon may be a decoded
     * placeholder.
     */
    final NotificationCompat.Builder buildNotification(Song song, int pauseIcon, PendingIntent pendingIntent, Bitmap icon) {
        NotificationCompat.Action actionPlay = new NotificationCompat.Action(pauseIcon, this.service.getString(R.string.float_action_play_pause), this.togglePauseIntent());
        // Actions are added as rewind, play/pause, close, so indices 0, 1 and 2 in the compact
        // view select all three.
        NotificationCompat.Action actionRew = new NotificationCompat.Action(R.drawable.ic_float_rewind_10, this.service.getString(R.string.float_action_rewind), this.pre10sIntent());
        NotificationCompat.Action actionStop = new NotificationCompat.Action(R.drawable.ic_float_close, this.service.getString(R.string.close_dialog), this.quitOrPauseIntent());
        PendingIntent deleteIntent = dismissIntent();
        NotificationCompat.Builder notification = new NotificationCompat.Builder(this.service, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_float_notification)
                .setLargeIcon(icon)
                .setContentIntent(pendingIntent)
                .setDeleteIntent(deleteIntent)
                .setContentTitle(song.title)
                .setContentText(artistLabel)
                .setShowWhen(false)
                .addAction(actionRew)
                .addAction(actionPlay)
                .addAction(actionStop);
        // Any failure while setting the media style, such as a missing session, leaves a
        // notification without it.
        try {
            notification.setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
                    .setMediaSession(this.service.getMediaSession().getSessionToken())
                    .setShowActionsInCompactView(0, 1, 2))
                    .setVisibility(1);
        } catch (Exception exception) {
        }
        // A color is set only on API 26 and below, and only with colored notifications enabled.
        if (Build.VERSION.SDK_INT <= 26) {
            AppPreferences appPrefs = AppPreferences.getInstance(service);
            if (appPrefs.isColoredNotification()) {
                notification.setColor(0);
            }
        }
        return notification;
    }


}
