/*
 * A runnable that the card widget posts to the main handler. It fetches the current song's album
 * art with Glide and sends it to updateArtwork through CardArtTarget, which checks whether the
 * result still applies.
 */
package com.search.music.pservices.appwidgets;

import com.bumptech.glide.Glide;

import app.image.SongImageLoader;

import android.content.Context;

import com.search.music.R;
import com.search.music.data.models.Song;
import com.search.music.services.music.MusicService;

class CardArtLoader implements Runnable {

    final AppWidget_4x1_Card widget;
    final Song song;
    final MusicService service;
    final Context context;

    CardArtLoader(AppWidget_4x1_Card widget, Song song, MusicService service, Context context) {
        this.widget = widget;
        this.song = song;
        this.service = service;
        this.context = context;
    }

    @Override
    public void run() {
        // The previous request is cleared before anything else, even when song is null, so an
        // older load is dropped.
        if(widget.artRequest != null) Glide.clear(widget.artRequest);
        if(song == null) return;
        // Songs flagged this way skip Glide and get a null bitmap at once.
        if(song.isNotUseGlide()){
            widget.updateArtwork(service, null);
            return;
        }
        final int imageSize = context.getResources().getDimensionPixelSize(R.dimen.image_size_large);

        widget.artRequest = SongImageLoader.ThumbnailBuilder.createWithFlag(Glide.with(context), song, imageSize, true)
                .setUseCache(true)
                .buildLoader().load()
                .centerCrop()
                .into(new CardArtTarget(this, AppWidget_4x1_Card.cellSize,AppWidget_4x1_Card.cellSize));
    }
}
