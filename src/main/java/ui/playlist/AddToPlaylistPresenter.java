/*
 * Backs an add-to-playlist screen. It gathers the songs named by a Bundle, lists the playlists,
 * creates new playlists and appends the gathered songs to chosen playlists. Results go to the
 * attached listener, cast to PlaylistView, and each view call is skipped when no listener is
 * attached. The constructor registers the presenter on the default EventBus so that playlist
 * change events reload the list. Because of that, clear must be called to unregister it.
 */
package ui.playlist;

import ads.MusicUtils;

import android.content.Context;
import android.os.Bundle;

import app.browser.base.ListenerHolder;
import app.database.DatabaseManager;
import app.graphics.AppPreferences;
import app.playlist2.DefaultPlaylists;

import com.search.music.BaseApplication;
import com.search.music.R;
import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.data.models.Folder;
import com.search.music.data.models.JoinSongWithPlayList;
import com.search.music.data.models.Playlist;
import com.search.music.data.models.Song;
import com.search.music.data.models.sorts.SongSort;

import events.EventMessage;
import events.EventType;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import localization.ContextProvider;

public class AddToPlaylistPresenter extends ListenerHolder {
    private Context context;
    /**
     * Songs gathered by loadSongsFromArguments and read by addSongsToPlaylists. Each call appends
     * to the songs kept from earlier calls.
     */
    private List<Song> selectedSongs = new ArrayList<>();
    private GreenDAOHelper daoHelper;

    public AddToPlaylistPresenter(Context context1) {
        this.context = context1;
        daoHelper = DatabaseManager.getInstance()
                .getGreenDAOHelper();
        // Register for event bus messages
        EventBus.getDefault()
                .register(this);
    }

    @Override
    public void clear() {
        // Detaches the listener in the parent class first, then stops playlist events from calling
        // loadPlaylists.
        super.clear();
        // Unregister from event bus messages
        EventBus.getDefault()
                .unregister(this);
    }

    public void loadPlaylists() {
        if (getListener() != null) {
            // Uses the stored playlist sort and direction. The result may be null or empty and is
            // passed to the view as is.
            List<Playlist> playlists = daoHelper.getPlaylistList(PreferenceHelper.getPlaylistSort(context),
                    PreferenceHelper.isPlaylistSortAscending(context),
                    false);

            if (playlists != null && !playlists.isEmpty()) {
                for (Playlist playlist : playlists) {
                    // Each playlist's song list is reset before it is shown.
                    playlist.resetSongList();
                }
            }

            ((PlaylistView) getListener()).showPlaylists(playlists);
        }
    }

    /**
     * Only the first key found is used, checked in the order SONG_ID, ALBUM_NAME, ARTIST_NAME,
     * PLAYLIST_ID, FOLDER_ID, GENRE_NAME. The title becomes the add-songs text, a space and quote,
     * the source name, then a quote, space and the suffix text, trimmed. If no key matches, no
     * songs are added and the quotes are left empty.
     */
    public void loadSongsFromArguments(Bundle bundle) {
        if (getListener() != null) {
            loadPlaylists();

            StringBuilder title = new StringBuilder();
            title.append(context.getString(R.string.add_songs_title));
            title.append(" \"");

            if (bundle.containsKey("SONG_ID")) {
                Song song = daoHelper.getSong(bundle.getLong("SONG_ID"));
                title.append(song.getTitle());
                selectedSongs.add(song);
            }
            else if (bundle.containsKey("ALBUM_NAME")) {
                String folderName = bundle.getString("ALBUM_NAME");
                title.append(folderName);

                // Album, artist and genre songs are fetched by name ascending. A null result is
                // treated as an empty list.
                List<Song> songs = daoHelper.getSongListInAlbum(folderName, SongSort.NAME, true);
                selectedSongs.addAll(songs == null ? new ArrayList<>() : songs);
            }
            else if (bundle.containsKey("ARTIST_NAME")) {
                String folderName = bundle.getString("ARTIST_NAME");
                title.append(folderName);

                List<Song> songs = daoHelper.getSongListOfArtist(folderName, SongSort.NAME, true);
                selectedSongs.addAll(songs == null ? new ArrayList<>() : songs);
            }
            else if (bundle.containsKey("PLAYLIST_ID")) {
                long playlistId = bundle.getLong("PLAYLIST_ID");
                List<Song> songs;
                // The three built-in playlist ids are resolved by queries instead of stored
                // playlists. Their titles come from the localized application context rather than
                // this context.
                if (playlistId == DefaultPlaylists.RECENTLY_ADDED_ID) {
                    // Recently added songs are limited by the elapsed-since-added value from
                    // AppPreferences.
                    long addedTime = AppPreferences.getInstance(context)
                            .getElapsedSinceAdded();
                    songs = daoHelper.getLastAddedSongList(addedTime);
                    title.append(ContextProvider.getLocalizedContext(BaseApplication.context)
                            .getString(R.string.last_added));
                }
                else if (playlistId == DefaultPlaylists.MOST_PLAYED_ID) {
                    songs = daoHelper.getSongListMostPlayed();
                    title.append(ContextProvider.getLocalizedContext(BaseApplication.context)
                            .getString(R.string.most_played));
                }
                else if (playlistId == DefaultPlaylists.RECENTLY_PLAYED_ID) {
                    songs = DatabaseManager.getInstance()
                            .getGreenDAOHelper()
                            .getSongListInHistory(PreferenceHelper.getSongSort(context),
                                    PreferenceHelper.isSongSortAscending(context));
                    title.append(ContextProvider.getLocalizedContext(BaseApplication.context)
                            .getString(R.string.recently_played));
                }
                else {
                    Playlist playlist = daoHelper.getPlaylist(playlistId);
                    title.append(playlist.getShowedPlaylistName());
                    // Any other id is looked up as a stored playlist, and only its available songs
                    // are taken.
                    songs = playlist.getAvailableSongList();
                }
                selectedSongs.addAll(songs == null ? new ArrayList<>() : songs);
            }
            else if (bundle.containsKey("FOLDER_ID")) {
                long folderId = bundle.getLong("FOLDER_ID");
                Folder folder = daoHelper.getFolder(folderId);

                // If the folder is missing, neither title text nor songs are added.
                if (folder != null) {
                    title.append(folder.getName());
                    List<Song> songs = folder.getSongList();
                    selectedSongs.addAll(songs == null ? new ArrayList<>() : songs);
                }
                else {
                    selectedSongs.addAll(new ArrayList<>());
                }
            }
            else if (bundle.containsKey("GENRE_NAME")) {
                String genreName = bundle.getString("GENRE_NAME");
                title.append(genreName);

                List<Song> songs = daoHelper.getSongListOfGenre(genreName, SongSort.NAME, true);
                selectedSongs.addAll(songs == null ? new ArrayList<>() : songs);
            }

            title.append("\" ")
                    .append(context.getString(R.string.add_to_playlist_suffix));

            ((PlaylistView) getListener()).showTitle(title.toString()
                    .trim());
        }
    }

    public boolean playlistExists(String name) {
        return daoHelper.getPlaylistByName(name) != null;
    }

    /**
     * A new playlist starts with manual sort, ascending (1), and created and modified set to the
     * current time. Callers can check playlistExists first, because this method does not check the
     * name itself.
     */
    public void createPlaylist(String name) {
        Playlist playList = new Playlist();
        playList.setPlaylistName(name);
        playList.setCreated(System.currentTimeMillis());
        playList.setModified(System.currentTimeMillis());
        playList.setSortType(SongSort.MANUAL.getType());
        playList.setIsSortAsc(1);
        daoHelper.savePlayList(playList);
    }

    /**
     * Each element of selected is cast to long, so it must be a Long. An empty list only shows a
     * toast, and nothing is written.
     */
    public void addSongsToPlaylists(List selected) {
        if (selected.isEmpty()) {
            MusicUtils.showToastByResId(context, R.string.no_playlist_selected, "stplpresenter");
        }
        else {
            List<JoinSongWithPlayList> joins = new ArrayList<>();

            for (Object playlistId1 : selected) {
                // New songs go after the playlist's highest position. For example, with a highest
                // position of 4 and two new songs, they get positions 5 and 6.
                int currentPos =
                        DatabaseManager.getInstance()
                                .getGreenDAOHelper()
                                .getMaxPosOfPlaylist((long) playlistId1) + 1;

                // Append songs that are not yet in the playlist after its last position
                for (Song song : selectedSongs) {
                    // Songs already in the playlist are skipped and take up no position.
                    if (!DatabaseManager.getInstance()
                            .getGreenDAOHelper()
                            .isExistSongInPlayList(song.getId(), (long) playlistId1)) {
                        JoinSongWithPlayList join = new JoinSongWithPlayList();
                        join.setPlaylistId((long) playlistId1);
                        join.setSongId(song.getId());
                        join.setPos(currentPos);
                        joins.add(join);
                        currentPos++;
                    }
                }
            }

            // All joins for every chosen playlist are saved in one call after both loops.
            DatabaseManager.getInstance()
                    .getGreenDAOHelper()
                    .saveJoins(joins);

            if (getListener() != null) {
                ((PlaylistView) getListener()).showAddedMessage();
            }
        }
    }

    /**
     * Delivered on the main thread, so loadPlaylists can update the view directly. Both change
     * types trigger the same reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage message) {
        if (message.getType() == EventType.PLAYLIST_LIST_CHANGED) {
            loadPlaylists();
        }
        else if (message.getType() == EventType.PLAYLIST_CHANGED) {
            loadPlaylists();
        }
    }
}
