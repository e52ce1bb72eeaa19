/*
 * A runnable that the five-row widget posts to the main handler to load large album art into
 * Widget4x5ArtTarget. Unlike the other two loaders, it uses the big-view image dimension, applies
 * no centre crop and sizes its target from the widget's screenSize.
 */
package com.search.music.pservices.appwidgets;

import com.bumptech.glide.Glide;

import app.image.SongImageLoader;

import android.content.Context;

import com.search.music.R;
import com.search.music.data.models.Song;
import com.search.music.services.music.MusicService;

class Widget4x5ArtLoader implements Runnable {

    final AppWidget_4x5 widget;
    final Song song;
    final MusicService service;
    final Context context;

     Widget4x5ArtLoader(AppWidget_4x5 widget, Song song, MusicService service, Context context) {
        this.widget = widget;
        this.song = song;
        this.service = service;
        this.context = context;
    }

    @Override
    public void run() {
        // The earlier request is cleared before the null check, so a superseded load never reaches
        // the widget.
        if(widget.artRequest != null) Glide.clear(widget.artRequest);
        if(song == null) return;
        // Flagged songs bypass Glide and get a null bitmap directly.
        if(song.isNotUseGlide()){
            widget.updateArtwork(service, null);
            return;
        }
        final int imageSize = context.getResources().getDimensionPixelSize(R.dimen.image_big_view_size);

        widget.artRequest = SongImageLoader.ThumbnailBuilder.createWithFlag(Glide.with(context), song, imageSize, true)
                .setUseCache(true)
                .buildLoader().load()
                .into(new Widget4x5ArtTarget(this, widget.screenSize,widget.screenSize));
    }
}
