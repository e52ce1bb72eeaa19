package app.norlalio;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import app.transition.Transition;

import target.SizedTarget;

/**
 * Both outcomes rebuild the views: failure with placeholder art, success with the bitmap. The
 * background passed in is white either way.
 */
class ExpandedArtTarget extends SizedTarget {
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
    public void onResourceReady(Object obj, Transition transition) {
        showBitmap((Bitmap) obj, transition);
    }

    public void showBitmap(Bitmap bitmap, Transition transition) {
        task.buildViews(bitmap, Color.WHITE);
    }
}
