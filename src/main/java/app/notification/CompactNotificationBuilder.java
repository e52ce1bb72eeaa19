/*
 * Builds and posts a MediaStyle playback notification for the current song and refreshes it on
 * each playback state change. On API 31 and later it posts at once with default album art and
 * bumps the shared generation counter. Below API 31 it posts at once only for songs that skip
 * image loading. Other songs get an ArtworkLoadTask on the main handler, which later calls back
 * into buildNotification and updateNotification.
 */
package app.notification;

import ads.MusicUtils;
import ads.TimeFormat;

import app.graphics.AppPreferences;

import android.app.ForegroundServiceStartNotAllowedException;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.search.music.R.dimen;
import com.search.music.R.drawable;
import com.search.music.R.string;
import com.search.music.data.models.Song;
import com.search.music.services.music.MusicService;
import com.search.music.ui.main.MainAct;

public class CompactNotificationBuilder extends PlaybackNotification {
    /**
     * Written by onPlaybackStateChanged and read by buildNotification, also when ArtworkTarget
     * rebuilds later, so a late rebuild shows the latest subtitle.
     */
    private String subtitle = "";

    /**
     * Actions are added as rewind-10, previous, play/pause, next-or-quit, indices 0 to 3. The
     * compact view shows 1, 2 and 3, so the collapsed notification has previous, play/pause and
     * next-or-quit.
     */
    final NotificationCompat.Builder buildNotification(Song song, int playPauseIcon, PendingIntent activity, boolean playing, int nextOrQuitIcon, int nextOrQuitRes, Bitmap bitmap, PendingIntent deleteIntent) {
        NotificationCompat.Action playPauseAction = new NotificationCompat.Action(playPauseIcon, musicService.getString(string.play_pause), getTogglePauseIntent());
        NotificationCompat.Action rewindAction = new NotificationCompat.Action(drawable.ic_notification_rewind, musicService.getString(string.previous), getRewindIntent());
        new NotificationCompat.Action(drawable.ic_notification_next, musicService.getString(string.next), getSkipIntent());
        NotificationCompat.Action rewind10Action = new NotificationCompat.Action(drawable.ic_notification_rewind_10, musicService.getString(string.previous), getRewind10Intent());
        new NotificationCompat.Action(drawable.ic_notification_quit, musicService.getString(string.quit), getQuitOrPauseIntent());
        NotificationCompat.Action nextOrQuitAction = new NotificationCompat.Action(nextOrQuitIcon, musicService.getString(nextOrQuitRes), getNextOrQuitIntent());
        // Ongoing follows playing, so the notification can be swiped away only while paused, which
        // fires deleteIntent.
        NotificationCompat.Builder darkBuilder = new NotificationCompat.Builder(musicService, "playing_notification").setSmallIcon(drawable.ic_notification).setLargeIcon(bitmap).setContentIntent(activity).setDeleteIntent(deleteIntent).setContentTitle(song.title).setContentText(this.subtitle).setSubText(getPositionText()).setOngoing(playing).setShowWhen(false).addAction(rewind10Action).addAction(rewindAction).addAction(playPauseAction).addAction(nextOrQuitAction);
        // If attaching the media session fails, the builder is returned without MediaStyle instead
        // of the whole build failing.
        try {
            darkBuilder.setStyle(new androidx.media.app.NotificationCompat.MediaStyle().setMediaSession(musicService.getMediaSession().getSessionToken()).setShowActionsInCompactView(1, 2, 3)).setVisibility(1);
        } catch (Exception unused) {
        }
        if (Build.VERSION.SDK_INT <= 26 && AppPreferences.getInstance(musicService).isColoredNotification()) {
            darkBuilder.setColor(0);
        }
        return darkBuilder;
    }

    @Override
    public synchronized void onPlaybackStateChanged(boolean playing) {
        if (this.musicService == null || this.musicService.isDestroying()) {
            return;
        }
        try {
            // Cleared at the start of each update; the stopped checks before each post, here and
            // in ArtworkTarget, suppress posting once it is set again.
            this.stopped = false;
            Song currentSong = this.musicService.getCurrentSong();
            if (currentSong == null) {
                return;
            }
            // An id of -1 gets error strings written into the Song object itself as title and
            // artist, and never gets an artwork load.
            if (currentSong.getId().longValue() == -1) {
                currentSong.title = this.musicService.getString(string.something_went_wrong);
                currentSong.artistName = this.musicService.getString(string.error_open_file);
            }
            String str = currentSong.albumName;
            String artistName = currentSong.artistName;
            // Example: artist "Band" and album "Live" give "Band - Live"; an empty album leaves
            // just the artist.
            if (!TextUtils.isEmpty(str)) {
                artistName = artistName + " - " + str;
            }
            this.subtitle = artistName;
            // The sleep-timer text replaces that line while playing with a positive
            // sleepTimerShownEnd, or whenever the timer has fired, whether playing or not.
            if ((playing && this.musicService.sleepTimerShownEnd > 0) || this.musicService.isSleepTimerFired()) {
                if (this.musicService.isSleepTimerFired()) {
                    this.subtitle = TimeFormat.formatDuration(this.musicService.sleepTimerShownEnd) + " " + this.musicService.getString(string.sleep_fired_text).toLowerCase();
                } else {
                    this.subtitle = TimeFormat.formatDuration(this.musicService.sleepTimerShownEnd) + " " + this.musicService.getString(string.stop_after_track_text).toLowerCase();
                }
            }
            int playPauseIcon = drawable.ic_play_player;
            if (playing) {
                playPauseIcon = drawable.ic_pause_player;
            }
            int nextOrQuitIcon = drawable.ic_notification_quit;
            if (playing) {
                nextOrQuitIcon = drawable.ic_notification_next;
            }
            Intent intent = new Intent(this.musicService, MainAct.class);
            intent.setFlags(335544320);
            PendingIntent activity = PendingIntent.getActivity(this.musicService, 5321, intent, MusicUtils.getMutablePendingFlags());
            ComponentName componentName = new ComponentName(this.musicService, MusicService.class);
            new Intent(".quitservice").setComponent(componentName);
            PendingIntent dismissIntent = getDismissIntent();
            NotificationCompat.Builder notificationBuilder;
            long requestGeneration;
            // Below API 31 nothing is posted here for songs that load artwork; their first
            // notification comes from ArtworkTarget, which gets a null builder and so skips the
            // generation and time checks.
            if (Build.VERSION.SDK_INT < 31) {
                if (currentSong.getId().longValue() == -1 || currentSong.isNotUseGlide()) {
                    Bitmap bitmapDecodeResource2 = BitmapFactory.decodeResource(this.musicService.getResources(), drawable.default_notification_album_art);
                    NotificationCompat.Builder builder = buildNotification(currentSong, playPauseIcon, activity, playing, nextOrQuitIcon, string.quit, bitmapDecodeResource2, dismissIntent);
                    if (this.stopped) {
                        return;
                    }
                    updateNotification(builder.build(), playing);
                }
                notificationBuilder = null;
                requestGeneration = 0L;
            } else {
                Bitmap bitmapDecodeResource = BitmapFactory.decodeResource(this.musicService.getResources(), drawable.default_notification_album_art);
                try {
                    notificationBuilder = buildNotification(currentSong, playPauseIcon, activity, playing, nextOrQuitIcon, string.quit, bitmapDecodeResource, dismissIntent);
                } catch (NullPointerException e) {
                    if (this.musicService != null) {
                        throw e;
                    }
                    return;
                }
                // Each API 31+ update takes a new generation, so a target from an earlier update
                // sees a mismatch and discards its bitmap.
                requestGeneration = ++this.generation;
                try {
                    // A refused foreground start is swallowed, and the artwork load below still
                    // runs.
                    updateNotification(notificationBuilder.build(), playing);
                } catch (ForegroundServiceStartNotAllowedException unused) {
                }
            }
            // Load the artwork asynchronously; the task drops stale or late results
            if (currentSong.getId().longValue() != -1 && !currentSong.isNotUseGlide()) {
                // The start time feeds the 1500 ms limit in ArtworkTarget.
                long currentTimeMillis = System.currentTimeMillis();
                int dimensionPixelSize = this.musicService.getResources().getDimensionPixelSize(dimen.os_notification_controls_size);
                int dimensionPixelSize2 = this.musicService.getResources().getDimensionPixelSize(dimen.os_notification_image_size);
                this.musicService.postToMainHandler(new ArtworkLoadTask(this, currentSong, dimensionPixelSize2, dimensionPixelSize, notificationBuilder, requestGeneration, currentTimeMillis, playing, playPauseIcon, activity, nextOrQuitIcon, dismissIntent));
            }
        } catch (NullPointerException e7) {
            // Same rule as above, except that a cleared service also sets stopped, so artwork
            // tasks still pending do not post.
            if (this.musicService != null) {
                throw e7;
            }
            this.stopped = true;
        }
    }
}
