/*
 * Receives the Glide result for a ModernArtTask and applies it to the notification. Whether it
 * builds a whole notification or only swaps the large icon depends on whether the task carries a
 * builder that was already shown.
 */
package app.norlalio;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.search.music.R;

class ModernArtTarget extends SimpleTarget {
    final ModernArtTask task;

    ModernArtTarget(ModernArtTask task, int width, int height) {
        super(width, height);
        this.task = task;
    }

    @Override
    public void onLoadFailed(Exception exception, Drawable drawable) {
        // A failed load passes null: the fallback path then uses the placeholder art, and the
        // builder path keeps what is already shown.
        applyBitmap(null, 0);
    }

    @Override
    public void onResourceReady(Object obj, GlideAnimation transition) {
        showBitmap((Bitmap) obj, transition);
    }

    public void showBitmap(Bitmap bitmap, GlideAnimation transition) {
        applyBitmap(bitmap, 0);
    }

    void applyBitmap(Bitmap bitmap, int emptyColor) {
        if (task.owner.service == null || task.owner.service.isDestroyed()) return;
        // builder is null when updateNotification ran below API 31, so nothing has been shown yet
        // and the notification is built here from scratch.
        if (task.builder == null) {
            // Create fallback bitmap if needed
            Bitmap fallback = bitmap == null ? BitmapFactory.decodeResource(task.owner.service.getResources(), R.drawable.float_notification_art) : bitmap;
            NotificationCompat.Builder fallbackBuilder = task.owner.buildNotification(task.song, task.icon, task.clickIntent, fallback);
            if (task.owner.cancelled) {
                return;
            } else {
                try {
                    task.owner.showNotification(fallbackBuilder.build());
                    return;
                } catch (Exception exception) {
                    return;
                }
            }
        }
        // Art is applied only if no later update or stop has bumped the owner's updateCount and at
        // most 1500 ms have passed. Example: a task started at 0 ms shows art arriving at 1200 ms,
        // but art at 1600 ms is dropped and the placeholder stays.
        if ((task.updateCount == task.owner.updateCount) && (System.currentTimeMillis() - task.startTime <= 1500)) {
            if (bitmap != null) {
                task.builder.setLargeIcon(bitmap);
                if (task.owner.cancelled) {
                    return;
                } else {
                    try {
                        task.owner.showNotification(task.builder.build());
                    } catch (Exception exception) {
                        // NoOp
                    }
                }
            }
        }
    }
}
