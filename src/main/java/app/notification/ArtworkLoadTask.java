/*
 * Holds what is needed to finish a playback notification once its artwork arrives, and when run on
 * a handler starts an asynchronous thumbnail load whose result goes to an ArtworkTarget. The saved
 * generation and start time let the target drop results that a newer update or a slow load has
 * made stale. A null builder tells the target to build the whole notification itself.
 */
package app.notification;

import android.app.PendingIntent;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;

import com.search.music.BaseApplication;
import com.search.music.data.models.Song;

import app.image.SongImageLoader;

class ArtworkLoadTask implements Runnable {
    final int artSize;
    final NotificationCompat.Builder notificationBuilder;
    final CompactNotificationBuilder owner;
    final Song song;
    final int targetSize;
    final long startTime;
    final long generation;
    final boolean playing;
    final int playPauseIcon;
    final PendingIntent contentIntent;
    final int nextOrQuitIcon;
    final PendingIntent deleteIntent;

    ArtworkLoadTask(CompactNotificationBuilder owner, Song song, int artSize, int targetSize,
                    NotificationCompat.Builder notificationBuilder, long generation, long startTime, boolean playing,
                    int playPauseIcon, PendingIntent contentIntent, int nextOrQuitIcon, PendingIntent deleteIntent) {
        this.owner = owner;
        this.song = song;
        this.artSize = artSize;
        this.targetSize = targetSize;
        this.notificationBuilder = notificationBuilder;
        this.generation = generation;
        this.startTime = startTime;
        this.playing = playing;
        this.playPauseIcon = playPauseIcon;
        this.contentIntent = contentIntent;
        this.nextOrQuitIcon = nextOrQuitIcon;
        this.deleteIntent = deleteIntent;
    }

    @Override
    public void run() {
        // With no service, or one that is shutting down, no Glide request is started, because
        // Glide.with needs the service as its context.
        if (owner.musicService == null || owner.musicService.isDestroying() || song == null || BaseApplication.context == null) {
            return;
        }
        // The thumbnail is requested at artSize into a square target of targetSize. The owner
        // passes the notification image size as artSize and the controls size as targetSize.
        SongImageLoader.ThumbnailBuilder.createWithFlag(Glide.with(owner.musicService),
                song, artSize, true)
                .setUseCache(true).buildLoader()
                .load()
                .into(new ArtworkTarget(this, targetSize, targetSize));
    }
}
