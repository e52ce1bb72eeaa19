/*
 * Glide target that passes a loaded bitmap, or null on failure, to the two-row widget's
 * updateArtwork. Both outcomes are dropped unless MusicPlayer's current song still equals the song
 * captured by the load task. This stops a slow load for a song that has since changed from
 * overwriting newer art.
 */
package com.search.music.pservices.appwidgets;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.search.music.services.music.MusicPlayer;

import com.bumptech.glide.request.animation.GlideAnimation;

import com.bumptech.glide.request.target.SimpleTarget;

class WidgetArtTarget5x2 extends SimpleTarget {
    final WidgetArtLoadTask5x2 loadTask;

    WidgetArtTarget5x2(WidgetArtLoadTask5x2 loadTask, int width, int height) {
        super(width, height);
        this.loadTask = loadTask;
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        // The superclass handler runs first; the artwork is then cleared only if the song is still
        // current.
        super.onLoadFailed(e, errorDrawable);

        if (MusicPlayer.getCurrentSong().equals(loadTask.song)) {
            loadTask.widget.updateArtwork(loadTask.service, null);
        }
    }

    @Override
    public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
        // The loader must deliver a Bitmap; any other resource type fails this cast.
        onBitmapReady((Bitmap) resource, glideAnimation);
    }

    public void onBitmapReady(final Bitmap bitmap, GlideAnimation anim) {
        if (MusicPlayer.getCurrentSong().equals(loadTask.song)) {
            loadTask.widget.updateArtwork(loadTask.service, bitmap);
        }
    }
}
