package listeners;

import android.view.View;

import com.search.music.data.models.Artist;

/**
 * Row callbacks of ArtistAdapter: a tap on the artist and a tap on its more button.
 */
public interface ArtistClickListener {
    void onArtistClicked(Artist artist);

    void onArtistMenuClick(View anchorView, Artist artist, int position);
}
