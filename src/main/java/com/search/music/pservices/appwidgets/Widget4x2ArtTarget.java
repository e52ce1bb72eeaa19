/*
 * Receives Glide's result for two-row widget art. It forwards the bitmap, or null when loading
 * failed, to the widget only when the song it was loaded for is still current.
 */
package com.search.music.pservices.appwidgets;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.animation.GlideAnimation;

import com.search.music.services.music.MusicPlayer;

import com.bumptech.glide.request.target.SimpleTarget;

class Widget4x2ArtTarget extends SimpleTarget {
    final Widget4x2ArtLoader loader;

     Widget4x2ArtTarget(Widget4x2ArtLoader loader, int width, int height) {
        super(width, height);
        this.loader = loader;
    }

    @Override
    public void onLoadFailed(Exception e, Drawable d) {
        super.onLoadFailed(e, d);
        // The current-song check stops a late failure for an earlier song from blanking the art of
        // the song now playing.
        if(MusicPlayer.getCurrentSong().equals(loader.song)) loader.widget.updateArtwork(loader.service, null);
    }

    @Override
    public void onResourceReady(Object object, GlideAnimation transition) {
        final Bitmap bitmap = (Bitmap) object;
        showBitmap(bitmap, transition);
    }

    public void showBitmap(Bitmap bitmap, GlideAnimation transition) {
        // The same check applies to a successful load, so late art for a previous song is
        // discarded.
        if(MusicPlayer.getCurrentSong().equals(loader.song)) loader.widget.updateArtwork(loader.service, bitmap);
    }
}
