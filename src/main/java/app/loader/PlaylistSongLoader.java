package app.loader;

import android.content.Context;

import app.database.DatabaseManager;
import app.graphics.AppPreferences;
import app.playlist2.DefaultPlaylists;

import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.models.Playlist;
import com.search.music.data.models.Song;
import com.search.music.data.models.sorts.SongSort;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the songs of one playlist on the calling thread. The smart playlists (last added, most
 * played, history) are queried like PlaylistPresenter does; a stored playlist is read in its own
 * sort order.
 */
public class PlaylistSongLoader {
    private final Context context;
    private final Playlist playlist;

    public PlaylistSongLoader(Context context, CompositeDisposable disposables, Playlist playlist) {
        this.context = context;
        this.playlist = playlist;
    }

    public List<Song> load() {
        GreenDAOHelper dbHelper = DatabaseManager.getInstance().getGreenDAOHelper();
        List<Song> songs;
        long id = playlist.getId();
        if (id == DefaultPlaylists.RECENTLY_ADDED_ID) {
            songs = dbHelper.getLastAddedSongList(AppPreferences.getInstance(context).getElapsedSinceAdded());
        } else if (id == DefaultPlaylists.MOST_PLAYED_ID) {
            songs = dbHelper.getSongListMostPlayed();
        } else if (id == DefaultPlaylists.RECENTLY_PLAYED_ID) {
            songs = dbHelper.getSongListInHistory(SongSort.NAME, false);
        } else {
            songs = dbHelper.getSongListOfPlaylist(id, SongSort.getSongSort(playlist.getSortType()),
                    playlist.getIsSortAsc() == 1);
        }
        return songs == null ? new ArrayList<>() : songs;
    }
}
