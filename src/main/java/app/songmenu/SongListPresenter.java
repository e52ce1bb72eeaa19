/*
 * Loads the song list for a screen on an io thread, pushes it to a SongListView listener and keeps
 * a cached copy in songs. setArguments picks the source: a passed list, an album, artist,
 * playlist, genre or folder, or all songs. It then calls reloadSongs, which disposes any earlier
 * load before starting a new one. EventBus messages, received on the main thread, reload the list,
 * rescan the library, remove a deleted song or forward ad container changes to the view. Scanner
 * callbacks refresh the view and broadcast SONG_LIST_CHANGED. Playlist reordering is saved on a
 * shared single-thread executor, and clear disposes work and unregisters from EventBus.
 */
package app.songmenu;

import ads.MusicUtils;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import app.browser.base.ListenerHolder;
import app.database.DatabaseManager;
import events.EventMessage;
import events.EventType;
import app.playlist2.DefaultPlaylists;
import app.loader.PlaylistSongLoader;

import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.data.models.Album;
import com.search.music.data.models.Artist;
import com.search.music.data.models.Genre;
import com.search.music.data.models.Playlist;
import com.search.music.data.models.Song;
import com.search.music.data.models.sorts.SongSort;
import com.search.music.helper.SongScanner;
import com.search.music.helper.SongSelection;
import com.search.music.helper.StateUpdateHelper;
import com.search.music.ui.playlist.addsong.AddBookAct;
import com.utility.DebugLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SongListPresenter extends ListenerHolder implements SongScanner.ScanListener {
    private final Context context;
    private GreenDAOHelper dao;
    /**
     * Raw cache of the shown songs. It stays null until the first reloadSongs creates it;
     * afterwards it is cleared and refilled in place rather than reassigned.
     */
    private List songs;
    private Bundle arguments;
    /**
     * Source selector read from EXTRA_SONG_LIST_TYPE: 1 album, 2 artist, 3 playlist, 4 genre, 5
     * folder. Any other value, including the default 0, loads all songs.
     */
    private int listType = 0;
    /**
     * Sort used by the latest load; each branch of loadSongs overwrites it from the matching
     * preference or from the playlist, and getSortType returns it.
     */
    private SongSort sort = SongSort.NAME;
    /**
     * Set after a song cut triggers a rescan, and reset when the scanner reports an updated list.
     */
    private boolean songsChanged = false;
    private SongScanner songScanner;
    private SaveOrderTask saveTask;
    /**
     * Static, so every presenter shares one single-thread executor, created lazily in
     * saveSongOrder; order saves therefore run one at a time in submission order.
     */
    private static ExecutorService executor;
    /**
     * Assigned only when a type 3 list loads; saveSongOrder does nothing while it is null.
     */
    Playlist playlist;
    private Disposable loadDisposable;
    /**
     * When true, both the all-songs query and filterVisibleSongs skip the duration condition.
     */
    private boolean ignoreSongDuration;

    /**
     * Registers with EventBus at once; clear is the only place that unregisters.
     */
    public SongListPresenter(Context context) {
        this.context = context;
        dao = DatabaseManager.getInstance().getGreenDAOHelper();
        EventBus.getDefault().register(this);
    }

    /**
     * Runs on an io thread. An explicit EXTRA_SONG_LIST takes precedence over listType. Otherwise
     * listType picks a DAO query, using that screen's sort and direction preferences. The result
     * is copied, narrowed to the AddBookAct selection when that applies, and filtered by
     * MusicUtils.filterVisibleSongs.
     */
    private void loadSongs(SingleEmitter emitter) {
        List<Song> songs;
        if (arguments != null && arguments.containsKey("EXTRA_SONG_LIST")) {
            songs = arguments.getParcelableArrayList("EXTRA_SONG_LIST");
            sort = PreferenceHelper.getSongSort(context);
        } else {
            if (arguments != null && listType == 1) {
                Album album = arguments.getParcelable("EXTRA_ALBUM_OBJ");
                songs = dao.getSongListInAlbum(album.getAlbumName(),
                        PreferenceHelper.getSongInAlbumSort(context),
                        PreferenceHelper.isSongSortInAlbumAscending(context));
                sort = PreferenceHelper.getSongInAlbumSort(context);
            } else if (arguments != null && listType == 2) {
                Artist artist = arguments.getParcelable("EXTRA_ARTIST_OBJ");
                songs = dao.getSongListOfArtist(artist.getArtistName(),
                        PreferenceHelper.getSongArtistDetailsSort(context),
                        PreferenceHelper.isSongSortArtistDetailsAscending(context));
                sort = PreferenceHelper.getSongArtistDetailsSort(context);
            } else if (arguments != null && listType == 3) {
                // Kept in the field because saveSongOrder later needs the playlist id to write the
                // new order.
                playlist = arguments.getParcelable("EXTRA_PLAYLIST_OBJ");

                songs = new PlaylistSongLoader(context, disposables, playlist).load();
                // For playlists the sort comes from the playlist's own sort type rather than from
                // preferences.
                sort = SongSort.getSongSort(this.playlist.getSortType());
            } else if (arguments != null && listType == 4) {
                Genre genre = arguments.getParcelable("EXTRA_GENRE_OBJ");
                songs = dao.getSongListOfGenre(genre.getGenreName(),
                        PreferenceHelper.getSongGenreDetailsSort(context),
                        PreferenceHelper.isSongSortGenreDetailsAscending(context));
                sort = PreferenceHelper.getSongGenreDetailsSort(context);
            } else if (arguments != null && listType == 5) {
                long folderId = arguments.getLong("EXTRA_FOLDER_ID");
                songs = dao.getSongListInFolder(folderId,
                        PreferenceHelper.getSongFolderDetailsSort(context),
                        PreferenceHelper.isSongSortFolderDetailsAscending(context));
                sort = PreferenceHelper.getSongFolderDetailsSort(context);
            } else {
                // Only the all-songs case offers a query that ignores song duration; the album,
                // artist, genre and folder queries do not.
                songs = ignoreSongDuration ? dao.getSongListIgnoreSongDuration(
                        PreferenceHelper.getSongSort(context),
                        PreferenceHelper.isSongSortAscending(context)) : dao.getSongList(
                        PreferenceHelper.getSongSort(context),
                        PreferenceHelper.isSongSortAscending(context));
                sort = PreferenceHelper.getSongSort(context);
            }
        }
        // copy into a mutable list
        List<Song> mutableList = new ArrayList<>(songs);

        // keep only the songs selected in AddBookAct
        if (arguments != null && arguments.containsKey(AddBookAct.SONG_TYPE_EXTRA)
                && context instanceof AddBookAct) {
            AddBookAct activity = (AddBookAct) context;
            List<Song> selectedSongs = activity.getSelectedSongs();
            // retainAll relies on Song.equals, so only songs equal to one in the activity's
            // selection survive; an empty selection leaves an empty list.
            mutableList.retainAll(selectedSongs);
        }

        List<Song> visibleSongs = MusicUtils.filterVisibleSongs(mutableList, ignoreSongDuration);
        // A newer reload disposes this Single, so a stale result is dropped instead of overwriting
        // the view.
        if (!emitter.isDisposed()) {
            emitter.onSuccess(visibleSongs);
        }
    }

    /**
     * Runs on the main thread. The cache is cleared even when no listener is attached, so a
     * detached presenter ends with an empty cache rather than stale rows.
     */
    private void onSongsLoaded(List<Song> loadedSongs) {
        songs.clear();
        if (hasListener()) {
            songs.addAll(loadedSongs);
            ((SongListView) getListener()).setItems(loadedSongs);
        }
    }

    /**
     * On failure both the cache and the view are emptied rather than left showing old rows.
     */
    private void onLoadError(Throwable e) {
        DebugLog.loge(e);
        songs.clear();
        if (hasListener()) {
            ((SongListView) getListener()).setItems(new ArrayList<>());
        }
    }

    /**
     * Removes the first cached song whose data path equals path, then emits the whole cache. The
     * break matters because removing while the for-each loop continues would throw
     * ConcurrentModificationException. A null or empty cache emits nothing and just completes.
     */
    private void removeSongFromList(String path, ObservableEmitter emitter) {
        if (songs != null && !songs.isEmpty()) {
            for (Song _song : (List<Song>) songs) {
                if (_song.getData().equals(path)) {
                    songs.remove(_song);
                    break;
                }
            }
            if (!emitter.isDisposed()) emitter.onNext(songs);
        }
        emitter.onComplete();
    }

    /**
     * The list received here is the cache itself, so the view is given the same instance that the
     * presenter keeps editing.
     */
    private void onSongsRefreshed(List<Song> songs) {
        if (getListener() != null)
            ((SongListView) getListener()).setItems(songs);
    }

    private void onRefreshError(Throwable e) {
        DebugLog.loge(e.getMessage());
        try {
            if (getListener() != null)
                ((SongListView) getListener()).setItems(new ArrayList<>());
        } catch (Exception err) {
            DebugLog.loge(err);
        }
    }

    /**
     * Both subscribeOn and observeOn use the main thread, so the removal edits the cache on the
     * same thread as onSongsLoaded. The subscription is added to the inherited disposables.
     */
    private void deleteSong(String path) {
        Disposable disposable = Observable.create(emitter -> removeSongFromList(path, emitter))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(songs -> onSongsRefreshed((List<Song>) songs),
                        throwable -> onRefreshError((Throwable) throwable));
        disposables.add(disposable);
    }

    /**
     * Scanner callback. The SONG_LIST_CHANGED it posts comes back to onMessageEvent, which reloads
     * this list when the view has items.
     */
    @Override
    public void onSongListUpdated(List songs) {
        if (getListener() != null) {
            ((SongListView) getListener()).refreshList();
        }
        songsChanged = false;
        EventBus.getDefault().post(new EventMessage(EventType.SONG_LIST_CHANGED));
    }

    @Override
    public void onSongsDelivered(List songs) {
        StateUpdateHelper.applySongs(this, songs);
    }

    @Override
    public void onFileScanned(String currentFile) {
        StateUpdateHelper.applyPath(this, currentFile);
    }

    @Override
    public void clear() {
        // Calls the parent first, then disposes the in-flight load and unregisters. Registration
        // happens only in the constructor, so a presenter reused after this receives no more
        // events.
        super.clear();
        if (loadDisposable != null && !loadDisposable.isDisposed()) loadDisposable.dispose();
        EventBus.getDefault().unregister(this);
    }

    /**
     * SONG_LIST_CHANGED is posted only when a listener exists and the scan result is checked.
     */
    @Override
    public void onScanResult(SongSelection songSelection) {
        if (getListener() != null) {
            ((SongListView) getListener()).refreshList();
            if (songSelection.isChecked())
                EventBus.getDefault().post(new EventMessage(EventType.SONG_LIST_CHANGED));
        }
    }

    @Override
    public void onLoadingFinished(boolean isChanged) {
        if (getListener() != null) {
            ((SongListView) getListener()).refreshList();
        }
        if (isChanged)
            EventBus.getDefault().post(new EventMessage(EventType.SONG_LIST_CHANGED));
    }

    public List getSongs() {
        return songs;
    }

    @Override
    public void onLoadingStarted() {
        StateUpdateHelper.clear(this);
    }

    /**
     * Does nothing without a listener, so arguments set before a listener is attached are not
     * loaded until reloadSongs runs again. It initializes the database if dao is null. It disposes
     * a pending load, so only the newest result reaches the view. Then it runs loadSongs on
     * Schedulers.io and delivers results on the main thread.
     */
    public void reloadSongs() {
        if (songs == null) songs = new ArrayList<>();
        if (getListener() != null) {
            ((SongListView) getListener()).hideLoading();
            if (dao == null) {
                DatabaseManager mgr = DatabaseManager.getInstance();
                if (!mgr.isInitialized()) mgr.init(context);
                dao = mgr.getGreenDAOHelper();
            }
            if (loadDisposable != null && !loadDisposable.isDisposed()) loadDisposable.dispose();
            loadDisposable = Single.create(this::loadSongs)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(list -> onSongsLoaded((List<Song>) list),
                            err -> onLoadError((Throwable) err));
        }
    }

    public SongSort getSortType() {
        return this.sort;
    }

    public int getListType() {
        return this.listType;
    }

    /**
     * Only the first branch whose whole condition holds runs. The playlist is re-read from
     * arguments on every message, so pl is null on non-playlist screens. Recently-played changes
     * reload only the recently-played playlist, and only when the message asks for it.
     * PLAYLIST_CHANGED reloads when its id equals this playlist's or 101. All remaining types act
     * only while the view has items.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage eventMessage) {
        Playlist pl = null;
        if (this.arguments != null && this.arguments.containsKey("EXTRA_PLAYLIST_OBJ")) {
            pl = this.arguments.getParcelable("EXTRA_PLAYLIST_OBJ");
        }
        if (eventMessage.getType() == EventType.RECENT_PLAYED_LIST_CHANGED
                && pl != null
                && pl.getId() == DefaultPlaylists.RECENTLY_PLAYED_ID) {
            if (eventMessage.shouldReload()) reloadSongs();
        } else if (eventMessage.getType() == EventType.A_SONG_ADDED_AFTER_CUT) {
            // A song cut produces a new file, so the library is rescanned rather than this list
            // just reloaded.
            rescanSongs();
            songsChanged = true;
        } else if (eventMessage.getType() == EventType.PLAYLIST_CHANGED) {
            if (pl != null
                    && (eventMessage.getPlaylistId() == pl.getId()
                    || eventMessage.getPlaylistId() == 101L)) {
                reloadSongs();
            }
        } else if (((SongListView) getListener()).hasItems()) {
            if (eventMessage.getType() == EventType.SONG_LIST_CHANGED
                    || eventMessage.getType() == EventType.SONG_SORT) {
                reloadSongs();
            } else if (eventMessage.getType() == EventType.SONG_DELETED) {
                // Removes only that song from the cache instead of reloading the whole list.
                deleteSong(eventMessage.getSongPath());
            } else if (eventMessage.getType() == EventType.MAIN_NATIVE_BANNER_ADS_LOADED) {
                ((SongListView) getListener()).showTopNativeAd();
            } else if (eventMessage.getType() == EventType.MAIN_NATIVE_BANNER_ADS_FAILED) {
                ((SongListView) getListener()).clearItems();
            } else if (eventMessage.getType() == EventType.HIDE_BANNER_ADS_CONTAINER) {
                ((SongListView) getListener()).setPosition(View.GONE);
            } else if (eventMessage.getType() == EventType.SHOW_BANNER_ADS_CONTAINER) {
                ((SongListView) getListener()).setPosition(View.VISIBLE);
            }
        }
    }

    /**
     * A null bundle is ignored and the previous arguments stay. If the bundle lacks
     * EXTRA_SONG_LIST_TYPE, the previous listType is kept. Every non-null call reloads.
     */
    public void setArguments(Bundle arguments) {
        if (arguments != null) {
            this.arguments = arguments;
            if (arguments.containsKey("EXTRA_SONG_LIST_TYPE")) {
                this.listType = arguments.getInt("EXTRA_SONG_LIST_TYPE");
            }
            reloadSongs();
        }
    }

    /**
     * Returns while a scan is running, so repeated triggers fold into the running scan. Otherwise
     * a new scanner loads all songs and reports back through this presenter's ScanListener
     * callbacks.
     */
    public void rescanSongs() {
        if (songScanner != null && songScanner.isScanning()) {
            return;
        }
        songScanner = new SongScanner(context, disposables, this);
        songScanner.loadAllSongs(true);
    }

    /**
     * Marks the previous task cancelled and submits a copy of the order, so later edits to the
     * caller's list do not change what is saved. Nothing is saved unless a playlist was loaded.
     */
    public void saveSongOrder(ArrayList songOrder) {
        if (saveTask != null) {
            saveTask.cancel();
        }
        if (playlist != null) {
            saveTask = new SaveOrderTask(new ArrayList<>(songOrder),
                    (long) playlist.getId(), dao);
            if (executor == null) executor = Executors.newSingleThreadExecutor();
            executor.submit(saveTask);
        }
    }

    /**
     * Writes one playlist order through the DAO on the executor thread and logs any exception
     * thrown by the write.
     */
    private class SaveOrderTask implements Runnable {
        /**
         * Volatile so a flag set on the main thread is visible to the executor thread.
         */
        private volatile boolean cancelled = false;
        private ArrayList songOrder;
        private long playlistId;
        private GreenDAOHelper dao;

        public SaveOrderTask(ArrayList songOrder, long playlistId, GreenDAOHelper dao) {
            this.songOrder = songOrder;
            this.playlistId = playlistId;
            this.dao = dao;
        }

        public void cancel() {
            cancelled = true;
        }

        @Override
        public void run() {
            try {
                dao.saveSongOrderInPlaylist(songOrder, playlistId);
            } catch (Exception e) {
                Log.e("music", "save order fail: " + e.getMessage(), e);
            }
        }
    }

    /**
     * Takes effect at the next load; it does not start one.
     */
    public void setIgnoreSongDuration(boolean ignoreSongDuration) {
        this.ignoreSongDuration = ignoreSongDuration;
    }
}
