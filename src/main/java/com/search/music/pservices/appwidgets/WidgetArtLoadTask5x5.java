/*
 * Runnable, posted to the main handler, that loads album art for the five-row widget. It first
 * clears the widget's previous request and stops if there is no song. A song that opts out of
 * Glide gets empty art. Otherwise it starts a cached thumbnail load into a target sized to the
 * widget's minScreenSize, and keeps the returned target so the next task can clear it.
 */
package com.search.music.pservices.appwidgets;

import com.bumptech.glide.Glide;

import app.image.SongImageLoader;

import android.content.Context;

import com.search.music.R;
import com.search.music.data.models.Song;
import com.search.music.services.music.MusicService;

class WidgetArtLoadTask5x5 implements Runnable {
    final AppWidget_5x5 widget;
    final Song song;
    final MusicService service;
    final Context context;

    WidgetArtLoadTask5x5(AppWidget_5x5 widget, Song song, MusicService service, Context context) {
        this.widget = widget;
        this.song = song;
        this.service = service;
        this.context = context;
    }

    @Override
    public void run() {
        // This runs before the null check, so a render with no song still stops the older load.
        if (widget.pendingRequest4 != null) {
            Glide.clear(widget.pendingRequest4);
        }

        if (song == null) {
            return;
        }

        // Flagged songs skip Glide and get updateArtwork with a null bitmap.
        if (song.isNotUseGlide()) {
            widget.updateArtwork(service, null);
            return;
        }

        // Build the album art photo
        final int imageSize = context.getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
        // The loader uses the thumbnail dimension, while the target is sized from the widget's
        // instance field, which is zero if no render has computed it yet.
        widget.pendingRequest4 = SongImageLoader.ThumbnailBuilder
                .createWithFlag(Glide.with(context), song, imageSize, true)
                .setUseCache(true)
                .buildLoader()
                .load()
                .into(new WidgetArtTarget5x5(this, widget.minScreenSize, widget.minScreenSize));
    }
}
