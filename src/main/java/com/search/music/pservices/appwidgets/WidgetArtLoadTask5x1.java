/*
 * Runnable, posted to the main handler, that loads album art for the one-row widget. It first
 * clears the widget's previous request and stops if there is no song. A song that opts out of
 * Glide gets empty art. Otherwise it starts a cached thumbnail load whose target is sized from
 * AppWidget_5x1.imageSize, and stores the returned target so the next task can clear it.
 */
package com.search.music.pservices.appwidgets;

import com.bumptech.glide.Glide;

import app.image.SongImageLoader;

import android.content.Context;

import com.search.music.R;
import com.search.music.data.models.Song;
import com.search.music.services.music.MusicService;

class WidgetArtLoadTask5x1 implements Runnable {
    final AppWidget_5x1 widget;
    final Song song;
    final MusicService service;
    final Context context;

    WidgetArtLoadTask5x1(AppWidget_5x1 widget, Song song, MusicService service, Context context) {
        this.widget = widget;
        this.song = song;
        this.service = service;
        this.context = context;
    }

    @Override
    public void run() {
        // This runs even when the song is null, so an older load never outlives a newer render.
        if (widget.pendingRequest2 != null) {
            Glide.clear(widget.pendingRequest2);
        }

        if (song == null) {
            return;
        }

        // Songs flagged this way get updateArtwork with a null bitmap instead of a load.
        if (song.isNotUseGlide()) {
            widget.updateArtwork(service, null);
            return;
        }

        // The loader is asked for the smaller image dimension, while the target itself is sized to
        // the widget's cached art size.
        final int image_size = context.getResources().getDimensionPixelSize(R.dimen.image_size_smaller);

        widget.pendingRequest2 = SongImageLoader.ThumbnailBuilder
                .createWithFlag(Glide.with(context), song, image_size, true)
                .setUseCache(true)
                .buildLoader()
                .load()
                .into(new WidgetArtTarget5x1(this, AppWidget_5x1.imageSize, AppWidget_5x1.imageSize));
    }
}
