/*
 * Turns the artwork result for one ArtworkLoadTask into a posted notification, treating a failed
 * load and a 1x1 fully transparent bitmap alike as no artwork. When the task carries a prebuilt
 * builder, the result is posted only if it belongs to the newest generation and arrives within
 * 1500 ms. Otherwise a new notification is built, with the artwork or the default album art.
 */
package app.notification;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import com.search.music.R.drawable;
import com.search.music.R.string;
import com.search.music.services.music.MusicService;

class ArtworkTarget extends SimpleTarget {
    final ArtworkLoadTask task;

    ArtworkTarget(ArtworkLoadTask task, int width, int height) {
        super(width, height);
        this.task = task;
    }

    @Override
    public void onLoadFailed(Exception exception, Drawable drawable) {
        // Only the service reference is checked here; the destroying check happens in
        // showNotification.
        if (task.owner.musicService == null) return;
        showNotification(null, 0);
    }

    @Override
    public void onResourceReady(Object resource, GlideAnimation transition) {
        onBitmapReady((Bitmap) resource, transition);
    }

    public void onBitmapReady(Bitmap result, GlideAnimation transition) {
        if (task.owner.musicService == null) return;
        // A single transparent pixel means no real artwork was found
        if (result != null && result.getWidth() == 1 && result.getHeight() == 1 && result.getPixel(0, 0) == 0) {
            showNotification(null, 0);
        } else {
            showNotification(result, 0);
        }
    }

    void showNotification(Bitmap bitmap, int delay) {
        MusicService service = task.owner.musicService;
        if (service == null || service.isDestroying()) return;
        if (task.notificationBuilder != null) {
            // Ignore results of superseded or too slow requests
            if (task.generation != task.owner.generation) return;
            // Example: a load started at 10000 ms that finishes at 11600 ms is 1600 ms old and is
            // dropped, so the notification the owner already posted with default art stays.
            if (System.currentTimeMillis() - task.startTime > 1500) return;
            if (bitmap != null) {
                task.notificationBuilder.setLargeIcon(bitmap);
                // stopped is checked again right before posting, so a notification stopped while
                // the load was in flight is not brought back.
                if (task.owner.stopped) return;
                // Errors from building or posting are swallowed; a failed update leaves whatever
                // was posted before.
                try {
                    task.owner.updateNotification(task.notificationBuilder.build(), task.playing);
                } catch (Exception ignored) {
                }
            } else {
                if (task.owner.stopped) return;
                try {
                    task.owner.updateNotification(task.notificationBuilder.build(), task.playing);
                } catch (Exception ignored) {
                }
            }
        } else {
            // A builderless task comes from an update that posted nothing for this song yet. So
            // the notification is built here in full, with the default album art decoded when no
            // artwork came back.
            Bitmap result = bitmap;
            if (bitmap == null) {
                result = BitmapFactory.decodeResource(
                        task.owner.musicService.getResources(), drawable.default_notification_album_art);
            }
            NotificationCompat.Builder builder = task.owner.buildNotification(
                    task.song, task.playPauseIcon, task.contentIntent,
                    task.playing, task.nextOrQuitIcon, string.quit,
                    result, task.deleteIntent);
            if (task.owner.stopped) return;
            task.owner.updateNotification(builder.build(), task.playing);
        }
    }
}
