package com.search.music.pservices.appwidgets;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import app.transition.c_2;

import com.search.music.services.music.MusicPlayer;

import m1.g_2;

/**
 * Both outcomes are applied only if MusicPlayer's current song still equals the requested one. A
 * load for an earlier track is discarded.
 */
class Widget4x5ArtTarget extends g_2 {
    final Widget4x5ArtLoader loader;

     Widget4x5ArtTarget(Widget4x5ArtLoader loader, int width, int height) {
        super(width, height);
        this.loader = loader;
    }

    @Override
    public void e(Exception e, Drawable d) {
        super.e(e, d);
        if(MusicPlayer.getCurrentSong().equals(loader.song)) loader.widget.updateArtwork(loader.service, null);
    }

    @Override
    public void g(Object object, c_2 transition) {
        // Throws ClassCastException if the loaded object is not a Bitmap.
        final Bitmap bitmap = (Bitmap) object;
        showBitmap(bitmap, transition);
    }

    public void showBitmap(Bitmap bitmap, c_2 transition) {
        if(MusicPlayer.getCurrentSong().equals(loader.song)) loader.widget.updateArtwork(loader.service, bitmap);
    }
}
