package home;

import com.search.music.data.models.Playlist;
import com.search.music.data.models.Song;

import java.util.List;

/**
 * Clicks inside a playlist section of the home tab.
 */
public interface PlaylistItemListener {
    void onSongClicked(List data, Song item, int position);

    void onPlaylistMoreClicked(Playlist playlist);
}
