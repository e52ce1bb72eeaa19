/*
 * Loads the user's playlists and the built-in system playlists for a home view, using RxJava io
 * threads for database and content-provider work and the Android main thread for view updates.
 * Public entry points such as loadInitial, reloadAll, the refresh methods and event bus messages
 * each build an Observable or Single around a private worker method, and the main-thread callback
 * checks for an attached HomeView before using it. The playlists, sysPlaylists and searchText
 * fields are shared by these callbacks, and a debounced name search shows its result only while
 * the query and the list reference are still current. attachView registers on the event bus and
 * clear unregisters. On first use, loadInitial imports playlists from two content providers,
 * merges clashing names and copies the result into the database.
 */
package app.playlist2;

import io.reactivex.rxjava3.subjects.PublishSubject;
import io.reactivex.rxjava3.disposables.Disposable;
import org.greenrobot.eventbus.EventBus;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import ads.MusicUtils;

import app.browser.base.ListenerHolder;

import app.database.DatabaseManager;

import events.EventMessage;
import events.EventType;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.search.music.R;
import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.data.models.JoinSongWithPlayList;
import com.search.music.data.models.Playlist;
import com.search.music.data.models.Song;
import com.search.music.data.models.sorts.SongSort;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import app.loader.PlaylistSongLoader;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;

import app.graphics.AppPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class PlaylistPresenter extends ListenerHolder
{
    /**
     * Static, so every presenter instance shares it. It is created lazily by saveOrder and has a
     * single thread, so order saves run one at a time in the order they were submitted.
     */
    private static ExecutorService orderExecutor;
    private final Context context;
    private GreenDAOHelper dbHelper;
    /**
     * Holds the normal playlists from the last load. Searches filter a copy of it, and the search
     * callbacks compare their captured reference against this field. onPlaylistsLoaded assigns a
     * new list, which makes any search still running stale. updatePlaylists changes the contents
     * in place, so the reference stays the same.
     */
    private List playlists = new ArrayList();
    /**
     * Holds the system playlists from the last full load. loadMostPlayed, loadLastAdded and
     * loadHistory update entries of this list on an io thread and then emit the same list object.
     */
    private List sysPlaylists = new ArrayList();
    private PublishSubject searchSubject;
    /**
     * An empty string means no filter. Because it starts empty, onPlaylistsLoaded shows the full
     * list until a query has been applied.
     */
    private String searchText = "";
    /**
     * Set by markDestroyed. Once true, reloadAll and the three refresh methods call loadAll
     * instead of doing their usual work.
     */
    private boolean destroyed;
    /**
     * When true, loadPlaylists does not query system playlists and stores an empty list, even if
     * showsSysPlaylists returns true.
     */
    private boolean skipSysPlaylists;
    /**
     * The most recent order-save job, kept so that the next saveOrder call can cancel it if it has
     * not started yet.
     */
    private PlaylistOrderSaver orderSaver;

    public PlaylistPresenter(Context context)
    {
        this.context = context;
        // Later methods check this helper for null and obtain it again, so a null value here is
        // tolerated on those paths.
        dbHelper = DatabaseManager.getInstance().getGreenDAOHelper();
        // The debounce pipeline is subscribed once per presenter, at construction.
        setupSearchDebounce();
    }

    private void searchPlaylists(String callerSearchText)
    {
        // The list reference is captured before filtering. Both callbacks compare it with the
        // playlists field to find out whether a newer load replaced the list in the meantime.
        List current = playlists;
        // The filter works on a copy, so the io thread does not iterate the field while
        // updatePlaylists clears and refills it. A null field becomes an empty copy.
        List snapshot = (current == null) ? new ArrayList() : new ArrayList(current);
        Disposable searched = Observable.create(emitter -> filterByName(snapshot, callerSearchText, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> deliverSearchResult(callerSearchText, current, (List) result),
                e -> deliverSearchError(callerSearchText, current, (Throwable) e));
        // Added to the inherited disposables container, like every other subscription in this
        // class.
        disposables.add(searched);
    }

    private void setupSearchDebounce()
    {
        searchSubject = PublishSubject.create();
        // A query is applied only after 300 ms with no newer query. For example, typing r, o and c
        // within 300 ms of each other produces a single search for "roc".
        Disposable debouncedSearch = searchSubject
                .debounce(300L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(query -> applySearch((String) query), e -> logError((Throwable) e));
        disposables.add(debouncedSearch);
    }

    private long computeTotalDuration(List songs)
    {
        long totalDuration = 0L;
        int count = 0;
        final int MAX = 500;
        for (Object object : songs)
        {
            Song song = (Song) object;
            // The counter is incremented only for songs that pass the first three tests, because
            // && short-circuits. Since ++count < MAX is checked before the duration test, only the
            // first 499 eligible songs can add to the total. With 600 eligible songs, songs 500 to
            // 600 add nothing. A song whose duration equals 9999999 still uses up a count but adds
            // nothing.
            if (!song.getExclude() && !song.isTrash() && song.getStatus() != 1 && ++count < MAX && song.duration != 9999999L)
            {
                totalDuration += song.duration;
            }
        }
        return totalDuration;
    }

    private void saveSongLinks(Playlist targetPlaylist)
    {
        List links = new ArrayList();
        for (JoinSongWithPlayList link : targetPlaylist.getListSongIds())
        {
            // The link's song id is treated as a cursor id and replaced by the database song id.
            // Links whose lookup returns a song without an id are dropped.
            Song match = DatabaseManager.getInstance().getGreenDAOHelper().getSongByCursorId(link.getSongId().intValue());
            if (match.getId() != null)
            {
                link.setSongId(match.getId());
                links.add(link);
            }
        }
        // The second pass skips songs that are already in this playlist, so repeating the copy
        // adds no duplicate rows. New rows keep the position from the source link.
        if (!links.isEmpty())
        {
            Long playlistId = targetPlaylist.getId();
            long playlistIdLong = playlistId.longValue();
            List rows = new ArrayList();
            for (Object object : links)
            {
                JoinSongWithPlayList candidate = (JoinSongWithPlayList) object;
                if (!DatabaseManager.getInstance()
                        .getGreenDAOHelper()
                        .isExistSongInPlayList(candidate.getSongId(), playlistIdLong))
                {
                    JoinSongWithPlayList row = new JoinSongWithPlayList();
                    row.setPlaylistId(playlistId);
                    row.setSongId(candidate.getSongId());
                    row.setPos(candidate.getPos());
                    rows.add(row);
                }
            }
            // All rows are written in one call. The caller posts PLAYLIST_LIST_CHANGED itself once
            // the whole copy pass is done.
            DatabaseManager.getInstance().getGreenDAOHelper().saveJoinsWithoutFireEvent(rows);
        }
    }

    private void applySearch(String callerSearchText)
    {
        // searchText must be updated before the search starts, because deliverSearchResult
        // discards results whose query no longer equals this field.
        searchText = callerSearchText;
        searchPlaylists(callerSearchText);
    }

    private static void logError(Throwable e)
    {
        DebugLog.loge(e.getMessage());
    }

    private static void deletePlaylists(List playlists, SingleEmitter emitter)
    {
        // Ids are collected before the delete so that each playlist's cover file can still be
        // found by id afterwards.
        List ids = new ArrayList();
        for (Object object : playlists)
        {
            Playlist playlist = (Playlist) object;
            ids.add(playlist.getId());
        }
        boolean success = DatabaseManager.getInstance().getGreenDAOHelper().deletePlayLists(playlists);
        // Cover files are removed only when the database delete reports success. On failure the
        // covers stay in place.
        if (success)
        {
            for (Object object : ids)
            {
                MusicUtils.deleteFileIfExists(MusicUtils.getPlaylistCoverPath(String.valueOf(object)));
            }
        }
        // A failed delete reaches onDeleteResult as false. Only a thrown exception goes to
        // onDeleteError.
        emitter.onSuccess(success);
    }

    private void onDeleteResult(Boolean success)
    {
        // Without an attached view, nothing is shown, so neither toast appears after the view
        // detaches.
        if (hasListener())
        {
            ((HomeView) getListener()).hideLoading();
            if (success.booleanValue())
            {
                MusicUtils.showToastByResId(context, R.string.delete_playlist_done, "del_plok");
            }
            else
            {
                MusicUtils.showToastByResId(context, R.string.delete_playlist_failed, "del_plnot");
            }
        }
    }

    private void onDeleteError(Throwable throwable)
    {
        // Logs the cause of the throwable, not its message.
        DebugLog.loge(throwable.getCause());
        if (hasListener())
        {
            ((HomeView) getListener()).hideLoading();
            MusicUtils.showToastByResId(context, R.string.delete_playlist_failed, "del_plnot");
        }
    }

    private void loadPlaylists(ObservableEmitter emitter)
    {
        // This runs on an io thread, and the helper may be initialised here if the constructor did
        // not get one.
        if (dbHelper == null)
            dbHelper = DatabaseManager.getInstance().getOrInitGreenDAOHelper(context);
        // The sort key and direction come from preferences. showsSysPlaylists is passed as the
        // third argument, so a subclass can change the query.
        List normalPlaylists = dbHelper.getPlaylistList(
                PreferenceHelper.getPlaylistSort(context),
                PreferenceHelper.isPlaylistSortAscending(context),
                showsSysPlaylists());

        List sysPlaylists;
        if (!skipSysPlaylists && showsSysPlaylists())
        {
            sysPlaylists = dbHelper.getSysPlaylistList();
        } else
        {
            sysPlaylists = new ArrayList();
        }

        // This field is assigned from the io thread. The later refresh methods update these same
        // Playlist objects.
        this.sysPlaylists = sysPlaylists;

        if (normalPlaylists != null && !normalPlaylists.isEmpty())
        {
            for (Object object : normalPlaylists)
            {
                Playlist p = (Playlist) object;
                p.resetSongList();
                // Each normal playlist's songs are reloaded through PlaylistSongLoader, which is
                // given the shared disposables. The first song becomes the avatar, or null for an
                // empty playlist.
                List songs = new PlaylistSongLoader(context, disposables, p).load();
                if (!songs.isEmpty())
                {
                    p.setSongAvatar((Song) songs.get(0));
                } else
                {
                    p.setSongAvatar(null);
                }
                p.setNoOfTracks(songs.size());
                p.saveSongListTempAndUpdateNoOfTrack(songs);
                // The track count, the temporary song list and the total duration are all stored
                // on the Playlist object that the view will show.
                p.totalTime = computeTotalDuration(songs);
            }
        }

        // Only the three known system ids get a freshly queried song list and a new totalTime. Any
        // other system playlist keeps the songs it already holds and its previous totalTime.
        if (sysPlaylists != null && !sysPlaylists.isEmpty() && showsSysPlaylists())
        {
            for (Object object : sysPlaylists)
            {
                Playlist sp = (Playlist) object;
                sp.resetSongList();
                sp.setSongAvatar(dbHelper.getASongListOfPlaylist(sp.getId()));
                List spSongs;
                // RECENTLY_ADDED depends on the cutoff stored in AppPreferences, which is why
                // OPTION_TIME_CUTOFF_UPDATED leads to refreshOnCutoff.
                if (sp.getId().longValue() == DefaultPlaylists.RECENTLY_ADDED_ID)
                {
                    long elapsed = AppPreferences.getInstance(context).getElapsedSinceAdded();
                    spSongs = dbHelper.getLastAddedSongList(elapsed);
                    sp.totalTime = computeTotalDuration(spSongs);
                } else if (sp.getId().longValue() == DefaultPlaylists.MOST_PLAYED_ID)
                {
                    spSongs = dbHelper.getSongListMostPlayed();
                    sp.totalTime = computeTotalDuration(spSongs);
                } else if (sp.getId().longValue() == DefaultPlaylists.RECENTLY_PLAYED_ID)
                {
                    spSongs = DatabaseManager.getInstance().getGreenDAOHelper().getSongListInHistory(SongSort.NAME, false);
                    sp.totalTime = computeTotalDuration(spSongs);
                } else
                {
                    spSongs = sp.getSongShowInPlaylist();
                }
                sp.saveSongListTempAndUpdateNoOfTrack(spSongs);
            }
        }

        // A null normal list is replaced by an empty one so that the view always receives a list.
        // The observable emits exactly once and then completes.
        emitter.onNext(new PlaylistLoadResult(normalPlaylists == null ? new ArrayList() : normalPlaylists, sysPlaylists));
        emitter.onComplete();
    }

    private void onPlaylistsLoaded(PlaylistLoadResult result)
    {
        if (hasListener())
        {
            // Assigning a new reference here invalidates any search that is still in flight.
            this.playlists = result.playlists;
            List loadedSysPlaylists = result.sysPlaylists;
            ((HomeView) getListener()).showSystemPlaylists(loadedSysPlaylists);
            // With an active query, the new list is filtered again and shown through
            // deliverSearchResult instead of being shown unfiltered.
            if (searchText.isEmpty())
            {
                ((HomeView) getListener()).showPlaylists(this.playlists);
                ((HomeView) getListener()).hideLoading();
            } else
            {
                searchPlaylists(searchText);
            }
        }
    }

    private void onLoadError(Throwable throwable)
    {
        if (hasListener())
            ((HomeView) getListener()).hideLoading();
        DebugLog.loge(throwable.getMessage());
    }

    private void loadSysPlaylists(ObservableEmitter emitter)
    {
        if (dbHelper == null)
            dbHelper = DatabaseManager.getInstance().getOrInitGreenDAOHelper(context);
        List sysPlaylists = dbHelper.getSysPlaylistList();
        if (sysPlaylists != null && !sysPlaylists.isEmpty())
        {
            // Set only in the RECENTLY_PLAYED branch, so it stays false when no entry with that id
            // exists.
            boolean isHistoryEmpty = false;
            for (Object object : sysPlaylists)
            {
                Playlist sp = (Playlist) object;
                sp.resetSongList();
                List songs;
                if (sp.getId().longValue() == DefaultPlaylists.RECENTLY_ADDED_ID)
                {
                    long elapsed = AppPreferences.getInstance(context).getElapsedSinceAdded();
                    songs = dbHelper.getLastAddedSongList(elapsed);
                    sp.totalTime = computeTotalDuration(songs);
                } else if (sp.getId().longValue() == DefaultPlaylists.MOST_PLAYED_ID)
                {
                    songs = dbHelper.getSongListMostPlayed();
                    sp.totalTime = computeTotalDuration(songs);
                } else if (sp.getId().longValue() == DefaultPlaylists.RECENTLY_PLAYED_ID)
                {
                    songs = DatabaseManager.getInstance().getGreenDAOHelper().getSongListInHistory(SongSort.NAME, false);
                    sp.totalTime = computeTotalDuration(songs);
                    isHistoryEmpty = songs.isEmpty();
                } else
                {
                    songs = sp.getSongShowInPlaylist();
                }
                sp.saveSongListTempAndUpdateNoOfTrack(songs);
            }

            // The loop walks backwards so that a removal does not shift entries not yet visited.
            // Every system playlist with zero tracks is dropped. For example, track counts [3, 0,
            // 5] leave the entries at the old indexes 0 and 2.
            for (int i = sysPlaylists.size() - 1; i >= 0; i--)
            {
                if (i < sysPlaylists.size() && ((Playlist) sysPlaylists.get(i)).getNoOfTracks() <= 0)
                {
                    sysPlaylists.remove(i);
                }
            }

            // When history is empty, a substitute recently-played entry is built from all visible
            // songs in the user's song sort order and appended at the end of the list.
            if (isHistoryEmpty)
            {
                List all = dbHelper.getSongList(PreferenceHelper.getSongSort(context), PreferenceHelper.isSongSortAscending(context));
                if (all != null)
                {
                    List visible = MusicUtils.filterVisibleSongs(all, false);
                    if (!visible.isEmpty())
                    {
                        // getRecentlyPlayed supplies the entry, and its title is set from the
                        // string resource so the display name matches the locale.
                        Playlist pseudo = DefaultPlaylists.getRecentlyPlayed(context).setSongListTemp(visible);
                        pseudo.setPlaylistName(context.getString(R.string.recently_played_title));
                        sysPlaylists.add(pseudo);
                    }
                }
            }
        }
        emitter.onNext(sysPlaylists);
        emitter.onComplete();
    }

    private void updatePlaylists(List sysPlaylists)
    {
        if (hasListener())
        {
            // The contents are replaced in place with the system playlists, so the reference that
            // in-flight searches compare against stays the same.
            playlists.clear();
            playlists.addAll(sysPlaylists);
            ((HomeView) getListener()).showPlaylists(playlists);
        }
    }

    private void onSysLoadError(Throwable throwable)
    {
        DebugLog.loge(throwable.getMessage());
        if (hasListener())
            ((HomeView) getListener()).hideLoading();
    }

    private void copyPlaylists(List source, boolean allowRename, ObservableEmitter emitter)
    {
        if (source != null && !source.isEmpty())
        {
            for (Object object : source)
            {
                Playlist sourcePlaylist = (Playlist) object;
                // Favorite playlists are never copied.
                if (sourcePlaylist.getFavorite())
                {
                    continue;
                }
                String name = sourcePlaylist.getPlaylistName();
                // On a name clash without allowRename, the playlist is skipped. With allowRename,
                // one retry is made with the suffix "__1", so "Rock" becomes "Rock__1". If that
                // name also exists, the playlist is skipped.
                if (playlistNameExists(name))
                {
                    if (!allowRename)
                    {
                        continue;
                    }
                    // This renames the source Playlist object itself, so the caller's list shows
                    // the new name.
                    sourcePlaylist.setPlaylistName(name + "__1");
                    if (playlistNameExists(sourcePlaylist.getPlaylistName()))
                    {
                        continue;
                    }
                }
                // Only the metadata is copied into a new Playlist. Its id comes from the insert.
                long sourceId = sourcePlaylist.getId().longValue();
                Playlist copy = new Playlist();
                copy.setPlaylistName(sourcePlaylist.getPlaylistName());
                copy.setCreated(sourcePlaylist.getCreated());
                copy.setModified(sourcePlaylist.getModified());
                copy.setSortType(sourcePlaylist.getSortType());
                copy.setIsSortAsc(sourcePlaylist.getIsSortAsc());
                long newId = DatabaseManager.getInstance().getGreenDAOHelper().savePlayListWithoutFireEvent(copy);
                // -1 marks a failed insert, in which case no songs are linked.
                if (newId != -1L)
                {
                    copy.setId(Long.valueOf(newId));
                    // The links still hold the providers' song ids, and saveSongLinks maps them to
                    // database ids.
                    copy.setListSongIds(sourcePlaylist.getListSongIds());
                    saveSongLinks(copy);
                }
            }
        }
        // Always emits true, however many playlists were skipped, so the subscriber only learns
        // that the pass finished.
        emitter.onNext(Boolean.TRUE);
        emitter.onComplete();
    }

    private static void postPlaylistListChanged(Boolean done)
    {
        // Because this presenter is registered on the bus, the event reaches onMessageEvent and
        // triggers reloadAll while the view is active.
        EventBus.getDefault().post(new EventMessage(EventType.PLAYLIST_LIST_CHANGED));
    }

    private static void postListChangedOnError(Throwable throwable)
    {
        DebugLog.loge(throwable.getMessage());
        // The same event is posted on error as on success, so listeners reload after a partial
        // copy too.
        EventBus.getDefault().post(new EventMessage(EventType.PLAYLIST_LIST_CHANGED));
    }

    private static void filterByName(List snapshot, String callerSearchText, ObservableEmitter emitter)
    {
        List filtered = new ArrayList();
        if (snapshot != null && !snapshot.isEmpty())
        {
            if (callerSearchText != null && !callerSearchText.isEmpty())
            {
                // Matching is case-insensitive. The shown name is checked both with accents
                // removed and raw, so "cafe" matches "Café" through the stripped form, and a query
                // typed with the accent matches the raw form.
                String normalized = callerSearchText.toLowerCase();
                for (Object object : snapshot)
                {
                    Playlist playlist = (Playlist) object;
                    String nameNoAccent = UtilsLib.removeAccents(playlist.getShowedPlaylistName()).toLowerCase();
                    String nameRaw = playlist.getShowedPlaylistName().toLowerCase();
                    if (nameNoAccent.contains(normalized) || nameRaw.contains(normalized))
                    {
                        filtered.add(playlist);
                    }
                }
            } else
            {
                // A null or empty query returns the snapshot itself, unfiltered.
                filtered = snapshot;
            }
        }
        // onNext is skipped once the subscription is disposed, but onComplete is still called.
        if (!emitter.isDisposed())
        {
            emitter.onNext(filtered);
        }
        emitter.onComplete();
    }

    private void deliverSearchResult(String callerSearchText, List source, List result)
    {
        // Ignore results of an outdated query or of a list that has since been replaced
        if (getListener() != null && callerSearchText.equals(searchText) && source == playlists)
        {
            ((HomeView) getListener()).showPlaylists(result);
        }
    }

    private void deliverSearchError(String callerSearchText, List source, Throwable throwable)
    {
        DebugLog.loge(throwable.getMessage());
        try
        {
            // For a query that is still current, an error shows an empty list rather than leaving
            // the previous result on screen.
            if (getListener() != null && callerSearchText.equals(searchText) && source == playlists)
            {
                ((HomeView) getListener()).showPlaylists(new ArrayList());
            }
        } catch (Exception ex)
        {
            DebugLog.loge(ex);
        }
    }

    private void showSearchResults(List result)
    {
        if (hasListener())
            ((HomeView) getListener()).showPlaylists(result);
    }

    private static void logWarning(Throwable throwable)
    {
        DebugLog.loge(throwable.getMessage());
    }

    private void loadMostPlayed(ObservableEmitter emitter)
    {
        // Scans sysPlaylists, where the MOST_PLAYED entry is kept. Only the first match is
        // updated.
        for (int i = 0; i < sysPlaylists.size(); i++)
        {
            Playlist p = (Playlist) sysPlaylists.get(i);
            if (p.getId().longValue() == DefaultPlaylists.MOST_PLAYED_ID)
            {
                List songs = dbHelper.getSongListMostPlayed();
                p.totalTime = computeTotalDuration(songs);
                p.saveSongListTempAndUpdateNoOfTrack(songs);
                break;
            }
        }
        // The whole system list is emitted, even if no MOST_PLAYED entry was found.
        emitter.onNext(sysPlaylists);
        emitter.onComplete();
    }

    private void loadLastAdded(ObservableEmitter emitter)
    {
        // Same pattern as loadMostPlayed, applied to the RECENTLY_ADDED entry with the current
        // cutoff from AppPreferences.
        for (int i = 0; i < sysPlaylists.size(); i++)
        {
            Playlist p = (Playlist) sysPlaylists.get(i);
            if (p.getId().longValue() == DefaultPlaylists.RECENTLY_ADDED_ID)
            {
                long elapsed = AppPreferences.getInstance(context).getElapsedSinceAdded();
                List songs = dbHelper.getLastAddedSongList(elapsed);
                p.totalTime = computeTotalDuration(songs);
                p.saveSongListTempAndUpdateNoOfTrack(songs);
                break;
            }
        }
        emitter.onNext(sysPlaylists);
        emitter.onComplete();
    }

    private void showLastAdded(List updated)
    {
        if (hasListener())
            ((HomeView) getListener()).showSystemPlaylists(updated);
    }

    private static void logQuietly(Throwable throwable)
    {
        DebugLog.loge(throwable.getMessage());
    }

    private void loadHistory(ObservableEmitter emitter)
    {
        // Every entry is scanned, and both the RECENTLY_PLAYED and the MOST_PLAYED entries are
        // updated. Other entries are left untouched.
        int i = 0;
        while (i < sysPlaylists.size())
        {
            Playlist p = (Playlist) sysPlaylists.get(i);
            List songs = new ArrayList();
            if (p.getId().longValue() != DefaultPlaylists.RECENTLY_PLAYED_ID)
            {
                if (p.getId().longValue() == DefaultPlaylists.MOST_PLAYED_ID)
                {
                    songs = dbHelper.getSongListMostPlayed();
                    p.totalTime = computeTotalDuration(songs);
                    p.saveSongListTempAndUpdateNoOfTrack(songs);
                }
            } else
            {
                songs = DatabaseManager.getInstance().getGreenDAOHelper().getSongListInHistory(SongSort.NAME, false);
                p.totalTime = computeTotalDuration(songs);
                p.saveSongListTempAndUpdateNoOfTrack(songs);
            }
            i++;
        }
        emitter.onNext(sysPlaylists);
        emitter.onComplete();
    }

    private void showHistory(List result)
    {
        if (hasListener())
            ((HomeView) getListener()).showSystemPlaylists(result);
    }

    private static void logHistoryError(Throwable throwable)
    {
        DebugLog.loge(throwable.getMessage());
    }

    private List mergePlaylists(List keptPlaylists, List fetchedPlaylists)
    {
        // If either input is null or empty, the other input is returned as is, which may be null.
        // A new list is built only when both inputs have items.
        if (keptPlaylists != null && !keptPlaylists.isEmpty())
        {
            if (fetchedPlaylists != null && !fetchedPlaylists.isEmpty())
            {
                int size = keptPlaylists.size() + fetchedPlaylists.size();
                List result = new ArrayList(size);
                // Collects the names used so far. The kept list is processed first, so on a clash
                // the fetched playlist is the one that gets renamed.
                HashSet namesSet = new HashSet(size);
                for (Object object : keptPlaylists)
                {
                    Playlist kept = (Playlist) object;
                    String name = kept.getPlaylistName();
                    if (namesSet.contains(name))
                    {
                        boolean renamed = false;
                        String candidate = "";
                        // Tries the suffixes __2 through __11. A second "Mix" becomes "Mix__2" and
                        // a third becomes "Mix__3". If all ten are taken, the playlist is left out
                        // of the result.
                        for (int s = 2; s < 12; s++)
                        {
                            candidate = name + "__" + s;
                            if (!namesSet.contains(candidate))
                            {
                                renamed = true;
                                break;
                            }
                        }
                        if (renamed)
                        {
                            // The Playlist object itself is renamed, and the new name is recorded
                            // so later entries clash against it.
                            kept.setPlaylistName(candidate);
                            namesSet.add(candidate);
                            result.add(kept);
                        }
                    } else
                    {
                        namesSet.add(name);
                        result.add(kept);
                    }
                }
                // Fetched playlists go through the same clash check against every name collected
                // so far, including renamed ones.
                for (Object object : fetchedPlaylists)
                {
                    Playlist fetched = (Playlist) object;
                    String name = fetched.getPlaylistName();
                    if (namesSet.contains(name))
                    {
                        boolean renamed = false;
                        String candidate = "";
                        for (int s = 2; s < 12; s++)
                        {
                            candidate = name + "__" + s;
                            if (!namesSet.contains(candidate))
                            {
                                renamed = true;
                                break;
                            }
                        }
                        if (renamed)
                        {
                            fetched.setPlaylistName(candidate);
                            namesSet.add(candidate);
                            result.add(fetched);
                        }
                    } else
                    {
                        namesSet.add(name);
                        result.add(fetched);
                    }
                }
                return result;
            } else
            {
                return keptPlaylists;
            }
        } else
        {
            return fetchedPlaylists;
        }
    }

    /**
     * Hook for subclasses. Here it returns true, so system playlists are loaded and the flag is
     * passed to getPlaylistList.
     */
    protected boolean showsSysPlaylists()
    {
        return true;
    }

    /**
     * After this call, reloadAll and the refresh methods only reload the system playlists through
     * loadAll.
     */
    protected void markDestroyed()
    {
        destroyed = true;
    }

    /**
     * Takes effect on the next loadPlaylists call.
     */
    public void setSkipSysPlaylists(boolean skip)
    {
        skipSysPlaylists = skip;
    }

    public void attachView(HomeView homeView)
    {
        super.setListener(homeView);
        // This makes onMessageEvent receive events. clear must be called before attaching again,
        // because the event bus throws if the same subscriber registers twice.
        EventBus.getDefault().register(this);
    }

    /**
     * Saves synchronously through dbHelper on the caller's thread, with manual sort and the
     * ascending flag set to 1.
     */
    public Playlist createPlaylist(String playlistName)
    {
        Playlist playlist = new Playlist();
        playlist.setPlaylistName(playlistName);
        playlist.setCreated(System.currentTimeMillis());
        playlist.setModified(System.currentTimeMillis());
        playlist.setSortType(SongSort.MANUAL.getType());
        playlist.setIsSortAsc(1);
        dbHelper.savePlayList(playlist);
        return playlist;
    }

    public void refreshMostPlayed()
    {
        // A destroyed presenter reloads through loadAll instead of updating sysPlaylists.
        if (destroyed)
        {
            loadAll();
        } else
        {
            Disposable refresh = Observable.create(this::loadMostPlayed)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> showLastAdded((List) result), e -> logWarning((Throwable) e));
            disposables.add(refresh);
        }
    }

    public void refreshLastAdded()
    {
        if (destroyed)
        {
            loadAll();
        } else
        {
            // Reloads only the RECENTLY_ADDED entry off the main thread.
            Disposable refresh = Observable.create(this::loadLastAdded)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> showLastAdded((List) result), e -> logQuietly((Throwable) e));
            disposables.add(refresh);
        }
    }

    public void refreshHistory()
    {
        if (destroyed)
        {
            loadAll();
        } else
        {
            // Reloads the history and most-played entries off the main thread.
            Disposable refresh = Observable.create(this::loadHistory)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> showHistory((List) result), e -> logHistoryError((Throwable) e));
            disposables.add(refresh);
        }
    }

    public void loadInitial()
    {
        // Does nothing until a view is attached.
        if (getListener() == null) return;

        // Unlike loadPlaylists, this initialises the database manager itself when needed.
        if (dbHelper == null)
        {
            DatabaseManager dbManager = DatabaseManager.getInstance();
            if (!dbManager.isInitialized()) dbManager.init(context);
            dbHelper = dbManager.getGreenDAOHelper();
        }

        boolean importedBefore = PreferenceHelper.isImportedGooglePlaylist(context);
        int closeImportHint = PreferenceHelper.getCloseImportPlaylistHint(context);

        // The import runs at most once. It is skipped if it was already done or if the
        // close-import-hint count is 2 or more, and the normal reload runs instead.
        if (importedBefore || closeImportHint >= 2) {
            reloadAll();
            return;
        }

        // The import is also skipped when the database already holds playlists.
        List existing = dbHelper.getPlaylistQuickly();
        if (existing != null && existing.size() != 0)
        {
            reloadAll();
            return;
        }

        // The flag is set before reading, so a failed or empty import is not tried again.
        PreferenceHelper.setImportedGooglePlaylist(context, true);

        List googlePlaylists = readGooglePlaylists();
        List mediaStorePlaylists = readMediaStorePlaylists();
        // The readGooglePlaylists results are passed first, so media store playlists are the ones
        // renamed on a name clash.
        List merged = mergePlaylists(googlePlaylists, mediaStorePlaylists);

        if (merged != null && !merged.isEmpty())
        {
            // No reload happens here. copyPlaylists ends by posting PLAYLIST_LIST_CHANGED, which
            // onMessageEvent turns into reloadAll while the view is active. With allowRename set
            // to false, names already in the database are skipped.
            savePlaylistCopies(merged, false);
        }
        else
        {
            reloadAll();
        }
    }

    @Override
    public void clear()
    {
        super.clear();
        // Without unregistering, the event bus would keep a reference to this presenter and keep
        // delivering events to it.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage eventMessage)
    {
        // Events are dropped while no view is attached or while the view reports itself inactive.
        // Nothing queues them for later.
        if (!hasListener() || !((HomeView) getListener()).isActive()) return;

        EventType type = eventMessage.getType();

        // Any change to playlists or song lists triggers a full reload.
        if (type == EventType.PLAYLIST_CHANGED ||
                type == EventType.SONG_DELETED ||
                type == EventType.PLAYLIST_LIST_CHANGED ||
                type == EventType.PLAYLIST_SORT ||
                type == EventType.SONG_LIST_CHANGED)
        {
            reloadAll();
        }
        else if (type == EventType.MOSTPLAYED_LIST_UPDATED)
        {
            onMostPlayedUpdated();
        }
        else if (type == EventType.RECENT_PLAYED_LIST_CHANGED)
        {
            onRecentPlayedChanged();
        }
        else if (type == EventType.OPTION_TIME_CUTOFF_UPDATED)
        {
            refreshOnCutoff();
        }
        else if (type == EventType.MAIN_NATIVE_BANNER_ADS_LOADED)
        {
            ((HomeView) getListener()).onNativeAdsLoaded();
        }
        else if (type == EventType.MAIN_NATIVE_BANNER_ADS_FAILED)
        {
            ((HomeView) getListener()).onNativeAdsFailed();
        }
    }

    /**
     * Deletes on an io thread and reports the outcome with a toast. A view must be attached,
     * because showLoading is called without a hasListener check.
     */
    public void removePlaylists(List list)
    {
        ((HomeView) getListener()).showLoading();
        Disposable deleteOp = Single.create(emitter -> deletePlaylists(list, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(success -> onDeleteResult((Boolean) success), e -> onDeleteError((Throwable) e));
        disposables.add(deleteOp);
    }

    public void saveOrder(List orderedList)
    {
        // Cancelling stops a previous job only if it has not started yet. With rapid calls A, B
        // and C, job A may run, B is cancelled while it waits in the queue, and C runs.
        if (orderSaver != null)
            orderSaver.cancel();
        // The list is copied so that later changes by the caller do not affect the queued save.
        orderSaver = new PlaylistOrderSaver(new ArrayList(orderedList), dbHelper);
        if (orderExecutor == null)
            orderExecutor = Executors.newSingleThreadExecutor();
        orderExecutor.submit(orderSaver);
    }

    /**
     * Runs on the calling thread. It reads playlists from the fixed provider URI, then each
     * playlist's members, and returns only playlists with at least one member.
     */
    public List readGooglePlaylists() {
        Uri playlistsUri = Uri.parse("content://com.google.android.music.MusicContent/playlists");
        List playlists = new ArrayList();
        Cursor cursor = null;
        try {
            String[] projection = new String[]{"_id", "playlist_name"};
            cursor = context.getContentResolver().query(playlistsUri, projection, null, null, null);
            // A null cursor or any exception makes the whole read return an empty list.
            if (cursor == null) {
                playlists = null;
            } else {
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(0);
                    String name = cursor.getString(1);
                    Playlist p = new Playlist(
                            Long.valueOf(id),
                            name,
                            false,
                            System.currentTimeMillis(),
                            System.currentTimeMillis(),
                            SongSort.MANUAL.getType(),
                            1,
                            false,
                            0);
                    p.setNoOfTracks(0);
                    playlists.add(p);
                }
            }
        } catch (Exception e) {
            playlists = null;
        } finally {
            if (cursor != null) cursor.close();
        }

        if (playlists == null) return new ArrayList();
        // With 100 or more playlists, an empty list is returned, so the import is skipped entirely
        // rather than cut short.
        if (playlists.size() >= 100) return new ArrayList();

        for (Object object : playlists) {
            Playlist p = (Playlist) object;
            Cursor memberCursor = null;
            try {
                Uri membersUri = Uri.parse(
                        "content://com.google.android.music.MusicContent/playlists/" + p.getId() + "/members");
                memberCursor = context.getContentResolver().query(
                        membersUri, new String[]{"SourceId"}, null, null, null);
                // A failing or null member query leaves the track count at 0, so that playlist is
                // filtered out below.
                if (memberCursor != null) {
                    ArrayList songIds = new ArrayList();
                    while (memberCursor.moveToNext()) {
                        long songId = memberCursor.getLong(0);
                        // Each link keeps the provider's SourceId as its song id, with position 0.
                        // saveSongLinks later maps the id and sets the playlist id.
                        songIds.add(new JoinSongWithPlayList(Long.valueOf(0L), Long.valueOf(songId), Long.valueOf(0L), 0));
                    }
                    p.setListSongIds(songIds);
                    p.setNoOfTracks(songIds.size());
                }
            } catch (Exception ignored) {
            } finally {
                if (memberCursor != null) {
                    try {
                        memberCursor.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }

        List nonEmpty = new ArrayList();
        for (Object object : playlists) {
            Playlist p = (Playlist) object;
            if (p.getNoOfTracks() > 0) nonEmpty.add(p);
        }
        return nonEmpty;
    }

    public void reloadAll() {
        if (destroyed) {
            loadAll();
            return;
        }
        // The loading indicator is hidden by onPlaylistsLoaded when no search is active, and by
        // onLoadError.
        if (hasListener()) ((HomeView) getListener()).showLoading();
        Disposable reload = Observable.create(this::loadPlaylists)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onPlaylistsLoaded((PlaylistLoadResult) result), e -> onLoadError((Throwable) e));
        disposables.add(reload);
    }

    public void refreshOnCutoff() {
        if (getListener() == null || !showsSysPlaylists()) return;
        // An empty playlists list means nothing has been loaded yet, so a full reload runs instead
        // of updating one entry.
        if (playlists.size() == 0) reloadAll(); else refreshLastAdded();
    }

    public void onMostPlayedUpdated() {
        if (getListener() == null) return;
        // Same fallback as refreshOnCutoff, applied to the most-played entry.
        if (playlists.size() == 0) reloadAll(); else refreshMostPlayed();
    }

    public void onRecentPlayedChanged() {
        if (getListener() == null) return;
        // Falls back to loadInitial, which may still start the first-run import.
        if (playlists.size() == 0) loadInitial(); else refreshHistory();
    }

    public void loadAll() {
        // Loads only system playlists, then puts them into the main playlists list through
        // updatePlaylists. This is the path used once destroyed is set.
        Disposable load = Observable.create(this::loadSysPlaylists)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> updatePlaylists((List) result), e -> onSysLoadError((Throwable) e));
        disposables.add(load);
    }

    public List readMediaStorePlaylists() {
        Uri playlistsUri = MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;
        List playlists = new ArrayList();
        Cursor cursor = null;
        try {
            String[] projection = new String[]{"_id", "name"};
            cursor = context.getContentResolver().query(playlistsUri, projection, null, null, null);
            if (cursor == null) {
                playlists = null;
            } else {
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(0);
                    String name = cursor.getString(1);
                    Playlist p = new Playlist(
                            Long.valueOf(id),
                            name,
                            false,
                            System.currentTimeMillis(),
                            System.currentTimeMillis(),
                            SongSort.MANUAL.getType(),
                            1,
                            false,
                            0);
                    p.setNoOfTracks(0);
                    playlists.add(p);
                }
            }
        } catch (Exception e) {
            playlists = null;
        } finally {
            if (cursor != null) cursor.close();
        }

        if (playlists == null) return new ArrayList();
        // Same 100-playlist limit as readGooglePlaylists.
        if (playlists.size() >= 100) return new ArrayList();

        for (Object object : playlists) {
            Playlist p = (Playlist) object;
            Cursor memberCursor = null;
            try {
                // Members are queried per playlist on the external volume. PLAY_ORDER becomes each
                // link's position, so copied playlists keep their order.
                Uri contentUri = MediaStore.Audio.Playlists.Members.getContentUri("external", p.getId());
                memberCursor = context.getContentResolver().query(
                        contentUri,
                        new String[]{"audio_id", MediaStore.Audio.Playlists.Members.PLAY_ORDER},
                        null, null, null);
                if (memberCursor != null) {
                    ArrayList songIds = new ArrayList();
                    while (memberCursor.moveToNext()) {
                        long songId = memberCursor.getLong(0);
                        int order = memberCursor.getInt(1);
                        songIds.add(new JoinSongWithPlayList(Long.valueOf(0L), Long.valueOf(songId), Long.valueOf(0L), order));
                    }
                    p.setListSongIds(songIds);
                    p.setNoOfTracks(songIds.size());
                }
            } catch (Exception ignored) {
            } finally {
                if (memberCursor != null) {
                    try {
                        memberCursor.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }

        List nonEmpty = new ArrayList();
        for (Object object : playlists) {
            Playlist p = (Playlist) object;
            if (p.getNoOfTracks() > 0) nonEmpty.add(p);
        }
        return nonEmpty;
    }

    public void savePlaylistCopies(List source, boolean allowRename) {
        // Copying runs on an io thread, and PLAYLIST_LIST_CHANGED is posted on the main thread
        // whether the copy succeeds or fails.
        Disposable save = Observable.create(emitter -> copyPlaylists(source, allowRename, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> postPlaylistListChanged((Boolean) result), e -> postListChangedOnError((Throwable) e));
        disposables.add(save);
    }

    /**
     * Queries the database on the caller's thread, which is an io thread when called from
     * copyPlaylists.
     */
    public boolean playlistNameExists(String name) {
        Playlist existing = dbHelper.getPlaylistByName(name);
        // A favorite playlist with the same name does not count, so that name can still be used.
        return existing != null && !existing.getFavorite();
    }

    /**
     * The task run by orderExecutor. stopped is volatile because cancel is called by whoever calls
     * saveOrder, while run reads the flag on the executor thread.
     */
    private class PlaylistOrderSaver implements Runnable
    {
        private volatile boolean stopped = false;
        private ArrayList orderedSongs;
        private GreenDAOHelper dbHelper;

        public PlaylistOrderSaver(ArrayList orderedSongs, GreenDAOHelper dbHelper)
        {
            this.orderedSongs = orderedSongs;
            this.dbHelper = dbHelper;
        }

        public void cancel()
        {
            stopped = true;
        }

        @Override
        public void run()
        {
            // Checked only once, before the write. A cancel that arrives after this point does not
            // stop the save.
            if (stopped) return;
            try
            {
                // Saves the copied order on the executor thread.
                dbHelper.saveOrderInPlaylistTable(orderedSongs);
            } catch (Exception e)
            {
                // Failures are only logged, and the save is not retried.
                Log.e("music", "save order fail: " + e.getMessage(), e);
            }
        }
    }
}
