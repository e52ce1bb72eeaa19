/*
 * Loads the current song's artwork for a queue widget on the main thread and hands the result to
 * the widget through an ArtworkTarget. Each run first clears the widget's previous Glide request,
 * so only the latest load can deliver a bitmap.
 */
package app.widget2;

import android.content.Context;

import app.image.SongImageLoader;

import com.bumptech.glide.Glide;

import com.search.music.R;
import com.search.music.data.models.Song;
import com.search.music.services.music.MusicService;

class ArtworkLoader implements Runnable {
    final Song song;
    final MusicService service;
    final Context context;
    final QueueAppWidget widget;

    ArtworkLoader(QueueAppWidget widget, Song song, MusicService service, Context context) {
        this.widget = widget;
        this.song = song;
        this.service = service;
        this.context = context;
    }

    @Override
    public void run() {
        // Clearing the earlier request stops an older, slower load from overwriting newer artwork;
        // it happens even when song is null.
        if (widget.imageRequest != null) {
            Glide.clear(widget.imageRequest);
        }
        if (song == null) {
            return;
        }
        // A null bitmap makes applyArtwork fall back to the default image.
        if (song.isNotUseGlide()) {
            widget.applyArtwork(service, null);
            return;
        }
        int sizeMd = service.getResources().getDimensionPixelSize(R.dimen.header_image_height_800);
        // Storing the target lets the next run clear this request.
        widget.imageRequest = SongImageLoader.ThumbnailBuilder.createWithFlag(Glide.with(context), song, sizeMd, true)
                .setUseCache(true).buildLoader()
                .load()
                .into(new ArtworkTarget(this, widget.imageSize, widget.imageSize));
    }
}
