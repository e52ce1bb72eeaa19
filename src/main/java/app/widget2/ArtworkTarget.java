package app.widget2;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.search.music.data.models.Song;
import com.search.music.services.music.MusicPlayer;

import app.transition.c_2;

import m1.g_2;

/**
 * Receives the artwork as an imageSize-square target and applies it only while its song is still
 * current.
 */
class ArtworkTarget extends g_2 {
    final ArtworkLoader loader;

    ArtworkTarget(ArtworkLoader loader, int widthPx, int heightPx) {
        super(widthPx, heightPx);
        this.loader = loader;
    }

    @Override
    public void e(Exception e, Drawable errorDrawable) {
        super.e(e, errorDrawable);
        // only apply while the requested song is still the current one

        Song req = MusicPlayer.getCurrentSong();
        // A failed load falls back to the default bitmap, but only for the song still playing, so
        // a stale failure cannot clear newer artwork.
        if (req != null && req.equals(loader.song)) {
            loader.widget.applyArtwork(loader.service, null);
        }
    }

    @Override
    public void g(Object o, c_2 transition) {
        setBitmap((Bitmap) o, transition);
    }

    public void setBitmap(Bitmap bitmap, c_2 glideAnimation) {
        // only apply while the requested song is still the current one
        Song req = MusicPlayer.getCurrentSong();
        // A result for a song that has since changed is dropped.
        if (req != null && req.equals(loader.song)) {
            loader.widget.applyArtwork(loader.service, bitmap);
        }
    }
}
