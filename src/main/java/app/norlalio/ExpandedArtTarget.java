/*
 * Receives the Glide result for an ExpandedArtTask and hands it to the task's buildViews with
 * white as the color. A failed load passes null, so the placeholder art is used instead.
 */
package app.norlalio;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

class ExpandedArtTarget extends SimpleTarget {
    final ExpandedArtTask task;

    ExpandedArtTarget(ExpandedArtTask task, int width, int height) {
        super(width, height);
        this.task = task;
    }

    @Override
    public void onLoadFailed(Exception exception, Drawable drawable) {
        super.onLoadFailed(exception, drawable);
        task.buildViews(null, Color.WHITE);
    }

    @Override
    public void onResourceReady(Object obj, GlideAnimation transition) {
        showBitmap((Bitmap) obj, transition);
    }

    public void showBitmap(Bitmap bitmap, GlideAnimation transition) {
        task.buildViews(bitmap, Color.WHITE);
    }
}
