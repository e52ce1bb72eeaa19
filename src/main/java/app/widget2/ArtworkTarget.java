/*
 * Receives the Glide result for one ArtworkLoader and pushes it to the widget only while the
 * player's current song still equals the loader's song, so artwork arriving after a track change
 * is dropped. Success passes the bitmap through; failure passes null, which applyArtwork replaces
 * with the default image.
 */
package app.widget2;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.search.music.data.models.Song;
import com.search.music.services.music.MusicPlayer;

import com.bumptech.glide.request.animation.GlideAnimation;

import com.bumptech.glide.request.target.SimpleTarget;

class ArtworkTarget extends SimpleTarget {
    final ArtworkLoader loader;

    ArtworkTarget(ArtworkLoader loader, int widthPx, int heightPx) {
        super(widthPx, heightPx);
        this.loader = loader;
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        super.onLoadFailed(e, errorDrawable);
        // only apply while the requested song is still the current one

        Song req = MusicPlayer.getCurrentSong();
        if (req != null && req.equals(loader.song)) {
            loader.widget.applyArtwork(loader.service, null);
        }
    }

    @Override
    public void onResourceReady(Object o, GlideAnimation transition) {
        setBitmap((Bitmap) o, transition);
    }

    public void setBitmap(Bitmap bitmap, GlideAnimation glideAnimation) {
        // only apply while the requested song is still the current one
        Song req = MusicPlayer.getCurrentSong();
        // When no song is current, nothing is applied, whether the load succeeded or failed.
        if (req != null && req.equals(loader.song)) {
            loader.widget.applyArtwork(loader.service, bitmap);
        }
    }
}
