package app.norlalio;

import android.app.PendingIntent;

import androidx.core.app.NotificationCompat;

import app.image.SongImageLoader;

import com.bumptech.glide.Glide;

import com.search.music.R;
import com.search.music.data.models.Song;

/**
 * Background task that loads the album art for the modern float notification.
 */
class ModernArtTask implements Runnable {
    final ModernFloatNotification owner;
    final Song song;
    final int size;
    final NotificationCompat.Builder builder;
    /**
     * updateCount and startTime let the target drop results from superseded or slow loads.
     */
    final long updateCount;
    final long startTime;
    final int icon;
    final PendingIntent clickIntent;

    ModernArtTask(ModernFloatNotification owner,
                  Song song, int cover_size,
                  NotificationCompat.Builder notificationBuilder,
                  long threadLocalUpdateCount,
                  long startTime, int pauseIcon,
                  PendingIntent pendingIntent) {
        this.owner = owner;
        this.song = song;
        this.size = cover_size;
        this.builder = notificationBuilder;
        this.updateCount = threadLocalUpdateCount;
        this.startTime = startTime;
        this.icon = pauseIcon;
        this.clickIntent = pendingIntent;
    }

    @Override
    public void run() {
        // Songs flagged isNotUseGlide get no art load: they go to the target as a failed load,
        // which builds the notification with the placeholder when the builder is null.
        if (owner.service == null || owner.service.isDestroyed() || song == null) return;
        if (song.isNotUseGlide()) {
            new ModernArtTarget(this, this.size, this.size).applyBitmap(null, 0);
            return;
        }
        int size = owner.service.getResources().getDimensionPixelSize(R.dimen.song_thumb_size);
        // Earlier loads are not cleared here; the target filters stale results instead.
        SongImageLoader.ThumbnailBuilder
                .createWithFlag(
                        Glide.with(owner.service),
                        song, size, true)
                .setUseCache(true)
                .buildLoader()
                .load().into(new ModernArtTarget(this, this.size, this.size));
    }
}
