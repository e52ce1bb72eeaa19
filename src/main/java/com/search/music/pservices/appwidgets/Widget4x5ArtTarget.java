/*
 * Receives Glide's result for five-row widget art. It forwards the bitmap, or null on failure, to
 * the widget only while the song it was requested for is still playing.
 */
package com.search.music.pservices.appwidgets;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.animation.GlideAnimation;

import com.search.music.services.music.MusicPlayer;

import com.bumptech.glide.request.target.SimpleTarget;

class Widget4x5ArtTarget extends SimpleTarget {
    final Widget4x5ArtLoader loader;

     Widget4x5ArtTarget(Widget4x5ArtLoader loader, int width, int height) {
        super(width, height);
        this.loader = loader;
    }

    @Override
    public void onLoadFailed(Exception e, Drawable d) {
        super.onLoadFailed(e, d);
        // A failure for a song that is no longer current is ignored, so it cannot blank the art
        // now showing.
        if(MusicPlayer.getCurrentSong().equals(loader.song)) loader.widget.updateArtwork(loader.service, null);
    }

    @Override
    public void onResourceReady(Object object, GlideAnimation transition) {
        final Bitmap bitmap = (Bitmap) object;
        showBitmap(bitmap, transition);
    }

    public void showBitmap(Bitmap bitmap, GlideAnimation transition) {
        // Late results for a previous song are dropped the same way on success.
        if(MusicPlayer.getCurrentSong().equals(loader.song)) loader.widget.updateArtwork(loader.service, bitmap);
    }
}
