/*
 * Loads the library items a user can pick to add to a playlist, the audio book list or the playing
 * queue, and reports them to the attached AddSongListener. Each source type has its own query
 * method: songs, albums, artists, folders and the file browser. Each one reads songs from the
 * database with the query that fits playerMode, and in playing-queue mode it also drops songs
 * already in MusicPlayer's original queue. It then groups or sorts them off the main thread and
 * hands the result to an onXLoaded callback on the main thread, which caches it in a field. The
 * loadedTypes map keeps loads of one type from overlapping, and fileStack holds the file browser's
 * path. EventBus messages about library or sort changes reload the current mediaType; the
 * constructor registers with EventBus and clear unregisters.
 */
package com.search.music.ui.playlist.addsong;

import ads.MusicUtils;

import android.content.Context;

import app.browser.base.ListenerHolder;

import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.data.models.Album;
import com.search.music.data.models.Artist;
import com.search.music.data.models.AudioBook;
import com.search.music.data.models.FileInfo;
import com.search.music.data.models.Folder;
import com.search.music.data.models.Playlist;
import com.search.music.data.models.Song;
import com.search.music.data.models.sorts.AlbumSort;
import com.search.music.data.models.sorts.ArtistSort;
import com.search.music.data.models.sorts.FolderSort;
import com.search.music.data.models.sorts.SongSort;
import com.search.music.helper.LibraryGrouper;
import com.search.music.helper.SongScanner;
import com.search.music.helper.SongSelection;
import com.search.music.helper.StateUpdateHelper;
import com.search.music.services.music.MusicPlayer;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import contract.AddSongListener;
import addsong.AddSongType;

import app.database.DatabaseManager;

import events.EventMessage;

import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;

import source.AddSourceType;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import utils.FileUtils;

/**
 * Holds one listener through ListenerHolder and also receives SongScanner callbacks. The callbacks
 * that reach the UI check for a listener first, so results that arrive after the listener detaches
 * are dropped and the cached lists stay as they were.
 */
public class AddSongPresenter extends ListenerHolder<AddSongListener> implements SongScanner.ScanListener {

    private final Context context;
    private List<Song> songs = new ArrayList<>();
    private List<Album> albums = new ArrayList<>();
    private List<Artist> artists = new ArrayList<>();
    private List<Folder> folders = new ArrayList<>();
    private List<FileInfo> fileInfos = new ArrayList<>();
    /**
     * Path of the file browser from its root entry down to the folder shown. browseFiles lists the
     * top element, and resetFileBrowser leaves exactly one root entry.
     */
    private Stack<FileInfo> fileStack = new Stack<>();
    /**
     * False means a load of that type may start. A query sets it to true while it runs (only when
     * loading is false), and the matching onXLoaded sets it back to false. A type missing from the
     * map never loads, because Boolean.FALSE.equals(null) is false.
     */
    private final Map<AddSourceType, Boolean> loadedTypes = new HashMap<>();
    private AddSourceType mediaType = AddSourceType.SONGS;
    /**
     * Set by browseFiles to the path being listed and null until then. getCurrentFileInfos calls
     * equals on it, so it must run after browseFiles.
     */
    private String currentPath = null;
    /**
     * Created lazily by initDatabase. The methods that read it either call initDatabase first or
     * run after a method that has.
     */
    private GreenDAOHelper database;
    /**
     * Cached result of computeHasFileSongs for the last file listing, returned by hasFileSongs().
     */
    private boolean hasFileSongs;
    private Playlist playlist;
    /**
     * Selects the query variant: PLAYING_QUEUE, AUDIO_BOOK, or any other value including null,
     * which uses the playlist-exclusion queries with playlist.
     */
    private AddSongType playerMode;
    /**
     * Set from outside. While it is true, queries neither show the spinner nor mark their type as
     * in progress, so a new load of the same type is not blocked.
     */
    private boolean loading;
    /**
     * The scanner of the latest refresh, kept so that showPlaylistDialog can tell whether a scan
     * is still running.
     */
    private SongScanner playlistDialog;

    /**
     * Registers with EventBus at once, so onMessageEvent may fire as soon as a listener is
     * attached; clear undoes this. It also seeds the load flags and one root file-browser entry,
     * so browseFiles finds a top element.
     */
    public AddSongPresenter(Context context) {
        this.context = context;
        EventBus.getDefault().register(this);
        initLoadedTypes();
        resetFileBrowser();
    }

    /**
     * Sorts the list in place by the user's artist sort and direction, and returns the same list
     * so it fits a map step. Names compare with accents removed and case ignored. Descending order
     * swaps the comparator arguments rather than reversing the list. Any other sort value leaves
     * the order as grouped.
     */
    private List getArtistsSorted(List artists) {
        ArtistSort artistSort = PreferenceHelper.getArtistSort(context);
        boolean isSortAscending = PreferenceHelper.isArtistSortAscending(context);
        if (artistSort == ArtistSort.NAME) {
            if (isSortAscending) {
                Collections.sort((List<Artist>) artists, (artist1, artist2) -> UtilsLib.removeAccents(artist1.getArtistName()).compareToIgnoreCase(UtilsLib.removeAccents(artist2.getArtistName())));
            } else {
                Collections.sort((List<Artist>) artists, (artist1, artist2) ->
                        UtilsLib.removeAccents(artist2.getArtistName()).compareToIgnoreCase(UtilsLib.removeAccents(artist1.getArtistName())));
            }
        } else if (artistSort == ArtistSort.NO_OF_TRACKS) {
            if (isSortAscending) {
                Collections.sort((List<Artist>) artists, (artist1, artist2) -> Integer.compare(artist1.getNoOfTracks(), artist2.getNoOfTracks()));
            } else {
                Collections.sort((List<Artist>) artists, (artist1, artist2) -> Integer.compare(artist2.getNoOfTracks(), artist1.getNoOfTracks()));
            }
        } else if (artistSort == ArtistSort.NO_OF_ALBUMS) {
            if (isSortAscending) {
                Collections.sort((List<Artist>) artists, (artist1, artist2) -> Integer.compare(artist1.getNoOfAlbums(), artist2.getNoOfAlbums()));
            } else {
                Collections.sort((List<Artist>) artists, (artist1, artist2) -> Integer.compare(artist2.getNoOfAlbums(), artist1.getNoOfAlbums()));
            }
        }
        return artists;
    }

    /**
     * Clears every artist's checkbox, so a freshly loaded list starts with nothing selected.
     */
    private List clearArtistCheckbox(List artists) {
        for (Artist artist : (List<Artist>) artists) {
            artist.isCheckBoxSelected = false;
        }
        return artists;
    }

    /**
     * Runs on the main thread. It caches the list for getArtists, shows it, and frees the ARTIST
     * flag. Without a listener nothing is stored, and the flag keeps the value the query set.
     */
    private void onArtistLoaded(List artists) {
        if (hasListener()) {
            this.artists = artists;
            getListener().onItemsLoaded(artists);
            getListener().hideLoading();
            loadedTypes.put(AddSourceType.ARTIST, false);
        }
    }

    private void onArtistLoadError(Throwable throwable) {
        DebugLog.loge(throwable.getLocalizedMessage());
    }

    /**
     * Chains batches of loadSongBatch: while the finished batch started below total, it asks for
     * the batch ten entries further on. Example with 25 entries: offsets 0, 10 and 20 load. Offset
     * 30 then makes loadSongBatch return early, which ends the chain.
     */
    private void onSongBatchLoaded(int offset, int total, List allSelection, List songCheckBoxObjectList, Throwable throwable) {
        if (hasListener() && offset < total) {
            loadSongBatch(allSelection, offset + 10);
        }
    }

    /**
     * Runs on the io thread inside Observable.create. For each included folder it fetches that
     * folder's songs with the query that fits playerMode. It drops songs already queued when in
     * playing-queue mode and optionally hides short songs. It keeps only folders with songs left,
     * storing those songs on the folder.
     */
    private void queryFolderSongs(SongSort sortType, boolean ascending, ObservableEmitter emitter) {
        initDatabase();

        List<Folder> folders = database.getIncludeFolderNameASC();
        List<Folder> filteredFolders = new ArrayList<>();
        for (Folder folder : folders) {
            List<Song> songs;
            if (isPlayingQueueMode()) {
                songs = database.getSongListInFolder(folder.getId(), sortType, ascending);
            } else {
                if (isAudioBookMode()) {
                    songs = database.getSongListInFolderWithOutAudioBook(folder.getId(), sortType, ascending);
                } else {
                    songs = database.getSongListInFolderWithOutPlaylist(AddSourceType.BROWSER_FILE, playlist, folder.getId(), sortType, ascending);
                }
            }

            // Read on every loop pass but used only in playing-queue mode, where queued songs are
            // removed by Song equality.
            List<Song> allPlayingSongs = MusicPlayer.getOriginalQueue();
            if (isPlayingQueueMode()) {
                songs.removeAll(allPlayingSongs);
            }

            List<Song> filtered = new ArrayList<>();
            // With hiding on, only songs strictly longer than the configured duration stay. For
            // example, a limit of 30000 keeps a song of 30001 and drops one of exactly 30000.
            if (PreferenceHelper.isHideSongEnabled(context)) {
                for (Song song : songs) {
                    if (song.getDuration() > PreferenceHelper.getDurationHideSong(context)) {
                        filtered.add(song);
                    }
                }
            } else {
                filtered.addAll(songs);
            }
            // Folders left with no songs are not added, so they are not delivered to the UI.
            if (!MusicUtils.isCollectionEmpty(filtered)) {
                folder.updateSongIncludeList(filtered);
                filteredFolders.add(folder);
            }
        }

        // Only the NUMBER sort is applied here, by kept song count in ascending order. Folders
        // arrive in ascending name order from the database, and getFoldersSorted re-sorts by name
        // later when NAME is chosen.
        FolderSort sort = PreferenceHelper.getFolderSort(context);
        if (sort.getType() == FolderSort.NUMBER.getType()) {
            Collections.sort(filteredFolders, (folder1, folder2) -> folder1.songIncludeList.size() - folder2.songIncludeList.size());
        }

        // Descending order reverses whatever order results, so NUMBER descending puts the folder
        // with the most songs first.
        boolean folderSortAscending = PreferenceHelper.isFolderSortAscending(context);
        if (!folderSortAscending) {
            Collections.reverse(filteredFolders);
        }
        emitter.onNext(filteredFolders);
        emitter.onComplete();
    }

    /**
     * Applied after observeOn, so this sort and the checkbox reset run on the main thread. Only
     * the NAME sort is handled; other sorts keep the order built in queryFolderSongs.
     */
    private List getFoldersSorted(List folders) {
        FolderSort sort = PreferenceHelper.getFolderSort(context);
        boolean isAscending = PreferenceHelper.isFolderSortAscending(context);
        if (sort == FolderSort.NAME) {
            if (isAscending) {
                Collections.sort((List<Folder>) folders, (folder1, folder2) -> UtilsLib.removeAccents(folder1.getName()).compareToIgnoreCase(UtilsLib.removeAccents(folder2.getName())));
            } else {
                Collections.sort((List<Folder>) folders, (folder1, folder2) ->
                        UtilsLib.removeAccents(folder2.getName()).compareToIgnoreCase(UtilsLib.removeAccents(folder1.getName())));
            }
        }
        for (Folder folder : (List<Folder>) folders) {
            folder.isCheckBoxSelected = false;
        }
        return folders;
    }

    /**
     * Caches the folders for getFolders, delivers them through onMediaLoaded, then frees the
     * FOLDER_MEDIA flag.
     */
    private void onFolderLoaded(List folders) {
        if (hasListener()) {
            this.folders = folders;
            getListener().onMediaLoaded(folders);
            getListener().hideLoading();
            loadedTypes.put(AddSourceType.FOLDER_MEDIA, false);
        }
    }

    private void onFolderLoadError(Throwable throwable) {
        DebugLog.loge(throwable.getMessage());
    }

    /**
     * Emitter body for querySongs(). It reads database without initializing it, so its caller runs
     * initDatabase before subscribing. The query is chosen by playerMode and ordered by the user's
     * song sort.
     */
    private void querySongs(ObservableEmitter emitter) {
        List<Song> songs;

        if (isPlayingQueueMode()) {
            songs = database.getSongList(PreferenceHelper.getSongSort(context), PreferenceHelper.isSongSortAscending(context));
        } else {
            if (isAudioBookMode()) {
                songs = database.getSongListWithOutInAudioBook(AddSourceType.SONGS, PreferenceHelper.getSongSort(context), PreferenceHelper.isSongSortAscending(context));
            } else {
                songs = database.getSongListWithOutPlaylist(AddSourceType.SONGS, playlist, PreferenceHelper.getSongSort(context), PreferenceHelper.isSongSortAscending(context));
            }
        }

        List<Song> allPlayingSongs = MusicPlayer.getOriginalQueue();
        if (isPlayingQueueMode()) {
            songs.removeAll(allPlayingSongs);
        }
        emitter.onNext(songs);
        emitter.onComplete();
    }

    private List clearSongCheckbox(List songs) {
        for (Song song : (List<Song>) songs) {
            song.isCheckBoxSelected = false;
        }
        return songs;
    }

    /**
     * Caches the list for getSongs and frees the SONGS flag, so a later reload or event can query
     * again.
     */
    private void onSongLoaded(List songs) {
        if (hasListener()) {
            this.songs = songs;
            getListener().onSongsLoaded(songs);
            getListener().hideLoading();
            loadedTypes.put(AddSourceType.SONGS, false);
        }
    }

    private void onSongLoadError(Throwable throwable) {
        DebugLog.loge(throwable.getLocalizedMessage());
    }

    /**
     * Creates audio book entries only for selected songs that have none yet, numbering them after
     * the current highest order. Example: with a highest order of 4 and three songs, the second of
     * which already has an entry, the new entries get orders 5 and 6. All new entries are saved in
     * one call, then true is emitted.
     */
    private void createAudioBooks(List allSelectedSongs, ObservableEmitter emitter) {
        List<AudioBook> audioBooks = new ArrayList<>();
        int order = database.getMaxPosOfAudioBook() + 1;
        for (Song song : (List<Song>) allSelectedSongs) {
            AudioBook audioBook = database.getAnAudioBook(song.getCursorId());
            if (audioBook == null) {
                audioBook = new AudioBook(song.getCursorId(), -1L, 1);
                audioBook.setOrder(order);
                audioBooks.add(audioBook);
                order++;
            }
        }
        database.saveAudioBooks(audioBooks);
        emitter.onNext(true);
        emitter.onComplete();
    }

    /**
     * Called once createAudioBooks emits. It resets the file browser and reports the whole
     * selection, as a new list, to the listener.
     */
    private void onQueueUpdated(List allSelectedSongs, Boolean result) {
        if (hasListener()) {
            // A finished add also resets the browser path to its starting entry.
            resetFileBrowser();
            getListener().onAddSuccess(new ArrayList(allSelectedSongs));
        }
    }

    /**
     * The database read and the queue filtering run synchronously on the calling thread before
     * subscribing. Grouping the songs into albums, sorting them and resetting checkboxes then go
     * through LibraryGrouper.observeAlbums on the io thread. Songs are first ordered by the
     * in-album song sort.
     */
    private void queryAlbums() {
        // Proceeds only when a listener is attached and no album load is marked in progress.
        if (getListener() != null && Boolean.FALSE.equals(loadedTypes.get(AddSourceType.ALBUM))) {
            if (!loading) {
                loadedTypes.put(AddSourceType.ALBUM, true);
                getListener().showLoading();
            }

            initDatabase();

            List<Song> songs;
            if (isPlayingQueueMode()) {
                songs = database.getSongList(PreferenceHelper.getSongInAlbumSort(context), PreferenceHelper.isSongSortInAlbumAscending(context));
            } else {
                if (isAudioBookMode()) {
                    songs = database.getSongListWithOutInAudioBook(AddSourceType.ALBUM, PreferenceHelper.getSongInAlbumSort(context), PreferenceHelper.isSongSortInAlbumAscending(context));
                } else {
                    songs = database.getSongListWithOutPlaylist(AddSourceType.ALBUM, playlist, PreferenceHelper.getSongInAlbumSort(context), PreferenceHelper.isSongSortInAlbumAscending(context));
                }
            }

            List<Song> allPlayingSongs = MusicPlayer.getOriginalQueue();
            if (isPlayingQueueMode()) {
                songs.removeAll(allPlayingSongs);
            }
            disposables.add(LibraryGrouper.observeAlbums(songs)
                    .map(this::getAlbumsSorted)
                    .map(this::clearAlbumCheckbox)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onAlbumLoaded, this::onAlbumLoadError));
        }
    }

    private List clearAlbumCheckbox(List albums) {
        for (Album album : (List<Album>) albums) {
            album.isCheckBoxSelected = false;
        }
        return albums;
    }

    /**
     * Same flow as queryAlbums, but it orders songs by the artist-details song sort and groups
     * them by artist.
     */
    private void queryArtists() {
        if (getListener() != null && Boolean.FALSE.equals(loadedTypes.get(AddSourceType.ARTIST))) {
            if (!loading) {
                loadedTypes.put(AddSourceType.ARTIST, true);
                getListener().showLoading();
            }

            initDatabase();

            List<Song> songs;
            if (isPlayingQueueMode()) {
                songs = database.getSongList(PreferenceHelper.getSongArtistDetailsSort(context), PreferenceHelper.isSongSortArtistDetailsAscending(context));
            } else {
                if (isAudioBookMode()) {
                    songs = database.getSongListWithOutInAudioBook(AddSourceType.ARTIST, PreferenceHelper.getSongArtistDetailsSort(context), PreferenceHelper.isSongSortArtistDetailsAscending(context));
                } else {
                    songs = database.getSongListWithOutPlaylist(AddSourceType.ARTIST, playlist, PreferenceHelper.getSongArtistDetailsSort(context), PreferenceHelper.isSongSortArtistDetailsAscending(context));
                }
            }

            List<Song> allPlayingSongs = MusicPlayer.getOriginalQueue();
            if (isPlayingQueueMode()) {
                songs.removeAll(allPlayingSongs);
            }

            disposables.add(LibraryGrouper.observeArtists(songs)
                    .map(this::getArtistsSorted)
                    .map(this::clearArtistCheckbox)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onArtistLoaded, this::onArtistLoadError));
        }
    }

    // Loads the songs of the listed entries ten at a time; each finished batch requests the next one.
    private void loadSongBatch(List allSelectedSongs, int offset) {
        // With ten entries or fewer, the window is the whole list. Above ten it is from offset up
        // to min(offset + 10, size); for example, 25 entries at offset 20 give the window 20 to
        // 25.
        if (hasListener() && !MusicUtils.isCollectionEmpty(allSelectedSongs)) {
            int from = 0;
            int size = allSelectedSongs.size();
            int limit = size;
            if (size > 10) {
                from = offset;
                limit = Math.min(offset + 10, size);
            }
            // An offset at or past the end gives an empty window and ends the chain started by
            // onFileListLoaded.
            if (from >= limit) {
                return;
            }
            // subList returns a view backed by the caller's list, so that list is read through it
            // while the batch loads.
            List subList = allSelectedSongs.subList(from, limit);
            // Loads the window with playlist and playerMode on the io thread. onSongBatchLoaded
            // then uses the completion to request the next window.
            disposables.add(FileUtils.loadFileSongs(context, true, subList, playlist, playerMode, true)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((songCheckBoxObjectList, throwable) -> onSongBatchLoaded(offset, size, allSelectedSongs, (List) songCheckBoxObjectList, (Throwable) throwable)));
        }
    }

    /**
     * Reads the song sort on the calling thread and passes it to queryFolderSongs, which builds
     * the folder list on the io thread.
     */
    private void queryFolders() {
        if (getListener() != null && Boolean.FALSE.equals(loadedTypes.get(AddSourceType.FOLDER_MEDIA))) {
            if (!loading) {
                loadedTypes.put(AddSourceType.FOLDER_MEDIA, true);
                getListener().showLoading();
            }
            SongSort songSort = PreferenceHelper.getSongSort(context);
            boolean songSortAscending = PreferenceHelper.isSongSortAscending(context);

            disposables.add(Observable.<List<Folder>>create(emitter -> queryFolderSongs(songSort, songSortAscending, emitter))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(this::getFoldersSorted)
                    .subscribe(this::onFolderLoaded, this::onFolderLoadError));
        }
    }

    /**
     * Fetches the shared GreenDAO helper, initializing DatabaseManager with context first if it is
     * not ready. Later calls reuse the cached field.
     */
    private void initDatabase() {
        if (database == null) {
            DatabaseManager databaseManager = DatabaseManager.getInstance();
            if (!databaseManager.isInitialized()) {
                databaseManager.init(context);
            }
            database = databaseManager.getGreenDAOHelper();
        }
    }

    /**
     * initDatabase runs before subscribing because the emitter body uses database directly.
     */
    private void querySongs() {
        if (getListener() != null && Boolean.FALSE.equals(loadedTypes.get(AddSourceType.SONGS))) {
            if (!loading) {
                loadedTypes.put(AddSourceType.SONGS, true);
                getListener().showLoading();
            }

            initDatabase();
            disposables.add(Observable.<List<Song>>create(this::querySongs)
                    .map(this::clearSongCheckbox)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onSongLoaded, this::onSongLoadError));
        }
    }

    private void onSongQueryError(Throwable throwable) {
        DebugLog.loge(throwable.getMessage());
    }

    /**
     * Every source starts as not loading, so the first request for each type runs a query.
     */
    private void initLoadedTypes() {
        loadedTypes.put(AddSourceType.SONGS, false);
        loadedTypes.put(AddSourceType.ALBUM, false);
        loadedTypes.put(AddSourceType.ARTIST, false);
        loadedTypes.put(AddSourceType.FOLDER_MEDIA, false);
        loadedTypes.put(AddSourceType.BROWSER_FILE, false);
    }

    /**
     * Empties the stack and pushes one root entry. With an SD card the root is the virtual "/"
     * that lists both storage volumes; without one it is the internal storage folder itself.
     */
    private void resetFileBrowser() {
        fileStack.clear();
        if (FileUtils.getSdCardPath(context) != null) {
            fileStack.add(new FileInfo("/", "/"));
        } else {
            fileStack.add(new FileInfo(FileUtils.getInternalStoragePath(), "/"));
        }
    }

    /**
     * Emitter body for browseFiles on the io thread. At "/" it builds the volume entries and
     * attaches songs from the database. Anywhere else FileUtils.listFiles lists the folder, using
     * playlist and playerMode.
     */
    private void queryFiles(String folderPath, ObservableEmitter emitter) {
        if (folderPath.equals("/")) {
            // At the root the storage volumes are listed with the songs of their folders
            fileInfos = getCurrentFileInfos();
            SongSort songSort = PreferenceHelper.getSongFolderDetailsSort(context);
            boolean ascending = PreferenceHelper.isSongSortFolderDetailsAscending(context);
            for (FileInfo fileInfo : fileInfos) {
                // Relies on database created by an earlier initDatabase call. A volume without a
                // folder record still gets its sub-folders, but its childSongs stays unset.
                Folder folder = database.getFolderByPath(fileInfo.getPath());
                fileInfo.isDirectory = true;
                fileInfo.subFolders = FileUtils.getSubFolders(new File(fileInfo.getPath()));
                if (folder != null) {
                    List<Song> songs;
                    if (isPlayingQueueMode()) {
                        songs = database.getSongListInFolder(folder.getId(), songSort, ascending);
                    } else {
                        if (isAudioBookMode()) {
                            songs = database.getSongListInFolderWithOutAudioBook(folder.getId(), songSort, ascending);
                        } else {
                            songs = database.getSongListInFolderWithOutPlaylist(AddSourceType.FOLDER_MEDIA, playlist, folder.getId(), songSort, ascending);
                        }
                    }
                    List<Song> allPlayingSongs = MusicPlayer.getOriginalQueue();
                    if (isPlayingQueueMode()) {
                        songs.removeAll(allPlayingSongs);
                    }
                    fileInfo.childSongs = songs;
                }
            }
            emitter.onNext(fileInfos);
            emitter.onComplete();
            return;
        }
        List<FileInfo> folderFiles = FileUtils.listFiles(context, folderPath, playlist, playerMode);
        // Skips the emission if the subscription was disposed while the folder was being listed.
        if (!emitter.isDisposed()) {
            emitter.onNext(folderFiles);
        }
        emitter.onComplete();
    }

    private void onQueryFilesError(Throwable throwable) {
        DebugLog.loge(throwable.getMessage());
    }

    /**
     * Caches the listing, recomputes hasFileSongs and shows the files. It then frees the
     * BROWSER_FILE flag and starts batched song loading from offset 0.
     */
    private void onFileListLoaded(List fileInfos) {
        if (hasListener()) {
            this.fileInfos = fileInfos;
            hasFileSongs = computeHasFileSongs();
            getListener().onFilesLoaded(fileInfos, hasFileSongs);
            getListener().hideLoading();
            loadedTypes.put(AddSourceType.BROWSER_FILE, false);
            loadSongBatch(fileInfos, 0);
        }
    }

    private void onAlbumLoaded(List albums) {
        if (hasListener()) {
            this.albums = albums;
            getListener().onListLoaded(albums);
            getListener().hideLoading();
            loadedTypes.put(AddSourceType.ALBUM, false);
        }
    }

    private void onAlbumLoadError(Throwable throwable) {
        DebugLog.loge(throwable.getLocalizedMessage());
    }

    /**
     * Uses the same in-place pattern as getArtistsSorted, with name and track-count sorts. Any
     * other album sort keeps the grouping order.
     */
    private List getAlbumsSorted(List albums) {
        AlbumSort artistSort = PreferenceHelper.getAlbumSort(context);
        boolean isSortAscending = PreferenceHelper.isAlbumSortAscending(context);
        if (artistSort == AlbumSort.NAME) {
            if (isSortAscending) {
                Collections.sort((List<Album>) albums, (album1, album2) ->
                        UtilsLib.removeAccents(album1.getAlbumName()).compareToIgnoreCase(UtilsLib.removeAccents(album2.getAlbumName())));
            } else {
                Collections.sort((List<Album>) albums, (album1, album2) -> UtilsLib.removeAccents(album2.getAlbumName()).compareToIgnoreCase(UtilsLib.removeAccents(album1.getAlbumName())));
            }
        } else if (artistSort == AlbumSort.NO_OF_TRACKS) {
            if (isSortAscending) {
                Collections.sort((List<Album>) albums, (album1, album2) -> Integer.compare(album1.getNoOfTracks(), album2.getNoOfTracks()));
            } else {
                Collections.sort((List<Album>) albums, (album1, album2) -> Integer.compare(album2.getNoOfTracks(), album1.getNoOfTracks()));
            }
        }
        return albums;
    }

    public List getAlbums() {
        return albums;
    }

    public List getArtists() {
        return artists;
    }

    public AddSourceType getMediaType() {
        return mediaType;
    }

    /**
     * Dispatches to the query for the given type. Any type other than BROWSER_FILE first resets
     * the file stack, so leaving the browser returns it to its root. Each query still skips when
     * its flag is true.
     */
    public void reloadMedia(AddSourceType mediaType, boolean force) {
        if (mediaType != AddSourceType.BROWSER_FILE) {
            resetFileBrowser();
        }
        switch (mediaType) {
            case SONGS:
                querySongs();
                break;
            case ALBUM:
                queryAlbums();
                break;
            case ARTIST:
                queryArtists();
                break;
            case FOLDER_MEDIA:
                queryFolders();
                break;
            case BROWSER_FILE:
                browseFiles();
                break;
        }
    }

    public List getFileInfos() {
        return fileInfos;
    }

    public List getFolders() {
        return folders;
    }

    /**
     * At "/" it returns a fixed-size list of two entries, internal storage and the SD card path,
     * each used as both path and name. Anywhere else it returns the cached listing, or an empty
     * list if that is null.
     */
    public List getCurrentFileInfos() {
        if (currentPath.equals("/")) {
            return Arrays.asList(new FileInfo(FileUtils.getInternalStoragePath(), FileUtils.getInternalStoragePath()),
                    new FileInfo(FileUtils.getSdCardPath(context), FileUtils.getSdCardPath(context)));
        }
        return fileInfos == null ? new ArrayList() : fileInfos;
    }

    /**
     * Lists the folder on top of fileStack, which resetFileBrowser leaves with one entry.
     * currentPath is updated even when no listener is attached or a listing is already marked in
     * progress.
     */
    public void browseFiles() {
        FileInfo fileInfo = fileStack.lastElement();
        String path = fileInfo.getPath();
        currentPath = path;

        if (path != null && hasListener()) {
            if (Boolean.valueOf(false).equals(loadedTypes.get(AddSourceType.BROWSER_FILE))) {
                if (!loading) {
                    getListener().showLoading();
                    loadedTypes.put(AddSourceType.BROWSER_FILE, true);
                }
                disposables.add(Observable.<List<FileInfo>>create(emitter -> {
                    queryFiles(path, emitter);
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onFileListLoaded, this::onQueryFilesError));
            }
        }
    }

    public Playlist getPlaylist() {
        return this.playlist;
    }

    /**
     * Pairs with the EventBus registration in the constructor and runs after the base class
     * cleanup.
     */
    @Override
    public void clear() {
        super.clear();
        EventBus.getDefault().unregister(this);
    }

    public List getSongs() {
        return songs;
    }

    public Stack<FileInfo> getFileStack() {
        return fileStack;
    }

    /**
     * Reloads the songs type after making sure the database exists. It still does nothing while a
     * songs load is marked in progress.
     */
    public void refreshSongs() {
        initDatabase();
        reloadMedia(AddSourceType.SONGS, true);
    }

    /**
     * Starts a full library scan through a new SongScanner unless the previous one is still
     * scanning. The scanner shares this presenter's disposables container.
     */
    public void showPlaylistDialog() {
        if (playlistDialog != null && playlistDialog.isScanning()) return;
        playlistDialog = new SongScanner(context, disposables, this);
        playlistDialog.loadAllSongs(true);
    }

    /**
     * Only tells the listener that the refresh has finished.
     */
    @Override
    public void onScanResult(SongSelection result) {
        if (hasListener()) {
            getListener().onRefreshCompleted();
        }
    }


    @Override
    public void onSongListUpdated(List songs) {
        if (hasListener()) {
            getListener().onRefreshCompleted();
        }
    }

    public void onSongAdded(Song song) {
    }

    public void onSongsAdded(List songs) {
    }

    public void onSongDeleted(Song song) {
    }

    public void onSongsUpdated(List songs) {
    }

    /**
     * Scanner progress is forwarded to StateUpdateHelper with this presenter. These four callbacks
     * do not check for a listener.
     */
    @Override
    public void onLoadingStarted() {
        StateUpdateHelper.clear(this);
    }

    @Override
    public void onSongsDelivered(List<Song> songs) {
        StateUpdateHelper.applySongs(this, songs);
    }

    @Override
    public void onLoadingFinished(boolean inited) {
        StateUpdateHelper.applyScanning(this, inited);
    }

    @Override
    public void onFileScanned(String filePath) {
        StateUpdateHelper.applyPath(this, filePath);
    }

    /**
     * playerMode is null until setPlayerMode is called, which makes both mode checks false and
     * selects the playlist-exclusion queries.
     */
    public boolean isPlayingQueueMode() {
        return playerMode == AddSongType.PLAYING_QUEUE;
    }

    public boolean isAudioBookMode() {
        return playerMode == AddSongType.AUDIO_BOOK;
    }

    /**
     * Creates audio book entries for the selection on the io thread. onQueueUpdated then resets
     * the file browser and reports success, while errors are only logged.
     */
    void addAudioBooks(List selectedSong) {
        if (hasListener()) {
            disposables.add(Observable.<Boolean>create(emitter -> {
                createAudioBooks(selectedSong, emitter);
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(integer -> onQueueUpdated(selectedSong, integer), this::onSongQueryError));
        }
    }

    public void setPlayerMode(AddSongType playerMode) {
        this.playerMode = playerMode;
    }

    /**
     * True as soon as one entry in the cached listing has a song attached; false for a null or
     * empty listing.
     */
    public boolean computeHasFileSongs() {
        if (!MusicUtils.isCollectionEmpty(fileInfos)) {
            for (FileInfo fileInfo : fileInfos) {
                if (fileInfo.song != null) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setMediaType(AddSourceType mediaType) {
        this.mediaType = mediaType;
    }

    public void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
    }

    public boolean hasFileSongs() {
        return hasFileSongs;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Replaces the stack object itself, so browseFiles and getFileStack use the caller's stack
     * from then on. It needs at least one entry before browseFiles runs.
     */
    public void setFileStack(Stack fileStack) {
        this.fileStack = fileStack;
    }

    /**
     * Delivered on the main thread. Any of the listed library or sort changes reloads the type
     * last set through setMediaType, and other event types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        if (hasListener()) {
            switch (event.getType()) {
                case SONG_LIST_CHANGED:
                case SONG_SORT:
                case SONG_DELETED:
                case ALBUM_LIST_CHANGED:
                case ALBUM_CHANGED:
                case ALBUM_SORT:
                case COVER_ALBUM_CHANGED:
                case ARTIST_LIST_CHANGED:
                case ARTIST_CHANGED:
                case ARTIST_SORT:
                case FOLDER_LIST_CHANGED:
                case FOLDER_SORT:
                    reloadMedia(mediaType, false);
                    break;
                default:
                    break;
            }
        }
    }
}
