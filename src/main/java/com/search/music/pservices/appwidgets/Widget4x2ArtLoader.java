/*
 * A runnable that the two-row widget posts to the main handler. It loads the current song's album
 * art through Glide into Widget4x2ArtTarget, which forwards it to updateArtwork only if that song
 * is still playing.
 */
package com.search.music.pservices.appwidgets;

import com.bumptech.glide.Glide;

import app.image.SongImageLoader;

import android.content.Context;

import com.search.music.R;
import com.search.music.data.models.Song;
import com.search.music.services.music.MusicService;

class Widget4x2ArtLoader implements Runnable {

    final AppWidget_4x2 widget;
    final Song song;
    final MusicService service;
    final Context context;

     Widget4x2ArtLoader(AppWidget_4x2 widget, Song song, MusicService service, Context context) {
        this.widget = widget;
        this.song = song;
        this.service = service;
        this.context = context;
    }

    @Override
    public void run() {
        // The earlier art request is cleared before the null check, so an outdated load is dropped
        // even when there is no song.
        if(widget.artRequest != null) Glide.clear(widget.artRequest);
        if(song == null) return;
        // Flagged songs bypass Glide and get a null bitmap directly.
        if(song.isNotUseGlide()){
            widget.updateArtwork(service, null);
            return;
        }
        final int imageSize = context.getResources().getDimensionPixelSize(R.dimen.image_size_large);

        widget.artRequest = SongImageLoader.ThumbnailBuilder.createWithFlag(Glide.with(context), song, imageSize, true)
                .setUseCache(true)
                .buildLoader().load()
                .centerCrop()
                .into(new Widget4x2ArtTarget(this, AppWidget_4x2.cellSize,AppWidget_4x2.cellSize));
    }
}
