/*
 * Adapter listener that carries the songs of one add-to-playlist request. A tap on a playlist row
 * adds those songs to that playlist through AddToPlaylistHelper, while the other list events are
 * forwarded to HomeActions together with this object.
 */
package app.playlist;

import android.view.View;

import com.search.music.data.models.Playlist;
import com.search.music.data.models.Song;

import app.playlist2.HomeActions;
import app.playlist2.PlaylistSelectionListener;

public final class PlaylistSongsCallback implements PlaylistSelectionListener {
    public final AddToPlaylistHelper helper;
    public final Song[] songs;

    public PlaylistSongsCallback(AddToPlaylistHelper helper, Song[] songs) {
        this.helper = helper;
        this.songs = songs;
    }

    @Override
    public void onPlaylistMenuClick(View view, Playlist playlist, int position) {
        HomeActions.handlePlaylistItemClick(this, view, playlist, position);
    }

    @Override
    public void onSelectionCountChanged(int index) {
        HomeActions.handlePositionSelected(this, index);
    }

    /**
     * Each add request builds its own instance, so a tap adds the songs the menu was opened with.
     */
    @Override
    public final void onPlaylistClick(Playlist playlist) {
        AddToPlaylistHelper.addSongsToPlaylist(helper, songs, playlist);
    }

    @Override
    public void onOrderChanged() {
        HomeActions.handleCancel(this);
    }
}
