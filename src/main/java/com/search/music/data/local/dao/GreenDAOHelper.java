/*
 * Reads and writes the app's local greenDAO tables through one DaoSession and a Context: songs,
 * folders, playlists and their song joins, audio book tracks, play history, played positions,
 * lyrics, scan time, and browser bookmarks and history. Nearly every method first checks the
 * session for null, then builds a QueryBuilder, runs raw SQL on the session's database, or calls
 * save, update or delete on a DAO, and many then post an EventBus message so screens reload. Song
 * lists share one set of filters: not excluded, not trashed, Status 0, and a minimum duration kept
 * in the shared field ignoreSongDuration. A SongSort is mapped to a column, and name sorts order
 * by TitleNum before Title. Songs link to playlists through their row Id but to history and audio
 * book rows through their cursor id, so saveSongs moves audio book track ids when a rescanned
 * song's cursor id changes.
 */
package com.search.music.data.local.dao;

import entity.BookmarkEntity;
import entity.HistoryEntity;

import app.events.BrowserEvent;

import kotlin.jvm.functions.Function1;

import utils.ListUtils;

import cursors.CursorValues;

import events.EventMessage;
import events.EventType;

import localization.ContextProvider;

import observer.EmptyObserver;

import app.playlist2.DefaultPlaylists;

import io.reactivex.rxjava3.core.Completable;

import app.provider.SupplierRegistry;

import source.AddSourceType;

import util.GenreUtils;

import ads.MusicUtils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.search.music.BaseApplication;
import com.search.music.R;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.data.models.Album;
import com.search.music.data.models.AudioBook;
import com.search.music.data.models.AudioBookDao;
import com.search.music.data.models.DaoSession;
import com.search.music.data.models.Folder;
import com.search.music.data.models.FolderDao;
import com.search.music.data.models.History;
import com.search.music.data.models.HistoryDao;
import com.search.music.data.models.JoinSongWithPlayList;
import com.search.music.data.models.JoinSongWithPlayListDao;
import com.search.music.data.models.Lyric;
import com.search.music.data.models.LyricDao;
import com.search.music.data.models.PlayedPosition;
import com.search.music.data.models.PlayedPositionDao;
import com.search.music.data.models.Playlist;
import com.search.music.data.models.PlaylistDao;
import com.search.music.data.models.Scan;
import com.search.music.data.models.ScanDao;
import com.search.music.data.models.Song;
import com.search.music.data.models.SongCustomModel;
import com.search.music.data.models.SongDao;
import com.search.music.data.models.sorts.PlaylistSort;
import com.search.music.data.models.sorts.SongSort;
import com.search.music.data.models.sorts.TrashSort;
import com.search.music.helper.ExcludeHelper;
import com.search.music.services.music.MusicPlayer;
import com.search.music.ui.browser.models.BookmarkDao;
import com.search.music.ui.browser.models.HistoryBrowserDao;
import com.utility.DebugLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.Join;
import org.greenrobot.greendao.query.LazyList;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class GreenDAOHelper {
    /**
     * Log tag for the elapsed-time messages written by getSongList and its sorted variants.
     */
    public static final String TAG = "GreenDAOHelper";
    /**
     * Largest number of songs passed to one saveInTx or updateInTx call by saveSongsInBatch
     * (through saveSongs) and by updateSongsInBatch. For example, 1000 songs are written as slices
     * of 450, 450 and 100, each in its own transaction.
     */
    private static final int BATCH_SIZE = 450;
    /**
     * Chunk size used by removeSongsOutPlaylist, so each IN clause it builds binds at most 990
     * song ids plus the single playlist id. The field is public and not final, so other code can
     * change the chunk size at runtime.
     */
    public static int MAX_VARIABLE_NUMBER = 990;
    /**
     * HISTORY_LIMIT caps the rows fetched by getSongListInHistory and getSongListMostPlayed_old
     * before short songs are removed. RECENT_FOLDER_LIMIT caps how many folders
     * getRecentlyFoldersList reads from its cursor.
     */
    public static final int HISTORY_LIMIT = 200, RECENT_FOLDER_LIMIT = 20;
    /**
     * Fixed primary key of the Scan row: saveScanLastTime writes id 1 every time, updating the row
     * if it exists, so this helper keeps at most one scan row.
     */
    public static final long SCAN_ID_UNIQUE = 1;

    /**
     * Used for preference reads, string resources and file deletion for the whole lifetime of the
     * helper.
     */
    private Context mContext;
    /**
     * Gives access to every DAO and to the raw database. Methods return early, or return an empty,
     * null or default value, when it is null.
     */
    private DaoSession mDaoSession;

    /**
     * Minimum duration shared between calls. Most song queries first refresh it from
     * MusicUtils.getFilterDuration(), and the raw SQL queries concatenate the value straight into
     * their WHERE clause.
     */
    long ignoreSongDuration = 0L;
    /**
     * When true, the list methods that check it reset it to false and return songFrgList instead
     * of querying.
     */
    private boolean isFirstTime = false;
    /**
     * Cached list handed back while isFirstTime is set. The sorted list queries clear it once they
     * have run a real query and it is not empty.
     */
    private List<Song> songFrgList = new ArrayList<>();

    /**
     * Only stores both references and runs no query. A null session is allowed, because each
     * method checks for it.
     */
    public GreenDAOHelper(Context mContext, DaoSession mDaoSession) {
        this.mContext = mContext;
        this.mDaoSession = mDaoSession;
    }

    /**
     * Delete join song with playlist
     */
    private void deleteJoinPlayListByPlaylistId(long playlistId) {
        // Loads every join row of the playlist and deletes them in one transaction. No event is
        // posted here, because deletePlayList and deletePlayLists post PLAYLIST_LIST_CHANGED
        // themselves before calling this.
        if (mDaoSession != null) {
            AbstractDao joinSongWithPlayListDao = mDaoSession.getJoinSongWithPlayListDao();
            List<JoinSongWithPlayList> joins = joinSongWithPlayListDao
                    .queryBuilder()
                    .where(JoinSongWithPlayListDao.Properties.PlaylistId.eq(playlistId))
                    .build().list();
            // Skips the transaction when the playlist has no joins.
            if (joins != null && !joins.isEmpty()) {
                joinSongWithPlayListDao.deleteInTx(joins);
            }
        }
    }

    /**
     * Appends to deleteSongs the songs from encodedSongs that should be shown again when their
     * folder is included. With no individually excluded ids it adds all of them; otherwise it adds
     * only those whose cursor id is not in excludedIds, so a song hidden on its own stays hidden.
     * Example: excludedIds {7} and songs with cursor ids 5, 7 and 9 add songs 5 and 9.
     */
    private void filterSongsForIncludeFolder(List<Song> deleteSongs, Set<Integer> excludedIds, List<Song> encodedSongs) {
        if (excludedIds == null || excludedIds.isEmpty()) {
            deleteSongs.addAll(encodedSongs);
        } else {
            for (Song song : encodedSongs) {
                if (!excludedIds.contains(song.getCursorId())) {
                    deleteSongs.add(song);
                }
            }
        }
    }

    /**
     * Keeps only the songs whose cursor id is in excludeSorts, and returns them in the input
     * order. When ListUtils reports excludeSorts as empty, the ids stored by ExcludeHelper are
     * used instead. Example: ids [3, 8] and songs with cursor ids 1, 3, 5, 8 and 9 return songs 3
     * and 8, and the loop stops right after 8.
     */
    private List<Song> getFinalExcludeSongList(List<Integer> excludeSorts, List<Song> songs) {
        List<Song> encodedSongs = new ArrayList<>();
        if (ListUtils.isEmpty(excludeSorts)) {
            excludeSorts = ExcludeHelper.getExcludedSongIdList(mContext);
        }
        // The cap is the number of list entries: once that many songs have matched, no later song
        // can add a new id, so the scan stops early.
        int maxExclude = excludeSorts.size();
        // A HashSet gives constant-time membership checks for each song instead of a list scan per
        // song.
        Set<Integer> excludedIds = getSongExcludedSet(excludeSorts);
        for (Song song : songs) {
            if (!excludedIds.contains(song.getCursorId())) {
                // Songs whose cursor id is not listed are skipped and never counted toward the
                // cap.
                continue;
            }
            encodedSongs.add(song);
            if (encodedSongs.size() >= maxExclude) {
                break;
            }
        }
        return encodedSongs;
    }

    /**
     * Copies the id list into a HashSet, dropping duplicates, for the membership checks in the
     * include and exclude paths.
     */
    private Set<Integer> getSongExcludedSet(List<Integer> excludeSorts) {
        return new HashSet<>(excludeSorts);
    }

    /**
     * Luu bai hat theo tung nhom
     */
    public static void saveSongsInBatch(List<Song> songList, SongDao songDao, int batchSize) {
        // A null or empty list writes nothing.
        if (songList == null || songList.isEmpty()) {
            return;
        }
        // Writes the list as consecutive subList views of at most batchSize songs, each in its own
        // saveInTx transaction, so a failing slice leaves the slices before it saved. Example:
        // 1000 songs with batchSize 450 give the slices [0,450), [450,900) and [900,1000).
        int totalSize = songList.size();
        for (int i = 0; i < totalSize; i += batchSize) {
            int end = Math.min(i + batchSize, totalSize);
            List<Song> songsBatch = songList.subList(i, end);
            // saveInTx inserts songs without a key and updates songs that have one, so songs that
            // saveSongs gave a stored id become updates.
            songDao.saveInTx(songsBatch);
        }
    }

    /**
     * Moves audio book rows to new cursor ids after a rescan. Each map entry maps an old cursor id
     * to a new one, every audio book row whose TrackId equals the old id gets the new id, and all
     * changed rows are updated in one transaction. Example: {12→40} moves every row with TrackId
     * 12 to TrackId 40.
     */
    private void updateAudioBookCursorChanged(HashMap<Integer, Integer> hashMapCursor) {
        if (mDaoSession == null || hashMapCursor == null || hashMapCursor.size() <= 0) {
            return;
        }

        AbstractDao audioBookDao = mDaoSession.getAudioBookDao();
        // Returns when the audio book table is empty, which saves one query per map entry.
        if (audioBookDao.count() <= 0) {
            return;
        }
        List<AudioBook> updateList = new ArrayList<>();

        for (Map.Entry<Integer, Integer> entry : hashMapCursor.entrySet()) {
            // One query per map entry, matching rows on the old cursor id.
            List<AudioBook> audioBooks = audioBookDao.queryBuilder()
                    .where(AudioBookDao.Properties.TrackId.eq(entry.getKey())).build().list();
            if (audioBooks != null && audioBooks.size() > 0) {
                for (AudioBook item : audioBooks) {
                    item.setTrackId(entry.getValue());
                }
                updateList.addAll(audioBooks);
            }
        }
        // Skips the transaction when no row matched any old id.
        if (updateList.size() > 0) {
            audioBookDao.updateInTx(updateList);
        }
    }

    /**************************************************************Bookmark********************************************************
     **********************************************************************************************************************************
     **********************************************************************************************************************************
     *****************************************************************Bookmark****************************************************/

    /**
     * Add or remove the page int the bookmark list
     *
     * @param entity You want to add to bookmark list.
     * @return True if entity added to bookmark list.
     */
    public boolean addOrRemoveBookmark(BookmarkEntity entity) {
        if (mDaoSession != null) {
            // Toggles the bookmark by url. A url with no stored row is saved and true is returned;
            // a url that is already stored has all its rows removed and false is returned.
            if (getBookmarkWithUrl(entity.getUrl()) == null) {
                // An exception from save is swallowed, and true is still returned.
                try {
                    DebugLog.loge("Add Bookmark:\n" + entity.getUrl());
                    mDaoSession.getBookmarkDao().save(entity);
                } catch (Exception e) {
                }
                return true;
            } else {
                DebugLog.loge("Remove Bookmark:\n" + entity.getUrl());
                // Deletes every row with this url, not just the one found by the lookup.
                deleteBookmarkWithUrl(entity.getUrl());
                return false;
            }
        }
        // Without a session nothing changes and false is returned.
        return false;
    }

    /**
     * Add the song to the playedPosition table.
     */
    public void addSongInPlayedPosition(long songId, long timeFinished) {
        // Does nothing unless the save-played-song preference is on.
        if (!PreferenceHelper.isSavePlayedSong(mContext) || (mDaoSession == null)) {
            return;
        }
        // An existing row for the song is deleted first, so the table keeps one row per song id
        // holding the latest finish time.
        if (isExistSongInPlayedPosition(songId)) {
            // That delete also clears the session's entity cache, so the save below does not meet
            // a cached instance of the deleted row.
            deleteSongInPlayedPosition(songId);
        }
        PlayedPosition playedPosition = new PlayedPosition(songId, timeFinished);
        mDaoSession.getPlayedPositionDao().save(playedPosition);
    }

    /**
     * Add a song to Favorites
     */
    public void addToFavorite(Song song) {
        // A null song adds nothing.
        if (song == null) {
            return;
        }
        // Creates the favorites playlist on first use, then reads it again so its database id is
        // set before the join is built.
        Playlist favoritesPlaylist = getFavoritesPlaylist();
        if (favoritesPlaylist == null) {
            saveFavoritesPlaylist();
            favoritesPlaylist = getFavoritesPlaylist();
        }
        // The check uses the song's row id, because the join table's SongId column holds row ids.
        // Adding a song that is already present is a no-op.
        if (!isExistSongInPlayList(song.getId(), favoritesPlaylist.getId())) {
            JoinSongWithPlayList joinedSong = new JoinSongWithPlayList();
            joinedSong.setPlaylistId(favoritesPlaylist.getId());
            joinedSong.setSongId(song.getId());
            // saveJoin writes the row and posts PLAYLIST_CHANGED with the favorites playlist id.
            saveJoin(joinedSong);
        }
    }

    /**
     * Reorders the first run of consecutive songs whose file name starts with a digit by the
     * number MusicUtils.parseTrackNumber extracts, so such names sort by number instead of as
     * text. Songs before and after the run keep their positions. Example, ascending, if the parsed
     * numbers are 10, 2 and 1: [a, 10x, 2x, 1x, b] becomes [a, 1x, 2x, 10x, b]. Lists with fewer
     * than two songs come back unchanged.
     */
    public List<Song> adjustAlphabeFileName(List<Song> songList, boolean isSortAsc) {
        if (songList == null || songList.size() < 2) {
            return songList;
        }
        List<Song> validSongs = new ArrayList<>();
        int startIndex = -1;
        int endIndex = -1;
        // Only the first run is handled: after a digit-led name has been seen, the first name
        // without a leading digit ends the scan.
        boolean startCheckingDigits = false;

        // Find out bai hat co ten va lay ten bat dau bang so
        for (int i = 0; i < songList.size(); i++) {
            Song song = songList.get(i);
            // Songs with a null file name count as not digit-led.
            if (song.getNameFile() != null && Character.isDigit(song.getNameFile().charAt(0))) {
                if (!startCheckingDigits) {
                    startCheckingDigits = true;
                    startIndex = i;
                }
                // The parsed number is stored on the Song object itself, so the caller's songs
                // keep numInFileName after the call.
                song.numInFileName = MusicUtils.parseTrackNumber(song.getNameFile());
                validSongs.add(song);
            } else if (startCheckingDigits) {
                // The run ends just before the first song without a leading digit.
                endIndex = i - 1;
                break;
            }
        }
        // Neu bai hat cuoi cung bat dau bang ten so
        if (startIndex != -1 && endIndex == -1) {
            endIndex = songList.size() - 1;
        }
        // Sap xep cac bai hat
        if (validSongs.size() > 1) {
            if (isSortAsc) {
                // Ascending compares a before b and descending b before a; Collections.sort is
                // stable, so songs with equal numbers keep their relative order.
                Collections.sort(validSongs, (song1, song2) -> song1.numInFileName - song2.numInFileName);
            } else {
                Collections.sort(validSongs, (song1, song2) -> song2.numInFileName - song1.numInFileName);
            }
            // Builds a new list from the prefix [0, startIndex), the sorted run, and the suffix
            // after endIndex; the input list is not rearranged.
            List<Song> updatedSongList = new ArrayList<>();
            // Giu nguyen cac bai hat truoc khi bat dau bai hat dau bang ten so
            for (int i = 0; i < startIndex; i++) {
                updatedSongList.add(songList.get(i));
            }
            // Them vao danh sach cac bai hat co ten bat dau bang so
            updatedSongList.addAll(validSongs);
            // Giu nguyen cac bai hat con lai sau validSongs
            for (int i = endIndex + 1; i < songList.size(); i++) {
                updatedSongList.add(songList.get(i));
            }
            return updatedSongList;
        } else {
            return songList;
        }
    }
    /**
     * Delete all folders which the song table doesn't reference.
     */
    public void cleanUpFolders() {
        if (mDaoSession == null) {
            return;
        }
        // One raw DELETE with a NOT IN subquery removes every folder row that no song row points
        // at through FolderId. The subquery includes excluded and trashed songs, so only folders
        // with no song rows at all are removed.
        String sql_1 = "DELETE FROM FOLDER WHERE "
                + FolderDao.Properties.Id.columnName + " NOT IN"
                + " (SELECT DISTINCT " + SongDao.Properties.FolderId.columnName + " FROM SONG)";
        // Any SQL error is ignored, and the folder table is left as it was.
        try {
            (mDaoSession.getDatabase()).execSQL(sql_1);
        } catch (Exception ignored) {
        }
    }

    /**
     * Delete all song in played position table.
     */
    public void clearSongInPlayedPosition() {
        // Empties the whole played-position table, whatever the save-played-song preference says.
        if (mDaoSession != null) {
            (mDaoSession.getPlayedPositionDao()).deleteAll();
        }
    }

    /**
     * Deletes every song with this exact album name through deleteSongs, which deletes the files
     * first and removes rows only for files that were deleted. Always returns true, including when
     * there is no session or no matching song, so the result says nothing about what was deleted.
     */
    public boolean deleteAlbum(String albumName) {
        if (mDaoSession != null) {
            List<Song> songlist = mDaoSession.getSongDao().queryBuilder()
                    .where(SongDao.Properties.AlbumName.eq(albumName))
                    .build().list();
            // No matching song means there is nothing to delete and no event is posted.
            if (songlist == null || songlist.isEmpty()) {
                return true;
            }
            deleteSongs(songlist);
        }
        return true;
    }

    /**
     * Removes every bookmark row in one statement.
     */
    public void deleteAllBookmarks() {
        if (mDaoSession != null) {
            mDaoSession.getBookmarkDao().deleteAll();
        }
    }

    /**
     * Delete all folder
     */
    public void deleteAllFolders() {
        // Removes every folder row; the songs' FolderId values are not changed.
        if (mDaoSession != null) {
            mDaoSession.getFolderDao().deleteAll();
        }
    }

    /**
     * Delete all song in the song table
     */
    public void deleteAllSongs() {
        // Clears only the song table. Join, history, played-position and audio book rows keyed by
        // song ids stay, and SONG_LIST_CHANGED is posted so lists reload.
        if (mDaoSession != null) {
            mDaoSession.getSongDao().deleteAll();
            EventMessage eventSongListChanged = new EventMessage(EventType.SONG_LIST_CHANGED);
            EventBus.getDefault().post(eventSongListChanged);
        }
    }

    /**
     * Same flow as deleteAlbum, matching on the exact ArtistName, and it also always returns true.
     */
    public boolean deleteArtist(String artistName) {
        if (mDaoSession != null) {
            List<Song> songlist = mDaoSession.getSongDao().queryBuilder()
                    .where(SongDao.Properties.ArtistName.eq(artistName))
                    .build().list();
            if (songlist == null || songlist.isEmpty()) {
                return true;
            }
            deleteSongs(songlist);
        }
        return true;
    }

    /**
     * Deletes one audio book row; null input or no session does nothing.
     */
    public void deleteAudioBook(AudioBook audioBook) {
        if (mDaoSession != null && audioBook != null) {
            mDaoSession.getAudioBookDao().delete(audioBook);
        }
    }

    /**
     * Deletes the rows one statement at a time, not in a single transaction as the other list
     * deletes in this helper do.
     */
    public void deleteAudioBooks(List<AudioBook> audioBooks) {
        if (mDaoSession != null && audioBooks != null && !audioBooks.isEmpty()) {
            AbstractDao audioBookDao = mDaoSession.getAudioBookDao();
            for (AudioBook audioBook : audioBooks) {
                audioBookDao.delete(audioBook);
            }
        }
    }

    /**
     * Deletes all bookmark rows with this exact url and returns whether any existed; false without
     * a session.
     */
    public boolean deleteBookmarkWithUrl(String url) {
        if (mDaoSession != null) {
            List<BookmarkEntity> list = mDaoSession.getBookmarkDao().queryBuilder()
                    .where(BookmarkDao.Properties.url.eq(url))
                    .build().list();
            if (!MusicUtils.isCollectionEmpty(list)) {
                mDaoSession.getBookmarkDao().deleteInTx(list);
                return true;
            }
        }
        return false;
    }

    /**
     * Delete the given bookmarks
     *
     * @param entities list of the bookmarks to delete.
     */
    public void deleteBookmarks(BookmarkEntity... entities) {
        if (mDaoSession != null) {
            // Wraps a copy of the varargs array in a list for one deleteInTx transaction.
            mDaoSession.getBookmarkDao().deleteInTx(Arrays.asList(entities.clone()));
        }
    }

    /**
     * Clear all the browsing history from db
     */
    public void deleteBrowserAllHistory() {
        // Removes every browser history row.
        if (mDaoSession != null) {
            mDaoSession.getHistoryBrowserDao().deleteAll();
        }
    }

    /**
     * Delete the given histories
     *
     * @param entities list of the histories to delete.
     */
    public void deleteBrowserHistories(HistoryEntity... entities) {
        if (mDaoSession != null) {
            // Wraps a copy of the varargs array in a list for one deleteInTx transaction.
            mDaoSession.getHistoryBrowserDao().deleteInTx(Arrays.asList(entities.clone()));
        }
    }

    /**
     * Delete folder
     */
    public void deleteFolder(Folder folder) {
        // Delegates to deleteFolder(long), which deletes the folder's song files as well as its
        // rows.
        if (mDaoSession != null && folder != null) {
            deleteFolder(folder.getId());
        }
    }

    /**
     * Same flow as deleteAlbum, matching on the exact GenreName; it always returns true.
     */
    public boolean deleteGenre(String genreName) {
        if (mDaoSession != null) {
            List<Song> songlist = mDaoSession.getSongDao().queryBuilder()
                    .where(SongDao.Properties.GenreName.eq(genreName))
                    .build().list();
            if (songlist == null || songlist.isEmpty()) {
                return true;
            }
            deleteSongs(songlist);
        }
        return true;
    }

    public void deleteInStoreFolders() {
        if (mDaoSession != null) {
            // Bulk-deletes folders with IsOutStore false directly in SQL. This kind of delete
            // leaves entities that were already loaded in the session cache.
            mDaoSession.getFolderDao().queryBuilder()
                    .where(FolderDao.Properties.IsOutStore.eq(false))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
            // Clearing the session empties the cache of every DAO, so later loads cannot return a
            // folder that was just removed.
            mDaoSession.clear();
        }
    }

    /**
     * Delete join song with playlist
     */
    public void deleteJoinPlayListBySongId(long songId) {
        // Removes the song, by row id, from every playlist.
        if (mDaoSession != null) {
            AbstractDao joinSongWithPlayListDao = mDaoSession.getJoinSongWithPlayListDao();
            List<JoinSongWithPlayList> joins = joinSongWithPlayListDao
                    .queryBuilder()
                    .where(JoinSongWithPlayListDao.Properties.SongId.eq(songId))
                    .build().list();
            // PLAYLIST_CHANGED is posted only when rows were removed.
            if (joins != null && !joins.isEmpty()) {
                joinSongWithPlayListDao.deleteInTx(joins);
                EventMessage event = new EventMessage(EventType.PLAYLIST_CHANGED);
                // The event carries the fixed id 101, not the id of any one playlist the song was
                // in.
                event.setPlaylistId(101L);
                EventBus.getDefault().post(event);
            }
        }
    }

    /**
     * Deletes every lyric row whose SongId is null; errors are logged and not rethrown.
     */
    public void deleteLyricLessVersion94() {
        if (mDaoSession != null) {
            AbstractDao lyricDao = mDaoSession.getLyricDao();
            try {
                List<Lyric> lyricList = lyricDao.queryBuilder()
                        .where(LyricDao.Properties.SongId.isNull())
                        .build().list();
                mDaoSession.getLyricDao().deleteInTx(lyricList);
            } catch (Exception exception) {
                DebugLog.loge(exception.getMessage());
            }
        }
    }

    /**
     * Delete a playlist
     */
    public boolean deletePlayList(Playlist playlist) {
        // Delegates to deletePlayList(long). Always returns true, even without a session or
        // playlist.
        if (mDaoSession != null && playlist != null) {
            deletePlayList(playlist.getId());
        }
        return true;
    }

    /**
     * Collects the ids first, deletes the playlist rows in one transaction, posts
     * PLAYLIST_LIST_CHANGED, and then deletes each playlist's joins in its own transaction.
     * Returns false only for a null session or list; an empty list still posts the event and
     * returns true.
     */
    public boolean deletePlayLists(List<Playlist> playlistList) {
        if (mDaoSession != null && playlistList != null) {
            AbstractDao playlistDao = mDaoSession.getPlaylistDao();
            List<Long> list = new ArrayList<>();
            for (Playlist playlist : playlistList) {
                list.add(playlist.getId());
            }
            playlistDao.deleteInTx(playlistList);
            EventMessage playlistListChanged = new EventMessage(EventType.PLAYLIST_LIST_CHANGED);
            EventBus.getDefault().post(playlistListChanged);
            for (Long aLong : list) {
                deleteJoinPlayListByPlaylistId(aLong);
            }
            return true;
        }
        return false;
    }

    /**
     * Removes only the database row, not the file. It then posts SONG_DELETED with the song's
     * path, album and artist, and finally removes the song from every playlist.
     */
    public void deleteSong(Song song) {
        if (mDaoSession != null && song != null) {
            // The id is copied before the delete for the join cleanup below.
            long songId = song.getId();
            mDaoSession.getSongDao().deleteByKey(song.getId());
            EventMessage songDeleted = new EventMessage(EventType.SONG_DELETED);
            songDeleted.setPath(song.getData());
            songDeleted.setAlbumName(song.getAlbumName());
            songDeleted.setArtistName(song.getArtistName());
            EventBus.getDefault().post(songDeleted);
            // remove this the song from any playlist
            deleteJoinPlayListBySongId(songId);
        }
    }

    public void deleteSongHistory(long songId) {
        AbstractDaoSession daoSession = mDaoSession;
        if (daoSession != null) {
            daoSession.queryBuilder(History.class)
                    .where(HistoryDao.Properties.SongId.eq(songId))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
            mDaoSession.clear();
        }
    }

    /**
     * Delete a song from played position table.
     */
    public void deleteSongInPlayedPosition(long songId) {
        AbstractDaoSession daoSession = mDaoSession;
        if (daoSession != null) {
            daoSession.queryBuilder(PlayedPosition.class)
                    .where(PlayedPositionDao.Properties.SongId.eq(songId))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
            mDaoSession.clear();
        }
    }

    /**
     * Deletes each song's file with GenreUtils.deleteFile and removes its row only when that
     * succeeds, so songs whose file stays keep their rows. Then it removes the playlist joins of
     * the deleted ids and posts SONG_LIST_CHANGED, even when no file was deleted. Returns the
     * number of files deleted, or 0 for no session or an empty list; history and audio book rows
     * are left as they are.
     */
    public int deleteSongs(List<Song> songs) {
        if (mDaoSession != null && songs != null && !songs.isEmpty()) {
            int count = 0;
            // Find out Song IDs and count the deleted files
            List<Long> songIdList = new ArrayList<>();
            AbstractDao songDao = mDaoSession.getSongDao();
            for (Song song : songs) {
                boolean deleted = GenreUtils.deleteFile(mContext, song.getData());
                if (deleted) {
                    count++;
                    songIdList.add(song.getId());
                    // Removes the row one statement at a time, right after its file was deleted.
                    songDao.delete(song);
                }
            }
            // Delete all entries from plalists by song IDs
            for (Long item : songIdList) {
                // Each deleted id needs its own join query, and each found join is deleted in its
                // own statement.
                AbstractDao joinSongWithPlayListDao = mDaoSession.getJoinSongWithPlayListDao();
                List<JoinSongWithPlayList> joins = joinSongWithPlayListDao
                        .queryBuilder()
                        .where(JoinSongWithPlayListDao.Properties.SongId.eq(item))
                        .build().list();
                if (joins != null && !joins.isEmpty()) {
                    for (JoinSongWithPlayList join : joins) {
                        joinSongWithPlayListDao.delete(join);
                    }
                }
            }
            // Posted whenever the list was non-empty, even when count is 0.
            EventMessage event = new EventMessage(EventType.SONG_LIST_CHANGED);
            EventBus.getDefault().post(event);
            return count;
        }
        return 0;
    }

    /**
     * Deletes trashed files. Each song's isDeletedSuccess records its outcome, and only successful
     * ones are removed from the database together with their joins and audio book rows.
     * MusicPlayer.removeSongs receives the whole list before any file is touched. Returns the number
     * of deleted files.
     */
    public int deleteSongsInTrash(List<Song> songs) {
        if (mDaoSession != null && songs != null && !songs.isEmpty()) {
            int count = 0;
            List<Long> songIdList = new ArrayList<>();
            List<Folder> folderList = new ArrayList<>();
            AbstractDao songDao = mDaoSession.getSongDao();
            List<Song> validSongs = new ArrayList<>();

            // The player gets the whole list, including songs whose file deletion fails below.
            MusicPlayer.removeSongs(songs);
            for (Song song : songs) {
                boolean deleted = GenreUtils.deleteFile(mContext, song.getData());
                // isDeletedSuccess is set on the caller's Song objects, so the caller can see
                // which songs failed after the call returns.
                if (deleted) {
                    count++;
                    song.isDeletedSuccess = true;
                    validSongs.add(song);
                } else {
                    song.isDeletedSuccess = false;
                }
            }
            // Only songs whose file is gone are removed from the database. Example: 3 songs with 2
            // successful deletions return 2 and remove 2 rows, and the failed song keeps its row.
            deleteSongsJustInDBApp(validSongs);
            return count;
        }
        return 0;
    }

    /**
     * Removes songs from the database only, leaving their files. It collects their playlist joins
     * by row id and their audio book rows by cursor id, then deletes joins, audio books and songs
     * in three transactions. No event is posted; null, empty input or no session does nothing.
     */
    public void deleteSongsJustInDBApp(List<Song> songs) {
        if (mDaoSession != null && songs != null && !songs.isEmpty()) {
            AbstractDao songDao = mDaoSession.getSongDao();
            AbstractDao joinSongWithPlayListDao = mDaoSession.getJoinSongWithPlayListDao();
            List<JoinSongWithPlayList> joins;
            List<JoinSongWithPlayList> deleteJoins = new ArrayList<>();
            AbstractDao audioBookDao = mDaoSession.getAudioBookDao();
            List<AudioBook> audioBooks;
            List<AudioBook> deleteAudioBooks = new ArrayList<>();

            for (Song song : songs) {
                // Check join table
                joins = joinSongWithPlayListDao
                        .queryBuilder()
                        .where(JoinSongWithPlayListDao.Properties.SongId.eq(song.getId()))
                        .build().list();
                if (joins != null && joins.size() > 0) {
                    deleteJoins.addAll(joins);
                }
                // Check AudioBook
                audioBooks = audioBookDao.queryBuilder()
                        .where(AudioBookDao.Properties.TrackId.eq(song.getCursorId()))
                        .list();
                if (audioBooks != null && audioBooks.size() > 0) {
                    deleteAudioBooks.addAll(audioBooks);
                }
            }
            // Each transaction is skipped when there is nothing to delete.
            if (!deleteJoins.isEmpty()) {
                joinSongWithPlayListDao.deleteInTx(deleteJoins);
            }
            if (!deleteAudioBooks.isEmpty()) {
                audioBookDao.deleteInTx(deleteAudioBooks);
            }
            // Song rows are deleted last, after the rows that refer to them.
            songDao.deleteInTx(songs);
        }
    }

    /**
     * Exclude this folder on the internal db
     *
     * @param folder Folder to exclude
     */
    public void excludeFolder(Folder folder, boolean exclude) {
        // Flags all songs of the folder, hands them to MusicPlayer and calls
        // ExcludeHelper.notifySongListChanged(). folder must not be null.
        if (mDaoSession != null) {
            AbstractDao songDao = mDaoSession.getSongDao();
            // The localized ordering only changes the order of the update batch; every song of the
            // folder is loaded.
            QueryBuilder qb = songDao.queryBuilder()
                    .preferLocalizedStringOrder();
            qb.where(SongDao.Properties.FolderId.eq(folder.getId()));
            List<Song> songs = qb.build().list();
            for (Song song : songs) {
                song.setExclude(exclude);
            }
            // Writes the new flag for all the folder's songs in one transaction; a folder with no
            // songs gives an empty update.
            songDao.updateInTx(songs);

            // The player drops these songs whether the folder is being excluded or included.
            MusicPlayer.removeSongs(songs);

            // Posts the EventType value itself, not an EventMessage, so only subscribers for the
            // EventType class receive it.
            EventBus.getDefault().post(EventType.HIDDEN_FOLDER_LIST_CHANGED);
            ExcludeHelper.notifySongListChanged();
            DebugLog.logi("Exclude folder successfully");
        }
    }

    /**
     * Exclude this folder on the internal db
     *
     * @param folder Folder to exclude
     */
    public void excludeFolderWithoutReload(Folder folder, boolean exclude) {
        // Same update as excludeFolder, but without the event and without ExcludeHelper.notifySongListChanged().
        // folder must not be null.
        if (mDaoSession != null) {
            AbstractDao songDao = mDaoSession.getSongDao();
            QueryBuilder qb = songDao.queryBuilder()
                    .preferLocalizedStringOrder();
            qb.where(SongDao.Properties.FolderId.eq(folder.getId()));
            List<Song> songs = qb.build().list();
            for (Song song : songs) {
                song.setExclude(exclude);
            }
            // One transaction for all the folder's songs, as in excludeFolder.
            songDao.updateInTx(songs);
            // The player drops the songs here too, but no event is posted and no list reload is
            // triggered.
            MusicPlayer.removeSongs(songs);
        }
    }

    /**
     * Collects the songs of every folder: all of them when excluding, and when including only
     * those not stored as individually excluded, through filterSongsForIncludeFolder. Then it sets
     * the flag on each, updates them in one transaction, and posts SONG_LIST_CHANGED or
     * HIDDEN_FOLDER_LIST_CHANGED depending on isReloadSongList. Nothing is written or posted when
     * no song was collected.
     */
    public void excludeFolders(List<Folder> folders, boolean exclude, boolean isReloadSongList) {
        if (mDaoSession != null) {
            AbstractDao songDao = mDaoSession.getSongDao();
            List<Song> excludeList = new ArrayList<>();
            List<Song> songs;
            // The stored excluded-id list is read once for all folders, not once per folder.
            List<Integer> excludeSorts = ExcludeHelper.getExcludedSongIdList(mContext);
            Set<Integer> excludedIds = getSongExcludedSet(excludeSorts);
            for (Folder folder : folders) {
                QueryBuilder qb = songDao.queryBuilder().preferLocalizedStringOrder();
                qb.where(SongDao.Properties.FolderId.eq(folder.getId()));
                // One query per folder.
                songs = qb.build().list();
                // A folder with no songs adds nothing.
                if (songs != null && songs.size() > 0) {
                    if (exclude) {
                        excludeList.addAll(songs);
                    } else {
                        // Keeps individually excluded songs hidden when their folder is included
                        // again.
                        filterSongsForIncludeFolder(excludeList, excludedIds, songs);
                    }
                }
            }
            if (excludeList.size() > 0) {
                for (Song song : excludeList) {
                    song.setExclude(exclude);
                }
                songDao.updateInTx(excludeList);
                // The choice of event only decides which screens reload; the update happens either
                // way.
                if (isReloadSongList) {
                    EventBus.getDefault().post(new EventMessage(EventType.SONG_LIST_CHANGED));
                } else {
                    EventBus.getDefault().post(new EventMessage(EventType.HIDDEN_FOLDER_LIST_CHANGED));
                }
            }
        }
    }

    /**
     * Marks every song excluded and stores the boolean parameter, named song, as
     * ExcludeOnlySongList. saveInTx inserts songs without a key and updates the others. Then the
     * player drops them and ExcludeHelper is told the song list changed. Null, empty input or no
     * session does nothing.
     */
    public void excludeSongs(List<Song> songs, boolean song) {
        if (mDaoSession == null || songs == null || songs.isEmpty()) {
            return;
        }
        AbstractDao songDao = mDaoSession.getSongDao();
        for (Song song1 : songs) {
            // The flag is always set to true here; includeSongs sets it back to false.
            song1.setExclude(true);
            song1.setExcludeOnlySongList(song);
        }
        songDao.saveInTx(songs);
        MusicPlayer.removeSongs(songs);
        ExcludeHelper.notifySongListChanged();
    }

    /**
     * True when at least one song row has this exact album name, excluded and trashed songs
     * included. Uses a COUNT query, so no rows are loaded; false without a session.
     */
    public boolean existAlbum(String albumName) {
        if (mDaoSession != null) {
            long count = mDaoSession.getSongDao().queryBuilder()
                    .where(SongDao.Properties.AlbumName.eq(albumName))
                    .buildCount().count();
            return (count > 0);
        }
        return false;
    }

    /**
     * Same COUNT check as existAlbum, matching on the exact ArtistName.
     */
    public boolean existArtist(String artistName) {
        if (mDaoSession != null) {
            long count = mDaoSession.getSongDao().queryBuilder()
                    .where(SongDao.Properties.ArtistName.eq(artistName))
                    .buildCount().count();
            return (count > 0);
        }
        return false;
    }

    /**
     * True when at least one folder row has this exact path and IsOutStore false; false without a
     * session.
     */
    public boolean existFolderPathInStore(String path) {
        if (mDaoSession != null) {
            List<Folder> folder = mDaoSession.getFolderDao().queryBuilder()
                    .where(FolderDao.Properties.Path.eq(path),
                            FolderDao.Properties.IsOutStore.eq(false))
                    .build().list();
            return folder != null && folder.size() >= 1;
        }
        return false;
    }

    /**
     * Same COUNT check as existAlbum, matching on the exact GenreName.
     */
    public boolean existGenre(String genreName) {
        if (mDaoSession != null) {
            long count = mDaoSession.getSongDao().queryBuilder()
                    .where(SongDao.Properties.GenreName.eq(genreName))
                    .buildCount().count();
            return (count > 0);
        }
        return false;
    }

    /**
     * Check if playlist exist or not
     */
    public boolean existPlaylist(String playlistName) {
        // Matches the exact name; limit(1) stops the query at the first row. Query errors and a
        // missing session give false.
        boolean existed = false;
        if (mDaoSession != null) {
            try {
                List<Playlist> playlists =
                        mDaoSession.getPlaylistDao()
                                .queryBuilder()
                                .where(PlaylistDao.Properties.PlaylistName.eq(playlistName))
                                .limit(1)
                                .build().list();
                existed = playlists != null && playlists.size() > 0;
            } catch (Exception ignored) {

            }

        }
        return existed;
    }

    /**
     * Get a song of the playlist with the given ID
     */
    public Song getASongListOfPlaylist(Long idPlaylist) {
        // Returns one visible song of the playlist: not excluded, not trashed and Status 0, joined
        // through the join table's SongId to the song's row id. limit(1) keeps unique() from
        // seeing more than one row, so it gives that song or null. There is no order clause, so
        // which song comes back is not fixed.
        if (mDaoSession != null) {
            AbstractDao songDao = mDaoSession.getSongDao();
            QueryBuilder qb = songDao.queryBuilder().preferLocalizedStringOrder()
                    .limit(1);
            qb.where(SongDao.Properties.Exclude.eq(false),
                    SongDao.Properties.Trash.eq(false),
                    SongDao.Properties.Status.eq(0));
            qb.join(JoinSongWithPlayList.class, JoinSongWithPlayListDao.Properties.SongId)
                    .where(JoinSongWithPlayListDao.Properties.PlaylistId.eq(idPlaylist));
            return (Song) qb.build().unique();
        } else
            return null;
    }

    /**
     * Builds an Album from the first song of the album whose duration is above the filter
     * duration. The album-art content URI gets that song's albumId appended, and the fourth
     * constructor argument is the fixed value 1. Returns null when no song matches, on any error,
     * or without a session.
     */
    public Album getAlbumByName(String albumName) {
        if (mDaoSession != null) {
            AbstractDao songDao = mDaoSession.getSongDao();
            long timeIgnore = MusicUtils.getFilterDurationPref(BaseApplication.context);
            try {
                List<Song> songlist = songDao.queryBuilder()
                        .where(SongDao.Properties.AlbumName.eq(albumName), SongDao.Properties.Duration.gt(timeIgnore))
                        .build().list();
                if (songlist != null && songlist.size() > 0) {
                    Song song = songlist.get(0);
                    Uri uri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), song.albumId);
                    // String.valueOf turns a null album or artist name into the text "null"
                    // instead of passing null.
                    return new Album(song.albumId, String.valueOf(song.albumName), String.valueOf(song.artistName), 1, uri);
                }
            } catch (Exception ignored) {

            }
        }
        return null;
    }

    /**
     * Reads one row per song and playlist join, left-joining the join table on the song's row id
     * and HISTORY on its cursor id. A song in three playlists therefore appears three times, and a
     * song in none appears once with a null playlist id. Only songs that are not excluded, not
     * trashed and longer than the scan-duration preference are returned, ordered by cursor id.
     */
    public List<SongCustomModel> getAllSongCustom() {
        List<SongCustomModel> songs = new ArrayList<>();
        if (mDaoSession == null) {
            return songs;
        }
        // Create query
        String sql = "SELECT "
                + "s." + SongDao.Properties.Data.columnName + ","
                + "s." + SongDao.Properties.CursorId.columnName + ","
                + "s." + SongDao.Properties.AlbumId.columnName + ","
                + "s." + SongDao.Properties.AlbumName.columnName + ","
                + "s." + SongDao.Properties.ArtistName.columnName + ","
                + "s." + SongDao.Properties.GenreName.columnName + ","
                + "p." + JoinSongWithPlayListDao.Properties.PlaylistId.columnName + ","
                + "s." + SongDao.Properties.FolderId.columnName + ","
                + "h." + HistoryDao.Properties.PlayCount.columnName +
                " FROM SONG s"
                + " LEFT JOIN JOIN_SONG_WITH_PLAY_LIST p"
                + " ON s." + SongDao.Properties.Id.columnName + " = p." + JoinSongWithPlayListDao.Properties.SongId.columnName
                + " LEFT JOIN HISTORY h"
                + " ON s." + SongDao.Properties.CursorId.columnName + " = h." + HistoryDao.Properties.SongId.columnName
                + " WHERE s." + SongDao.Properties.Exclude.columnName + " = 0"
                + " AND s." + SongDao.Properties.Duration.columnName + " > " + PreferenceHelper.getDurationIgnoreSongOnScan(mContext)
                + " AND s." + SongDao.Properties.Trash.columnName + " = 0"
                + " ORDER BY s." + SongDao.Properties.CursorId.columnName;
        // Execute query
        try {
            // On any Throwable the trace is printed and the rows read so far are returned.
            Cursor cursor = mDaoSession.getDatabase().rawQuery(sql, null);
            // Check cursor
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Column indexes follow the SELECT list: 0 data, 1 cursor id, 2 album id, 3
                    // album, 4 artist, 5 genre, 6 playlist id, 7 folder id, 8 play count.
                    Integer playCount = CursorValues.getInteger(cursor, 8);
                    String data = cursor.getString(0);
                    int cursorId = cursor.getInt(1);
                    SongCustomModel songCustomModel = new SongCustomModel(
                            data,
                            cursorId,
                            CursorValues.getLong(cursor, 2),
                            CursorValues.getString(cursor, 3),
                            CursorValues.getString(cursor, 4),
                            CursorValues.getString(cursor, 5),
                            CursorValues.getLong(cursor, 6),
                            CursorValues.getLong(cursor, 7),
                            playCount == null ? 0 : playCount);
                    songs.add(songCustomModel);
                }
                cursor.close();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return songs;
    }

    /**
     * Returns non-trashed songs whose Data path starts with any of the given prefixes, using LIKE
     * 'prefix%' conditions joined with OR, and at least timeDuration long when that is above 0.
     * Excluded songs are included. Null or empty input or no session gives an empty list, and
     * query errors give an empty list as well.
     */
    public List<Song> getAllSongInFolder(List<String> listPathFolderAccept, long timeDuration) {
        if (mDaoSession == null || listPathFolderAccept == null || listPathFolderAccept.isEmpty()) {
            return new ArrayList<>();
        }
        List<Song> songs = new ArrayList<>();
        AbstractDao songDao = mDaoSession.getSongDao();
        try {
            QueryBuilder queryBuilder = songDao.queryBuilder();
            // greenDAO's whereOr takes two conditions plus a varargs array, so one, two and more
            // prefixes are built differently. Example: four paths give whereOr(like p0, like p1,
            // [like p2, like p3]).
            if (listPathFolderAccept.size() > 2) {
                List<WhereCondition> listWhere = new ArrayList<>();
                for (int i = 2; i < listPathFolderAccept.size(); i++) {
                    listWhere.add(SongDao.Properties.Data.like(listPathFolderAccept.get(i) + '%'));
                }
                queryBuilder.whereOr(
                        SongDao.Properties.Data.like(listPathFolderAccept.get(0) + '%'),
                        SongDao.Properties.Data.like(listPathFolderAccept.get(1) + '%'),
                        listWhere.toArray(new WhereCondition[0]));
            } else if (listPathFolderAccept.size() == 2) {
                queryBuilder.whereOr(
                        SongDao.Properties.Data.like(listPathFolderAccept.get(0) + '%'),
                        SongDao.Properties.Data.like(listPathFolderAccept.get(1) + '%'));
            } else {
                queryBuilder.where(SongDao.Properties.Data.like(listPathFolderAccept.get(0) + '%'));
            }
            if (timeDuration > 0L) {
                queryBuilder.where(SongDao.Properties.Duration.ge(timeDuration));
            }
            // Separate where calls are combined with AND, so the OR group, the duration and the
            // trash condition must all hold.
            queryBuilder.where(SongDao.Properties.Trash.eq(false));
            songs.addAll(queryBuilder.build().list());
        } catch (Exception ignored) {
        }
        return songs;
    }

    /**
     * All songs joined to the playlist, with no exclude, trash, status or duration filter and no
     * order clause; empty without a session.
     */
    public List<Song> getAllSongInPlaylistWithoutCheck(Long playlistId) {
        if (mDaoSession != null) {
            AbstractDao songDao = mDaoSession.getSongDao();
            QueryBuilder qb = songDao.queryBuilder().preferLocalizedStringOrder();
            qb.join(JoinSongWithPlayList.class, JoinSongWithPlayListDao.Properties.SongId)
                .where(JoinSongWithPlayListDao.Properties.PlaylistId.eq(playlistId));
            return qb.build().list();
        } else
            return new ArrayList<>();
    }

    /**
     * Every song row, unfiltered; scanAndDeleteSongsDoestNotExist checks each of them on disk.
     */
    public List<Song> getAllSongInSongTable() {
        return mDaoSession != null ? mDaoSession.getSongDao().queryBuilder().build().list() : new ArrayList<>();
    }

    /**
     * Non-trashed songs, shortest first, excluded ones included.
     */
    public List<Song> getAllSongNotTrashDuractionASC() {
        if (mDaoSession != null) {
            AbstractDao songDao = mDaoSession.getSongDao();
            QueryBuilder qb = songDao.queryBuilder()
                    .preferLocalizedStringOrder()
                    .where(SongDao.Properties.Trash.eq(false));
            qb.orderAsc(SongDao.Properties.Duration);
            return qb.build().list();
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Get the audio book list by orderInPlaylist
     *
     * @return the song list
     */
    public List<Song> getAllSongsInAudioBook(SongSort songSort, boolean isSortASC) {
        // Returns the visible songs that have audio book rows, joined on the song's cursor id
        // equal to AudioBook.TrackId. They are sorted by the chosen column or, for MANUAL, by the
        // audio book Order. The method also deletes audio book rows whose track is not among the
        // returned songs, and empties the table when no song matches. The duration floor comes
        // from the scan preference, and only when that preference is on.
        if (mDaoSession == null) {
            return new ArrayList<>();
        }
        if (songSort == null) {
            songSort = SongSort.NAME;
        }
        Property orderBy = null;
        // Sort mapping: NAME→Title, ALBUM→AlbumName, ARTIST→ArtistName, DURATION→Duration,
        // DATE_MODIFIED→DateAdded, DATE_MODIFIED_REAL→DateModified, FILE_NAME→NameFile. Any other
        // value leaves orderBy null, which means no order clause unless the sort is MANUAL.
        if (songSort == SongSort.NAME) {
            orderBy = SongDao.Properties.Title;
        } else if (songSort == SongSort.ALBUM) {
            orderBy = SongDao.Properties.AlbumName;
        } else if (songSort == SongSort.ARTIST) {
            orderBy = SongDao.Properties.ArtistName;
        } else if (songSort == SongSort.DURATION) {
            orderBy = SongDao.Properties.Duration;
        } else if (songSort == SongSort.DATE_MODIFIED) {
            orderBy = SongDao.Properties.DateAdded;
        } else if (songSort == SongSort.DATE_MODIFIED_REAL) {
            orderBy = SongDao.Properties.DateModified;
        } else if (songSort == SongSort.FILE_NAME){
            orderBy = SongDao.Properties.NameFile;
        }
        // Get audio book tracks
        List<AudioBook> audioBooks = getAudioBooks();
        // Check size
        if (audioBooks == null || audioBooks.isEmpty()) {
            return new ArrayList<>();
        }
        AbstractDao songDao = mDaoSession.getSongDao();
        /* Query song list start */
        long ignoreFileDuration = 0;
        if (PreferenceHelper.isIgnoreSongByDurationOnScan(mContext)) {
            ignoreFileDuration = PreferenceHelper.getDurationIgnoreSongOnScan(mContext);
        }
        QueryBuilder queryBuilder = songDao.queryBuilder();
        queryBuilder = queryBuilder.preferLocalizedStringOrder();
        queryBuilder = queryBuilder.where(SongDao.Properties.Exclude.eq(false),
                SongDao.Properties.Trash.eq(false));
        if (ignoreFileDuration > 0) {
            queryBuilder = queryBuilder.where(SongDao.Properties.Duration.ge(ignoreFileDuration));
        }
        // Inner join, so only songs with at least one audio book row are returned. The Join's
        // table prefix is the alias used in the raw manual-order clause below.
        Join joinSongWithAudioBookDao =
                queryBuilder.join(SongDao.Properties.CursorId, AudioBook.class, AudioBookDao.Properties.TrackId);
        if (songSort != SongSort.MANUAL) {
            if (orderBy != null) {
                if (isSortASC) {
                    // Name sorts order by TitleNum first and then Title, so the numeric key
                    // decides first.
                    if (orderBy == SongDao.Properties.Title) {
                        queryBuilder = queryBuilder.orderAsc(SongDao.Properties.TitleNum).orderAsc(orderBy);
                    } else {
                        queryBuilder = queryBuilder.orderAsc(orderBy);
                    }
                } else {
                    if (orderBy == SongDao.Properties.Title) {
                        queryBuilder = queryBuilder.orderDesc(SongDao.Properties.TitleNum).orderDesc(orderBy);
                    } else {
                        queryBuilder = queryBuilder.orderDesc(orderBy);
                    }
                }
            }
        } else { // Sort manual
            // Builds alias."column" followed by ASC or DESC; the column name is quoted.
            String strOrder = joinSongWithAudioBookDao.getTablePrefix();
            String order = strOrder + ".\"" + AudioBookDao.Properties.Order.columnName + "\" ";
            if (isSortASC) {
                order += "ASC";
            } else {
                order += "DESC";
            }
            queryBuilder.orderRaw(order);
        }
        List<Song> songs = queryBuilder.build().list();
        /* Query song list end */
        if (songs == null || songs.size() <= 0) {
            // No songs in the device so we need to delete all tracks from audio book table
            mDaoSession.getAudioBookDao().deleteAll();
            return new ArrayList<>();
        }
        // Delete audio book tracks don't exist
        AbstractDao audioBookDao = mDaoSession.getAudioBookDao();
        // The pruning also removes rows for songs left out of the query by the exclude, trash or
        // duration filters, because only returned songs count as present.
        List<AudioBook> audioBooksRemoved = new ArrayList<>();
        boolean isContain;
        // Nested scan costing audio books times songs; an audio book row survives when any
        // returned song has its TrackId as cursor id.
        for (AudioBook audioBook : audioBooks) {
            isContain = false;
            for (Song song : songs) {
                if (audioBook.getTrackId() == song.cursorId) {
                    isContain = true;
                    break;
                }
            }
            if (!isContain) {
                audioBooksRemoved.add(audioBook);
            }
        }
        if (audioBooksRemoved.size() > 0) {
            // Removed rows are dropped from the in-memory list too, so the map below holds only
            // surviving rows.
            audioBooks.removeAll(audioBooksRemoved);
            audioBookDao.deleteInTx(audioBooksRemoved);
        }
        // Map audio book and song by key
        HashMap<Integer, AudioBook> audioBookHashMap = new HashMap<>();
        // If two rows share a TrackId, the one later in Order wins.
        for (AudioBook audioBook : audioBooks) {
            audioBookHashMap.put(audioBook.getTrackId(), audioBook);
        }
        // Put song orderInPlaylist
        List<Song> listSongExist = new ArrayList<>();
        for (Song song : songs) {
            // Songs with a non-zero Status are skipped after pruning, so they are not returned but
            // their audio book rows are kept.
            if (song.getStatus() != 0) {
                continue;
            }
            AudioBook audioBook;
            audioBook = audioBookHashMap.get(song.getCursorId());
            if (audioBook != null) {
                // posInPlaylist carries the audio book Order; songs with no map entry get 0.
                song.setPosInPlaylist(audioBook.getOrder());
            } else {
                song.setPosInPlaylist(0);
            }
            // Marks each returned song as coming from the audio book list.
            song.setFromAudioBook(true);
            listSongExist.add(song);
        }
        return listSongExist;
    }

    /**
     * Get a audio book object by track id
     *
     * @return the audio book object by track id
     */
    public AudioBook getAnAudioBook(long trackId) {
        // limit(1) lets unique() return the first match or null even when several rows share the
        // track id; null without a session.
        return mDaoSession != null ? (AudioBook) mDaoSession.getAudioBookDao()
                .queryBuilder().limit(1)
                .where(AudioBookDao.Properties.TrackId.eq(trackId))
                .build().unique() : null;
    }

    /**
     * Get the audio book list ordered by order
     *
     * @return the audio book list
     */
    public List<AudioBook> getAudioBooks() {
        // All audio book rows ordered by Order ascending; empty without a session.
        return mDaoSession != null ? mDaoSession.getAudioBookDao().queryBuilder()
                .orderAsc(AudioBookDao.Properties.Order).list() : new ArrayList<>();
    }

    /**
     * Builds the shared visible-songs query but does not run it: Status 0, not excluded, not
     * trashed, and Duration at least the filter duration when that is above 0. The filter is
     * refreshed into ignoreSongDuration on every call, even before the session check. Returns null
     * without a session, so callers check the session first.
     */
    public QueryBuilder getBaseQueryBuilderSong() {
        /* Query song list start */
        ignoreSongDuration = MusicUtils.getFilterDuration();
        if (mDaoSession == null) {
            return null;
        }
        AbstractDao songDao = mDaoSession.getSongDao();
        List<WhereCondition> listWhere = new ArrayList<>();
        listWhere.add(SongDao.Properties.Exclude.eq(false));
        listWhere.add(SongDao.Properties.Trash.eq(false));
        if (ignoreSongDuration > 0) {
            listWhere.add(SongDao.Properties.Duration.ge(ignoreSongDuration));
        }
        // where with several conditions combines them with AND; the list is turned into the
        // varargs array.
        return songDao.queryBuilder()
                .preferLocalizedStringOrder()
                .where(SongDao.Properties.Status.eq(0), listWhere.toArray(new WhereCondition[0]));
        /* Query song list end */
    }

    /**
     * Get a bookmark entity with specific url.
     *
     * @param url url of the page to check.
     * @return bookmark entity of the specific page to bookmark.
     */
    public BookmarkEntity getBookmarkWithUrl(String url) {
        // Returns the first of the rows with this exact url, or null when there is none or no
        // session.
        if (mDaoSession != null) {
            List<BookmarkEntity> bookmarks = mDaoSession.getBookmarkDao().queryBuilder()
                    .where(BookmarkDao.Properties.url.eq(url))
                    .build().list();
            if (!MusicUtils.isCollectionEmpty(bookmarks)) {
                return bookmarks.get(0);
            }
        }
        return null;
    }

    /**
     * Get all bookmarks from db sorted by created time
     *
     * @return list of the bookmark entity.
     */
    public List<BookmarkEntity> getBookmarks() {
        // Newest first by the created column; empty without a session.
        if (mDaoSession != null) {
            return mDaoSession.getBookmarkDao().queryBuilder()
                    .orderDesc(BookmarkDao.Properties.created)
                    .build().list();
        }
        return new ArrayList<>();
    }

    /**
     * Get all web browser histories from db sorted by created time
     *
     * @return list of the history entity.
     */
    public List<HistoryEntity> getBrowserHistories() {
        // Newest first by the created column; empty without a session.
        if (mDaoSession != null) {
            return mDaoSession.getHistoryBrowserDao().queryBuilder()
                    .orderDesc(HistoryBrowserDao.Properties.created)
                    .build().list();
        }
        return new ArrayList<>();
    }

    /**
     * Get all the folder which are excluded on the current db.
     */
    public List<Folder> getExcludeFolder() {
        // Folders that have at least one excluded, non-trashed song. distinct() collapses the
        // duplicate rows the join produces for folders with several such songs.
        if (mDaoSession != null) {
            AbstractDao folderDao = mDaoSession.getFolderDao();
            QueryBuilder qb = folderDao.queryBuilder().preferLocalizedStringOrder();
            qb.join(Song.class, SongDao.Properties.FolderId)
                    .where(SongDao.Properties.Exclude.eq(true),
                            SongDao.Properties.Trash.eq(false));
            List<Folder> folders = qb.distinct().list();
            return folders;
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Unlike getExcludeFolder, this reads the excluded folder paths stored by ExcludeHelper and
     * returns the matching folder rows sorted by name. A DaoException is logged and gives an empty
     * list.
     */
    public List<Folder> getExcludeFolderNameASC() {
        if (mDaoSession != null) {
            AbstractDao folderDao = mDaoSession.getFolderDao();
            List<String> listExclude = ExcludeHelper.getExcludedFolders(mContext);
            try {
                return folderDao.queryBuilder()
                        .orderAsc(FolderDao.Properties.Name)
                        .where(FolderDao.Properties.Path.in(listExclude))
                        .build().list();
            } catch (DaoException d) {
                DebugLog.loge(d);
            }
        }
        return new ArrayList<>();
    }

    /**
     * Get the list of the excluded songs
     */
    public List<Song> getExcludeSongList(List<Integer> excludeSorts, SongSort sort, boolean isAscending) {
        // Delegates with applyExclusion true, so the result is narrowed to the given ids, or to
        // the stored ones when the list is empty.
        return getExcludeSongList(excludeSorts, sort, isAscending, true);
    }

    /**
     * Get the favorite playlist
     *
     * @return the playlist in the db or null if not exist
     */
    public Playlist getFavoritesPlaylist() {
        // The first playlist with Favorite true. Any query error gives null, the same as a missing
        // playlist.
        if (mDaoSession != null) {
            AbstractDao playlistDao = mDaoSession.getPlaylistDao();
            try {
                return (Playlist) playlistDao.queryBuilder()
                        .limit(1)
                        .where(PlaylistDao.Properties.Favorite.eq(true))
                        .build().unique();
            } catch (Exception err) {
                return null;
            }
        }
        return null;
    }

    /**
     * Get the favorite playlist, creating it without firing an event if it doesn't exist
     *
     * @return the playlist in the db or null if not exist
     */
    public Playlist getFavoritesPlaylistWithoutFireEvent() {
        // Creates the favorites playlist the same way as saveFavoritesPlaylist but posts no event,
        // then reads it back so its id is set. The stored name is the localized favorites title
        // followed by the current time in milliseconds, with MANUAL sort and ascending order.
        Playlist playlist = getFavoritesPlaylist();
        if (playlist == null && mDaoSession != null) {
            AbstractDao playlistDao = mDaoSession.getPlaylistDao();
            playlist = new Playlist();
            playlist.setFavorite(true);
            String favoriteDefault = mContext.getString(R.string.title_favorites);
            long timeStamp = System.currentTimeMillis();
            String favoriteName = favoriteDefault + timeStamp;
            playlist.setPlaylistName(favoriteName);
            playlist.setSortType(SongSort.MANUAL.getType());
            playlist.setIsSortAsc(1);
            playlistDao.save(playlist);
            playlist = getFavoritesPlaylist();
        }
        return playlist;
    }

    /**
     * Get a folder by folder id
     */
    public Folder getFolder(long idFolder) {
        if (mDaoSession != null) {
            AbstractDao folderDao = mDaoSession.getFolderDao();
            // load() gives null for an unknown id.
            return (Folder) folderDao.load(idFolder);
        } else {
            return null;
        }
    }

    /**
     * Get a folder by folder path
     */
    public Folder getFolderByPath(String path) {
        // Exact path match; null for a null or empty path, no match, a query error, or no session.
        if (mDaoSession == null || (path == null) || (path.isEmpty())) {
            return null;
        }
        AbstractDao folderDao = mDaoSession.getFolderDao();
        try {
            return (Folder) folderDao.queryBuilder().limit(1)
                    .where(FolderDao.Properties.Path.eq(path))
                    .build().unique();
        } catch (Exception ignored) {

        }
        return null;
    }

    /**
     * Returns the folder with this exact path only when it holds at least one song that is not
     * excluded, not trashed and longer than the scan duration, which is 0 when that preference is
     * off. The join gives one row per matching song, and limit(1) keeps unique() from seeing more
     * than one.
     */
    public Folder getFolderByPathInclude(String scanPathFolder) {
        if (mDaoSession == null || (scanPathFolder == null) || (scanPathFolder.isEmpty())) {
            return null;
        }
        AbstractDao folderDao = mDaoSession.getFolderDao();
        QueryBuilder qb = folderDao.queryBuilder();
        qb.join(Song.class, SongDao.Properties.FolderId)
                .where(SongDao.Properties.Exclude.eq(false),
                        SongDao.Properties.Trash.eq(false),
                        SongDao.Properties.Duration.gt(PreferenceHelper.isIgnoreSongByDurationOnScan(mContext) ? PreferenceHelper.getDurationIgnoreSongOnScan(BaseApplication.getInstance()) : 0));
        try {
            return (Folder) qb.limit(1)
                    .where(FolderDao.Properties.Path.eq(scanPathFolder))
                    .build().unique();
        } catch (Exception ignored) {

        }
        return null;
    }

    /**
     * Folders with at least one non-trashed Status 0 song, excluded songs included, sorted by
     * name; errors give an empty list.
     */
    public List<Folder> getFolderNameASCWithOutBlackList() {
        List<Folder> folders = new ArrayList<>();
        if (mDaoSession == null) {
            return folders;
        }
        try {
            AbstractDao folderDao = mDaoSession.getFolderDao();
            QueryBuilder qb = folderDao.queryBuilder().preferLocalizedStringOrder();
            qb.join(Song.class, SongDao.Properties.FolderId)
                    .where(SongDao.Properties.Trash.eq(false),
                            SongDao.Properties.Status.eq(0));
            return qb.orderAsc(FolderDao.Properties.Name).distinct().list();
        } catch (Exception ignored) {
        }
        return folders;
    }

    /**
     * Get folder list
     */
    public List<Folder> getFoldersList() {
        // Every folder row sorted by localized name; empty without a session.
        return mDaoSession != null ? mDaoSession.getFolderDao().queryBuilder().preferLocalizedStringOrder()
                .orderAsc(FolderDao.Properties.Name)
                .build().list() : new ArrayList<>();
    }

    /**
     * Get all the folder which are included on the current db.
     */
    public List<Folder> getIncludeFolder() {
        // Folders with at least one song that is neither excluded nor trashed, with no order
        // clause.
        if (mDaoSession != null) {
            AbstractDao folderDao = mDaoSession.getFolderDao();
            QueryBuilder qb = folderDao.queryBuilder().preferLocalizedStringOrder();
            qb.join(Song.class, SongDao.Properties.FolderId)
                    .where(SongDao.Properties.Exclude.eq(false),
                            SongDao.Properties.Trash.eq(false));
            List<Folder> folders = qb.distinct().list();
            return folders;
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Get all the folder which are included on the current db.
     */
    public List<Folder> getIncludeFolderNameASC() {
        // Like getIncludeFolder but also requires Status 0 and sorts by name.
        if (mDaoSession != null) {
            AbstractDao folderDao = mDaoSession.getFolderDao();
            QueryBuilder qb = folderDao.queryBuilder().preferLocalizedStringOrder();
            qb.join(Song.class, SongDao.Properties.FolderId)
                    .where(SongDao.Properties.Exclude.eq(false),
                            SongDao.Properties.Trash.eq(false), SongDao.Properties.Status.eq(0));

            return qb.orderAsc(FolderDao.Properties.Name).distinct().list();
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Get the list of the latest song added
     * @param timeStamp the time to filter song, only song added after this time will be returned,
     *                  if there is none, the list will be empty
     */
    public List<Song> getLastAddedSongList(long timeStamp) {
        // The filter duration is refreshed before the session check, as in
        // getBaseQueryBuilderSong.
        ignoreSongDuration = MusicUtils.getFilterDuration();

        if (mDaoSession == null) {
            return new ArrayList<>();
        }

        List<Song> songs;
        AbstractDao songDao = mDaoSession.getSongDao();

        // The two queries differ only in the duration condition, which is added when the filter is
        // above 0. Both return visible songs with DateAdded at or after timeStamp, newest first,
        // so timeStamp must use DateAdded's units.
        if (ignoreSongDuration == 0) {
            songs = songDao.queryBuilder()
                    .preferLocalizedStringOrder()
                    .where(SongDao.Properties.DateAdded.ge(timeStamp))
                    .where(SongDao.Properties.Exclude.eq(false), SongDao.Properties.Trash.eq(false), SongDao.Properties.Status.eq(0))
                    .orderDesc(SongDao.Properties.DateAdded)
                    .build().list();
        } else {
            songs = songDao.queryBuilder()
                    .preferLocalizedStringOrder()
                    .where(SongDao.Properties.Duration.ge(ignoreSongDuration), SongDao.Properties.DateAdded.ge(timeStamp))
                    .where(SongDao.Properties.Exclude.eq(false), SongDao.Properties.Trash.eq(false), SongDao.Properties.Status.eq(0))
                    .orderDesc(SongDao.Properties.DateAdded)
                    .build().list();
        }
        return songs;
    }

    /**
     * Maps exact paths to folder ids. Unknown paths are dropped, so the result can be shorter than
     * the input and its order follows the query, not the input.
     */
    public List<Long> getListFolderIdByPaths(List<String> paths) {
        if (mDaoSession != null) {
            List<Folder> foldersDB = mDaoSession.getFolderDao()
                    .queryBuilder()
                    .where(FolderDao.Properties.Path.in(paths))
                    .build().list();
            if (ListUtils.isNotEmpty(foldersDB)) {
                List<Long> ids = new ArrayList<>();
                for (Folder folderDB : foldersDB) {
                    ids.add(folderDB.getId());
                }
                return ids;
            }
        }
        return new ArrayList<>();
    }

    /**
     * Same ids as getListFolderIdByPaths, as a set for quick membership checks.
     */
    public HashSet<Long> getListFolderIdByPathsMap(List<String> paths) {
        List<Long> folderIds = getListFolderIdByPaths(paths);
        if (ListUtils.isNotEmpty(folderIds)) {
            return new HashSet<>(folderIds);
        } else {
            return new HashSet<>();
        }
    }

    /**
     * Get the lyric by song
     */
    public Lyric getLyricBySong(String key) {
        // Never returns null: a null key, no match, no session or a query error all give
        // Lyric.EMPTY_LYRIC. Errors are logged.
        Lyric lyric = Lyric.EMPTY_LYRIC;
        if (mDaoSession != null && (key != null)) {
            AbstractDao lyricDao = mDaoSession.getLyricDao();
            try {
                lyric = (Lyric) lyricDao.queryBuilder().limit(1)
                        .where(LyricDao.Properties.Key.eq(key))
                        .build().unique();
            } catch (Exception err) {
                DebugLog.loge(err.getMessage());
            }
        }
        if (lyric == null) {
            lyric = Lyric.EMPTY_LYRIC;
        }
        return lyric;
    }

    /**
     * Get max pos of audio book
     *
     * @return max Pos
     */
    public int getMaxPosOfAudioBook() {
        // Loads every audio book row sorted by Order descending and takes the first one's Order,
        // or 0 for an empty table.
        int maxPos = 0;
        List<AudioBook> audioBooks;
        AbstractDao audioBookDao = mDaoSession.getAudioBookDao();
        audioBooks = audioBookDao.queryBuilder().orderDesc(AudioBookDao.Properties.Order).list();
        if ((audioBooks != null) && audioBooks.size() > 0) {
            maxPos = audioBooks.get(0).getOrder();
        }
        return maxPos;
    }

    /**
     * Get max pos in playlist of the playlistId.
     *
     * @return MaxPosPlaylist table
     */
    public int getMaxPosOfPlaylist(long playlistId) {
        // Raw MAX over the Pos column of the playlist's joins; the playlist id is concatenated
        // into the SQL as a number. MAX always returns one row, and for a playlist without joins
        // its value is NULL.
        int maxPos = 0;
        AbstractDaoSession daoSession = mDaoSession;
        if (daoSession != null) {
            String sql = "select max(" + JoinSongWithPlayListDao.Properties.Pos.columnName + ") from "
                    + "JOIN_SONG_WITH_PLAY_LIST" + " where "
                    + JoinSongWithPlayListDao.Properties.PlaylistId.columnName + "=" + playlistId;
            Cursor cursor = daoSession.getDatabase().rawQuery(sql, null);
            if (cursor.moveToNext()) {
                maxPos = cursor.getInt(0);
            }
            cursor.close();
        }
        return maxPos;
    }

    /**
     * Highest song row id through ORDER BY Id DESC LIMIT 1; 0 for an empty table or no session.
     */
    public long getMaxSongId() {
        long id = 0;
        if (mDaoSession != null) {
            List<Song> songList = mDaoSession.getSongDao().queryBuilder()
                    .orderDesc(SongDao.Properties.Id)
                    .limit(1)
                    .build().list();
            if (songList != null && songList.size() >= 1) {
                id = songList.get(0).getId();
            }
        }
        return id;
    }

    /**
     * Get the number of the showed songs.
     */
    public long getNumberSongShowed() {
        if (mDaoSession == null) {
            return 0;
        }
        // Runs the shared visible-songs query as a COUNT, so no rows are loaded.
        return getBaseQueryBuilderSong().buildCount().count();
    }

    /**
     * Maps each history SongId, cast to int, to its play count, for rows whose count is above 0.
     * getSongListMostPlayed_old matches these keys against song cursor ids.
     */
    public Map<Integer, Long> getPlayCountMap() {
        Map<Integer, Long> map = new HashMap<>();
        if (mDaoSession != null) {
            List<History> histories = mDaoSession.getHistoryDao()
                    .queryBuilder()
                    .where(HistoryDao.Properties.PlayCount.gt(0))
                    .build().list();
            for (History history : histories) {
                map.put((int) history.getSongId(), history.getPlayCount());
            }
        }
        return map;
    }

    /**
     * The stored finish time for the song; 0 when there is no row, on any error, or without a
     * session.
     */
    public long getPlayedPosition(long songId) {
        if (mDaoSession != null) {
            try {
                PlayedPosition playedPosition = (PlayedPosition) mDaoSession.getPlayedPositionDao().queryBuilder().limit(1).where(PlayedPositionDao.Properties.SongId.eq(songId)).unique();
                if (playedPosition != null) {
                    return playedPosition.getTimeFinished();
                }
            } catch (Exception ignored) {

            }
        }
        return 0;
    }

    /**
     * Get a playlist with the given playlist ID
     */
    public Playlist getPlaylist(long playlistId) {
        // Negative ids name the built-in virtual playlists served by DefaultPlaylists, and any
        // other negative id gives null. Non-negative ids load the stored row, or null when there
        // is none.
        if (playlistId < 0) {
            if (playlistId == DefaultPlaylists.RECENTLY_ADDED_ID) {
                return DefaultPlaylists.getRecentlyAdded(mContext);
            } else if (playlistId == DefaultPlaylists.RECENTLY_PLAYED_ID) {
                return DefaultPlaylists.getRecentlyPlayed(mContext);
            } else if (playlistId == DefaultPlaylists.MOST_PLAYED_ID) {
                return DefaultPlaylists.getMostPlayed(mContext);
            } else {
                return null;
            }
        } else if (mDaoSession != null) {
            AbstractDao playlistDao = mDaoSession.getPlaylistDao();
            return (Playlist) playlistDao.load(playlistId);
        } else {
            return null;
        }
    }

    /**
     * Get a playlist by name
     */
    public Playlist getPlaylistByName(String playlistName) {
        // Exact-name lookup that ignores query errors.
        if (mDaoSession != null) {
            AbstractDao playlistDao = mDaoSession.getPlaylistDao();
            try {
                Playlist playlist = (Playlist) playlistDao.queryBuilder()
                        .limit(1)
                        .where(PlaylistDao.Properties.PlaylistName.eq(playlistName))
                        .build().unique();
                if (playlist != null) {
                    return playlist;
                }
            } catch (Exception ignored) {
            }
            // When nothing matched and the name equals the localized favorites title, the
            // favorites playlist is returned instead, because its stored name has a time suffix
            // and never equals the bare title.
            String favoriteDefault = ContextProvider.getContext(mContext).getString(R.string.title_favorites);
            if (favoriteDefault.equals(playlistName)) {
                return getFavoritesPlaylist();
            }
        } else {
            return null;
        }
        return null;
    }

    /**
     * Get the playlist list
     */
    public List<Playlist> getPlaylistList(PlaylistSort sortName, boolean isSortASC, boolean showFavorite) {
        // Lists the stored playlists without the favorites one, sorted by the chosen column.
        // MANUAL forces ascending order by Pos, so isSortASC is ignored for it.
        if (mDaoSession == null) {
            return new ArrayList<>();
        }
        AbstractDao playlistDao = mDaoSession.getPlaylistDao();
        if (sortName == null) {
            sortName = PlaylistSort.NAME;
        }
        Property orderBy = null;
        if (sortName == PlaylistSort.NAME) {
            orderBy = PlaylistDao.Properties.PlaylistName;
        } else if (sortName == PlaylistSort.DATE_ADDED) {
            orderBy = PlaylistDao.Properties.Created;
        } else if (sortName == PlaylistSort.DATE_MODIFIED) {
            orderBy = PlaylistDao.Properties.Modified;
        } else if (sortName == PlaylistSort.MANUAL) {
            orderBy = PlaylistDao.Properties.Pos;
            isSortASC = true;
        }
        QueryBuilder jqb = playlistDao.queryBuilder().preferLocalizedStringOrder();
        List<Playlist> playlists;

        // notEq(TRUE) keeps the favorites playlist out of this list.
        jqb.where(PlaylistDao.Properties.Favorite.notEq(Boolean.TRUE));
        if (isSortASC) {
            jqb.orderAsc(orderBy);
        } else {
            jqb.orderDesc(orderBy);
        }

        playlists = jqb.build().list();
        
        // A null result becomes an empty list.
        if (playlists == null) {
            return new ArrayList<>();
        } else {
            return playlists;
        }
    }

    /**
     * Get the playlist list
     */
    public List<Playlist> getPlaylistQuickly() {
        // Every playlist row, favorites included, in table order.
        List<Playlist> playLists = new ArrayList<>();
        if (mDaoSession != null) {
            AbstractDao playlistDao = mDaoSession.getPlaylistDao();
            playLists = playlistDao.queryBuilder().list();
        }
        return playLists;
    }

    /**
     * Get playlist with song avatar
     */
    public Playlist getPlaylistWithSongAvatar(long playlistId) {
        // Negative ids are handled exactly as in getPlaylist.
        if (playlistId < 0) {
            if (playlistId == DefaultPlaylists.RECENTLY_ADDED_ID) {
                return DefaultPlaylists.getRecentlyAdded(mContext);
            } else if (playlistId == DefaultPlaylists.RECENTLY_PLAYED_ID) {
                return DefaultPlaylists.getRecentlyPlayed(mContext);
            } else if (playlistId == DefaultPlaylists.MOST_PLAYED_ID) {
                return DefaultPlaylists.getMostPlayed(mContext);
            } else {
                return null;
            }
        } else if (mDaoSession != null) {

            AbstractDao playlistDao = mDaoSession.getPlaylistDao();
            Playlist playlist = (Playlist) playlistDao.load(playlistId);
            if (playlist != null) {
                // For a stored playlist, loads its songs with the user's saved detail sort and
                // stores the first one as the avatar and the count as the number of tracks on the
                // loaded entity. The count therefore follows the visibility and duration filters
                // of getSongListOfPlaylist.
                List<Song> songs = getSongListOfPlaylist(playlistId, PreferenceHelper.getSongPlaylistDetailsSort(mContext),
                        PreferenceHelper.isSongSortPlaylistDetailsAscending(mContext));
                if (!songs.isEmpty()) {
                    playlist.setSongAvatar(songs.get(0));
                }
                playlist.setNoOfTracks(songs.size());
            }
            return playlist;
        } else {
            return null;
        }
    }

    /**
     * Get the playlist list
     */
    public List<Playlist> getPlaylistsWFavorite(PlaylistSort sortName, boolean isSortASC) {
        // Orders the list the same way as getPlaylistList, then puts the favorites playlist, if it
        // exists, at index 0. Example: [A, B] becomes [Favorites, A, B].
        if (mDaoSession == null) {
            return new ArrayList<>();
        }
        AbstractDao playlistDao = mDaoSession.getPlaylistDao();
        if (sortName == null) {
            sortName = PlaylistSort.NAME;
        }
        Property orderBy = null;
        if (sortName == PlaylistSort.NAME) {
            orderBy = PlaylistDao.Properties.PlaylistName;
        } else if (sortName == PlaylistSort.DATE_ADDED) {
            orderBy = PlaylistDao.Properties.Created;
        } else if (sortName == PlaylistSort.DATE_MODIFIED) {
            orderBy = PlaylistDao.Properties.Modified;
        } else if (sortName == PlaylistSort.MANUAL) {
            orderBy = PlaylistDao.Properties.Pos;
            isSortASC = true;
        }
        QueryBuilder jqb = playlistDao.queryBuilder().preferLocalizedStringOrder();
        List<Playlist> playlists;
        jqb.where(PlaylistDao.Properties.Favorite.notEq(Boolean.TRUE));
        if (isSortASC) {
            jqb.orderAsc(orderBy);
        } else {
            jqb.orderDesc(orderBy);
        }
        playlists = jqb.build().list();
        if (playlists == null) {
            playlists = new ArrayList<>();
        }
        Playlist favorite = getFavoritesPlaylist();
        if (favorite != null) {
            playlists.add(0, favorite);
        }
        return playlists;
    }

    /**
     * Get the playlist list fast
     */
    public LazyList getPlaylistsWFavoriteFast() {
        // Returns a greenDAO LazyList that loads entities from an open cursor on access, so it
        // must be closed when done. It includes the favorites playlist, has no order clause, and
        // is null without a session.
        LazyList dataList = null;
        if (mDaoSession != null) {
            AbstractDao playlistDao = mDaoSession.getPlaylistDao();
            QueryBuilder jqb = playlistDao.queryBuilder().preferLocalizedStringOrder();
            dataList = jqb.build().listLazy();
        }
        return dataList;
    }

    /**
     * Folders that contain a played, visible song, most recently played first, at most
     * RECENT_FOLDER_LIMIT of them. History rows match songs by cursor id, and each folder is
     * ranked by the latest TimePlayed among its songs.
     */
    public List<Folder> getRecentlyFoldersList() {
        if (mDaoSession != null) {
            List<Folder> folders = new ArrayList<>();
            if (mDaoSession != null) {
                String sql = "select "
                        + "FOLDER." + FolderDao.Properties.Id.columnName + ", "
                        + "FOLDER." + FolderDao.Properties.Name.columnName + ", "
                        + "FOLDER." + FolderDao.Properties.Path.columnName + ", "
                        + "FOLDER." + FolderDao.Properties.Created.columnName +
                        " from("
                        + "(" + " FOLDER"
                        + " INNER JOIN " + "SONG"
                        + " on "
                        + "FOLDER." + FolderDao.Properties.Id.columnName
                        + " = "
                        + "SONG" + "." + SongDao.Properties.FolderId.columnName + " )"
                        + " INNER JOIN " + "HISTORY"
                        + " on "
                        + "SONG" + "." + SongDao.Properties.CursorId.columnName
                        + " = "
                        + "HISTORY" + "." + HistoryDao.Properties.SongId.columnName + " )"
                        + "  where "
                        + "SONG" + "." + SongDao.Properties.Status.columnName + "=0"
                        + " and "
                        + "SONG" + "." + SongDao.Properties.Trash.columnName + "=0"
                        + " and "
                        + "SONG" + "." + SongDao.Properties.Exclude.columnName + "=0"
                        + " GROUP BY "
                        + "FOLDER" + "." + FolderDao.Properties.Id.columnName + ", "
                        + "FOLDER" + "." + FolderDao.Properties.Name.columnName + ", "
                        + "FOLDER" + "." + FolderDao.Properties.Path.columnName + ", "
                        + "FOLDER" + "." + FolderDao.Properties.Created.columnName
                        + " ORDER BY "
                        + "MAX("
                        + "HISTORY" + "." + HistoryDao.Properties.TimePlayed.columnName
                        + ") DESC";
                Cursor cursor = null;
                try {
                    cursor = mDaoSession.getDatabase().rawQuery(sql, null);
                    int AMOUNT_RECENT_FOLDER = 0;
                    while (cursor.moveToNext()) {
                        long idFolder = cursor.getLong(0);
                        String nameFolder = cursor.getString(1);
                        String pathFolder = cursor.getString(2);
                        long createdFolder = cursor.getLong(3);
                        // Builds a new Folder from the four selected columns instead of loading
                        // the entity through the DAO.
                        Folder folder = new Folder(idFolder, nameFolder, pathFolder, createdFolder, false);
                        folders.add(folder);
                        AMOUNT_RECENT_FOLDER++;
                        // Example: with 25 qualifying folders the loop stops after the 20th.
                        if (AMOUNT_RECENT_FOLDER >= RECENT_FOLDER_LIMIT) {
                            break;
                        }
                    }
                } catch (Exception ignored) {
                } finally {
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
            return folders;
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Get the record of the favorites playlist
     */
    public List<JoinSongWithPlayList> getRecordFavoritesPlaylist() {
        // Join rows of the favorites playlist. Returns null without a session or when the query
        // fails, which includes there being no favorites playlist.
        if (mDaoSession != null) {
            Playlist favorites = getFavoritesPlaylist();
            AbstractDao joinSongWithPlayListDao = mDaoSession.getJoinSongWithPlayListDao();
            try {
                return joinSongWithPlayListDao.queryBuilder()
                        .where(JoinSongWithPlayListDao.Properties.PlaylistId.eq(favorites.getId()))
                        .build().list();
            } catch (Exception e) {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Get the scan last time.
     */
    public long getScanLastTime() {
        // Reads the first Scan row's time, or 0 when there is none; saveScanLastTime keeps that
        // row at id SCAN_ID_UNIQUE.
        long timestamp = 0;
        if (mDaoSession != null) {
            List<Scan> scans =
                    mDaoSession.getScanDao()
                            .queryBuilder()
                            .list();
            if (scans != null && scans.size() >= 1) {
                timestamp = scans.get(0).getTime();
            }
        }
        return timestamp;
    }

    /**
     * load() gives null for an unknown id, so Song.EMPTY_SONG is returned only when there is no
     * session.
     */
    public Song getSong(long id) {
        return mDaoSession != null ? (Song) mDaoSession.getSongDao().load(id) : Song.EMPTY_SONG;
    }

    /**
     * The first song with this cursor id. unique() gives null when no row matches, and
     * Song.EMPTY_SONG is returned only on an error or without a session.
     */
    public Song getSongByCursorId(int cursorId) {
        if (mDaoSession != null) {
            AbstractDao songDao = mDaoSession.getSongDao();
            try {
                return (Song) songDao.queryBuilder()
                        .limit(1)
                        .where(SongDao.Properties.CursorId.eq(cursorId))
                        .build().unique();
            } catch (Exception e) {
            }
        }
        return Song.EMPTY_SONG;
    }

    /**
     * Get song by path
     */
    public Song getSongByPath(String path) {
        // Exact Data path match. A matching song, null when no row matches, and Song.EMPTY_SONG
        // for a null or empty path, an error, or no session.
        if (mDaoSession != null && (path != null) && (!path.isEmpty())) {
            AbstractDao songDao = mDaoSession.getSongDao();
            try {
                return (Song) songDao.queryBuilder()
                        .limit(1)
                        .where(SongDao.Properties.Data.eq(path))
                        .build().unique();
            } catch (Exception ignored) {
            }
        }
        return Song.EMPTY_SONG;
    }

    /**
     * Counts by loading the recent-history list, so the result is at most HISTORY_LIMIT minus the
     * short songs removed.
     */
    public long getSongCountInHistory() {
        List<Song> listSongs = getSongListInHistory(SongSort.NAME, false);
        return (listSongs == null ? 0 : (long) listSongs.size());
    }

    /**
     * Counts by loading the whole most-played list; it has no row cap.
     */
    public long getSongCountMostPlayed() {
        List<Song> listSongs = getSongListMostPlayed();
        return (listSongs == null ? 0 : (long) listSongs.size());
    }

    /**
     * Get the song list
     */
    public List<Song> getSongList() {
        // Runs the shared visible-songs query with no order clause and logs the time it took in
        // milliseconds.
        long curTime = System.currentTimeMillis();
        List<Song> songs;
        if (mDaoSession != null) {
            songs = getBaseQueryBuilderSong().build().list();
            Log.d(TAG, "getSongList ms: " + (System.currentTimeMillis() - curTime));
            return songs;
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Visible songs (not excluded, not trashed, Status 0) sorted by the chosen column, with no
     * duration condition in the built query. Unmapped sorts leave orderBy null, and FILE_NAME gets
     * no numeric adjustment here.
     */
    public List<Song> getSongListIgnoreSongDuration(SongSort songSort, boolean isSortASC) {
        if (isFirstTime) {
            isFirstTime = false;
            return songFrgList;
        }

        long curTime = System.currentTimeMillis();
        List<Song> songs;
        if (mDaoSession == null) {
            return new ArrayList<>();
        }
        if (songSort == null) {
            songSort = SongSort.NAME;
        }
        Property orderBy = null;
        if (songSort == SongSort.NAME) {
            orderBy = SongDao.Properties.Title;
        } else if (songSort == SongSort.ALBUM) {
            orderBy = SongDao.Properties.AlbumName;
        } else if (songSort == SongSort.ARTIST) {
            orderBy = SongDao.Properties.ArtistName;
        } else if (songSort == SongSort.DURATION) {
            orderBy = SongDao.Properties.Duration;
        } else if (songSort == SongSort.DATE_MODIFIED) {
            orderBy = SongDao.Properties.DateAdded;
        } else if (songSort == SongSort.DATE_MODIFIED_REAL) {
            orderBy = SongDao.Properties.DateModified;
        } else if (songSort == SongSort.FILE_NAME){
            orderBy = SongDao.Properties.NameFile;
        }
        List<WhereCondition> listWhere = new ArrayList<>();
        listWhere.add(SongDao.Properties.Exclude.eq(false));
        listWhere.add(SongDao.Properties.Trash.eq(false));
        listWhere.add(SongDao.Properties.Status.eq(0));
        QueryBuilder queryBuilder = mDaoSession.getSongDao().queryBuilder()
                .preferLocalizedStringOrder()
                .where(SongDao.Properties.Status.eq(0), listWhere.toArray(new WhereCondition[0]));
        if (ignoreSongDuration > 0) {
            listWhere.add(SongDao.Properties.Duration.ge(ignoreSongDuration));
        }
        if (isSortASC) {
            // Name sorts put TitleNum before Title, as in the other list queries.
            if (orderBy == SongDao.Properties.Title) {
                queryBuilder = queryBuilder.orderAsc(SongDao.Properties.TitleNum).orderAsc(orderBy);
            } else {
                queryBuilder = queryBuilder.orderAsc(orderBy);
            }
        } else {
            if (orderBy == SongDao.Properties.Title) {
                queryBuilder = queryBuilder.orderDesc(SongDao.Properties.TitleNum).orderDesc(orderBy);
            } else {
                queryBuilder = queryBuilder.orderDesc(orderBy);
            }
        }
        songs = queryBuilder.build().list();
        Log.d(TAG, "getSongList(songSort) time: " + (System.currentTimeMillis() - curTime));
        if (songFrgList != null && songFrgList.size() > 0) {
            songFrgList.clear();
        }
        return songs;
    }

    /**
     * Get a list of song for a album
     */
    public List<Song> getSongListInAlbum(String albumName, SongSort songSort, boolean isSortASC) {
        // Album songs filtered for visibility and duration. Every row shares the album name, so an
        // ALBUM sort would not order anything and is replaced by NAME.
        ignoreSongDuration = MusicUtils.getFilterDuration();
        if (mDaoSession == null)
            return new ArrayList<>();
        AbstractDao songDao = mDaoSession.getSongDao();
        if (songSort == null || songSort == SongSort.ALBUM) {
            songSort = SongSort.NAME;
        }
        Property orderBy = null;
        if (songSort == SongSort.NAME) {
            orderBy = SongDao.Properties.Title;
        } else if (songSort == SongSort.ALBUM) {
            orderBy = SongDao.Properties.AlbumName;
        } else if (songSort == SongSort.ARTIST) {
            orderBy = SongDao.Properties.ArtistName;
        } else if (songSort == SongSort.DURATION) {
            orderBy = SongDao.Properties.Duration;
        } else if (songSort == SongSort.DATE_MODIFIED) {
            orderBy = SongDao.Properties.DateAdded;
        } else if (songSort == SongSort.ORDER_IN_ALBUM) {
            // ORDER_IN_ALBUM sorts by the song's TrackNumber.
            orderBy = SongDao.Properties.TrackNumber;
        } else if (songSort == SongSort.DATE_MODIFIED_REAL) {
            orderBy = SongDao.Properties.DateModified;
        } else if (songSort == SongSort.FILE_NAME){
            orderBy = SongDao.Properties.NameFile;
        }
        QueryBuilder queryBuilder = songDao.queryBuilder()
                .preferLocalizedStringOrder();
        // The two branches differ only in the Duration condition, which is added when the filter
        // is above 0.
        if (ignoreSongDuration == 0) {
            queryBuilder = queryBuilder.where(SongDao.Properties.Exclude.eq(false),
                    SongDao.Properties.Trash.eq(false),
                    SongDao.Properties.Status.eq(0),
                    SongDao.Properties.AlbumName.eq(albumName));
        } else {
            queryBuilder = queryBuilder.where(SongDao.Properties.Exclude.eq(false),
                    SongDao.Properties.Trash.eq(false),
                    SongDao.Properties.Status.eq(0),
                    SongDao.Properties.AlbumName.eq(albumName),
                    SongDao.Properties.Duration.ge(ignoreSongDuration));
        }
        if (isSortASC) {
            if (orderBy == SongDao.Properties.Title) {
                queryBuilder = queryBuilder.orderAsc(SongDao.Properties.TitleNum).orderAsc(orderBy);
            } else {
                queryBuilder = queryBuilder.orderAsc(orderBy);
            }
        } else {
            if (orderBy == SongDao.Properties.Title) {
                queryBuilder = queryBuilder.orderDesc(SongDao.Properties.TitleNum).orderDesc(orderBy);
            } else {
                queryBuilder = queryBuilder.orderDesc(orderBy);
            }
        }
        List<Song> songs = queryBuilder.build().list();
        // FILE_NAME results are reordered so file names that start with numbers sort by number.
        if (songSort == SongSort.FILE_NAME) {
            return adjustAlphabeFileName(songs, isSortASC);
        } else {
            return songs;
        }
    }

    /**
     * Get a list of song for a album
     */
    public List<Song> getSongListInAlbumWithoutSort(String albumName) {
        // Every row with this exact album name, excluded and trashed songs included, with no order
        // clause.
        if (mDaoSession != null) {
            AbstractDao songDao = mDaoSession.getSongDao();
            QueryBuilder queryBuilder = songDao.queryBuilder()
                    .preferLocalizedStringOrder()
                    .where(SongDao.Properties.AlbumName.eq(albumName));
            return queryBuilder.build().list();
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Get a list of song for a artist
     */
    public List<Song> getSongListInArtistWithoutSort(String artistName) {
        // Every row with this exact artist name, excluded and trashed songs included, with no
        // order clause.
        if (mDaoSession != null) {
            AbstractDao songDao = mDaoSession.getSongDao();
            QueryBuilder queryBuilder = songDao.queryBuilder()
                    .preferLocalizedStringOrder()
                    .where(SongDao.Properties.ArtistName.eq(artistName));
            return queryBuilder.build().list();
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Get the songs of a folder
     */
    public List<Song> getSongListInFolder(Long idFolder, SongSort songSort, boolean isSortASC) {
        // Detaches every cached song first, so the returned entities are fresh instances and not
        // ones shared with earlier queries.
        ignoreSongDuration = MusicUtils.getFilterDuration();
        if (mDaoSession != null) {
            AbstractDao songDao = mDaoSession.getSongDao();
            songDao.detachAll();
            if (songSort == null) {
                songSort = SongSort.NAME;
            }
            Property orderBy = null;
            if (songSort == SongSort.NAME) {
                orderBy = SongDao.Properties.Title;
            } else if (songSort == SongSort.ALBUM) {
                orderBy = SongDao.Properties.AlbumName;
            } else if (songSort == SongSort.ARTIST) {
                orderBy = SongDao.Properties.ArtistName;
            } else if (songSort == SongSort.DURATION) {
                orderBy = SongDao.Properties.Duration;
            } else if (songSort == SongSort.DATE_MODIFIED) {
                orderBy = SongDao.Properties.DateAdded;
            } else if (songSort == SongSort.ORDER_IN_ALBUM) {
                orderBy = SongDao.Properties.TrackNumber;
            } else if (songSort == SongSort.DATE_MODIFIED_REAL) {
                orderBy = SongDao.Properties.DateModified;
            } else if (songSort == SongSort.FILE_NAME){
                orderBy = SongDao.Properties.NameFile;
            }
            QueryBuilder queryBuilder = songDao.queryBuilder()
                    .preferLocalizedStringOrder();
            // Filters: not excluded, not trashed, in this folder, and the duration when above 0;
            // there is no Status condition.
            if (ignoreSongDuration == 0) {
                queryBuilder = queryBuilder.where(SongDao.Properties.Exclude.eq(false),
                        SongDao.Properties.Trash.eq(false),
                        SongDao.Properties.FolderId.eq(idFolder));
            } else {
                queryBuilder = queryBuilder.where(SongDao.Properties.Exclude.eq(false),
                        SongDao.Properties.Trash.eq(false),
                        SongDao.Properties.FolderId.eq(idFolder),
                        SongDao.Properties.Duration.ge(ignoreSongDuration));
            }
            if (isSortASC) {
                if (orderBy == SongDao.Properties.Title) {
                    queryBuilder = queryBuilder.orderAsc(SongDao.Properties.TitleNum).orderAsc(orderBy);
                } else {
                    queryBuilder = queryBuilder.orderAsc(orderBy);
                }
            } else {
                if (orderBy == SongDao.Properties.Title) {
                    queryBuilder = queryBuilder.orderDesc(SongDao.Properties.TitleNum).orderDesc(orderBy);
                } else {
                    queryBuilder = queryBuilder.orderDesc(orderBy);
                }
            }
            List<Song> songs = queryBuilder.build().list();
            // FILE_NAME results go through the same numeric adjustment as the album list.
            if (songSort == SongSort.FILE_NAME) {
                return adjustAlphabeFileName(songs, isSortASC);
            } else {
                return songs;
            }
        }
        return new ArrayList<>();
    }

    /**
     * Like getSongListInFolder but keeps excluded songs, and orders by the column alone, without
     * the TitleNum key or the file-name adjustment.
     */
    public List<Song> getSongListInFolderIgnoreExcluded(Long idFolder, SongSort songSort, boolean isSortASC) {
        ignoreSongDuration = MusicUtils.getFilterDuration();
        if (mDaoSession != null) {
            AbstractDao songDao = mDaoSession.getSongDao();
            songDao.detachAll();
            if (songSort == null) {
                songSort = SongSort.NAME;
            }
            Property orderBy = null;
            if (songSort == SongSort.NAME) {
                orderBy = SongDao.Properties.Title;
            } else if (songSort == SongSort.ALBUM) {
                orderBy = SongDao.Properties.AlbumName;
            } else if (songSort == SongSort.ARTIST) {
                orderBy = SongDao.Properties.ArtistName;
            } else if (songSort == SongSort.DURATION) {
                orderBy = SongDao.Properties.Duration;
            } else if (songSort == SongSort.DATE_MODIFIED) {
                orderBy = SongDao.Properties.DateAdded;
            } else if (songSort == SongSort.ORDER_IN_ALBUM) {
                orderBy = SongDao.Properties.TrackNumber;
            } else if (songSort == SongSort.DATE_MODIFIED_REAL) {
                orderBy = SongDao.Properties.DateModified;
            } else if (songSort == SongSort.FILE_NAME){
                orderBy = SongDao.Properties.NameFile;
            }
            QueryBuilder queryBuilder = songDao.queryBuilder().preferLocalizedStringOrder();
            if (ignoreSongDuration == 0) {
                queryBuilder =
                        queryBuilder.where(
                                SongDao.Properties.Trash.eq(false),
                                SongDao.Properties.FolderId.eq(idFolder));
            } else {
                queryBuilder =
                        queryBuilder.where(
                                SongDao.Properties.Trash.eq(false),
                                SongDao.Properties.FolderId.eq(idFolder),
                                SongDao.Properties.Duration.ge(ignoreSongDuration));
            }
            if (isSortASC) {
                queryBuilder = queryBuilder.orderAsc(orderBy);
            } else {
                queryBuilder = queryBuilder.orderDesc(orderBy);
            }
            return queryBuilder.build().list();
        }
        return new ArrayList<>();
    }

    /**
     * Get the songs of a folder, including the excluded ones
     */
    public List<Song> getSongListInFolderWhenScan(Long idFolder, SongSort songSort, boolean isSortASC) {
        // Keeps every non-trashed song of the folder whatever its exclusion, Status or duration,
        // sorted with the same TitleNum-then-Title rule for names.
        if (mDaoSession != null) {
            AbstractDao songDao = mDaoSession.getSongDao();
            songDao.detachAll();
            if (songSort == null) {
                songSort = SongSort.NAME;
            }
            Property orderBy = null;
            if (songSort == SongSort.NAME) {
                orderBy = SongDao.Properties.Title;
            } else if (songSort == SongSort.ALBUM) {
                orderBy = SongDao.Properties.AlbumName;
            } else if (songSort == SongSort.ARTIST) {
                orderBy = SongDao.Properties.ArtistName;
            } else if (songSort == SongSort.DURATION) {
                orderBy = SongDao.Properties.Duration;
            } else if (songSort == SongSort.DATE_MODIFIED) {
                orderBy = SongDao.Properties.DateAdded;
            } else if (songSort == SongSort.ORDER_IN_ALBUM) {
                orderBy = SongDao.Properties.TrackNumber;
            } else if (songSort == SongSort.DATE_MODIFIED_REAL) {
                orderBy = SongDao.Properties.DateModified;
            } else if (songSort == SongSort.FILE_NAME){
                orderBy = SongDao.Properties.NameFile;
            }
            QueryBuilder qb = songDao.queryBuilder()
                    .preferLocalizedStringOrder();
            qb = qb.where(SongDao.Properties.Trash.eq(false),
                    SongDao.Properties.FolderId.eq(idFolder));
            if (isSortASC) {
                if (orderBy == SongDao.Properties.Title) {
                    qb = qb.orderAsc(SongDao.Properties.TitleNum).orderAsc(orderBy);
                } else {
                    qb = qb.orderAsc(orderBy);
                }
            } else {
                if (orderBy == SongDao.Properties.Title) {
                    qb = qb.orderDesc(SongDao.Properties.TitleNum).orderDesc(orderBy);
                } else {
                    qb = qb.orderDesc(orderBy);
                }
            }
            return qb.build().list();
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Builds raw SQL that greenDAO's queryRaw appends to its generated SELECT, where T is the song
     * table's alias. It returns visible songs of the folder with no audio book row: the LEFT OUTER
     * JOIN leaves TrackId NULL for those songs. Unknown sorts fall back to TitleNum, and the
     * duration test is strictly greater, unlike the >= of the builder queries.
     */
    public List<Song> getSongListInFolderWithOutAudioBook(Long idFolder, SongSort songSort,
                                                          boolean isSortASC) {
        if (isFirstTime) {
            isFirstTime = false;
            return songFrgList;
        }
        ignoreSongDuration = MusicUtils.getFilterDuration();
        if (mDaoSession == null) {
            return new ArrayList<>();
        }
        AbstractDao songDao = mDaoSession.getSongDao();
        if (songSort == null) {
            songSort = SongSort.NAME;
        }
        Property orderBy = null;
        if (songSort == SongSort.NAME) {
            orderBy = SongDao.Properties.Title;
        } else if (songSort == SongSort.ALBUM) {
            orderBy = SongDao.Properties.AlbumName;
        } else if (songSort == SongSort.ARTIST) {
            orderBy = SongDao.Properties.ArtistName;
        } else if (songSort == SongSort.DURATION) {
            orderBy = SongDao.Properties.Duration;
        } else if (songSort == SongSort.DATE_MODIFIED) {
            orderBy = SongDao.Properties.DateAdded;
        } else if (songSort == SongSort.ORDER_IN_ALBUM) {
            orderBy = SongDao.Properties.TrackNumber;
        } else if (songSort == SongSort.DATE_MODIFIED_REAL) {
            orderBy = SongDao.Properties.DateModified;
        } else if (songSort == SongSort.FILE_NAME) {
            orderBy = SongDao.Properties.NameFile;
        } else {
            orderBy = SongDao.Properties.TitleNum;
        }
        String orderStatement = " ORDER BY ";
        // Every row has the same FolderId, so this first key is constant and the second key
        // decides the order.
        orderStatement += SongDao.Properties.FolderId.columnName + " ASC, ";
        if (isSortASC) {
            // Sap xep cho cac file co ten bat dau so
            if (orderBy == SongDao.Properties.Title) {
                // COLLATE LOCALIZED is Android's locale-aware collation, the same ordering
                // preferLocalizedStringOrder applies in the builder queries.
                orderStatement += SongDao.Properties.TitleNum.columnName + " COLLATE LOCALIZED ASC , " + orderBy.columnName + " COLLATE LOCALIZED ASC";
            } else {
                orderStatement += orderBy.columnName + " COLLATE LOCALIZED ASC";
            }
        } else {
            // Sap xep cho cac file co ten bat dau so
            if (orderBy == SongDao.Properties.Title) {
                orderStatement += SongDao.Properties.TitleNum.columnName + " COLLATE LOCALIZED DESC , " + orderBy.columnName + " COLLATE LOCALIZED DESC";
            } else {
                orderStatement += orderBy.columnName + " COLLATE LOCALIZED DESC";
            }
        }

        // idFolder and ignoreSongDuration are concatenated into the SQL as numbers, not bound as
        // parameters.
        String sql = "LEFT OUTER JOIN " + "AUDIO_BOOK" + " ON " + SongDao.Properties.CursorId.columnName + " = "
                + AudioBookDao.Properties.TrackId.columnName + " "
                + "WHERE " + AudioBookDao.Properties.TrackId.columnName + " IS NULL "
                + "AND "
                + "T." + SongDao.Properties.FolderId.columnName + " = " + idFolder
                + " AND T." + SongDao.Properties.Exclude.columnName + " = 0 AND T." + SongDao.Properties.Trash.columnName + " = 0 "
                + "AND T." + SongDao.Properties.Status.columnName + " = 0 "
                + "AND T." + SongDao.Properties.Duration.columnName + " > " + ignoreSongDuration
                + orderStatement;
        DebugLog.loge("query::: " + sql);

        // No bound arguments are passed, because every value is already in the SQL text.
        List<Song> songs = songDao.queryRaw(sql, null);
        if (songFrgList != null && songFrgList.size() > 0) {
            songFrgList.clear();
        }
        return songs;
    }

    /**
     * Loads all non-trashed songs of the folder, then drops those whose cursor id is in
     * ExcludeHelper's excluded-id set. A counter stops the set checks once every id could have
     * been matched. Example: set {4, 9} and cursor ids 1, 4, 6, 9, 11: after 4 and 9 the counter
     * reaches 0, 11 is added without a lookup, and the result is 1, 6, 11.
     */
    public List<Song> getSongListInFolderWithOutBlackList(Long idFolder, SongSort songSort, boolean isSortASC) {
        ignoreSongDuration = MusicUtils.getFilterDuration();
        if (mDaoSession != null) {
            AbstractDao songDao = mDaoSession.getSongDao();
            songDao.detachAll();
            if (songSort == null) {
                songSort = SongSort.NAME;
            }
            Property orderBy = null;
            if (songSort == SongSort.NAME) {
                orderBy = SongDao.Properties.Title;
            } else if (songSort == SongSort.ALBUM) {
                orderBy = SongDao.Properties.AlbumName;
            } else if (songSort == SongSort.ARTIST) {
                orderBy = SongDao.Properties.ArtistName;
            } else if (songSort == SongSort.DURATION) {
                orderBy = SongDao.Properties.Duration;
            } else if (songSort == SongSort.DATE_MODIFIED) {
                orderBy = SongDao.Properties.DateAdded;
            } else if (songSort == SongSort.ORDER_IN_ALBUM) {
                orderBy = SongDao.Properties.TrackNumber;
            } else if (songSort == SongSort.DATE_MODIFIED_REAL) {
                orderBy = SongDao.Properties.DateModified;
            } else if (songSort == SongSort.FILE_NAME){
                orderBy = SongDao.Properties.NameFile;
            }

            QueryBuilder queryBuilder = songDao.queryBuilder().preferLocalizedStringOrder();
            queryBuilder = queryBuilder.where(SongDao.Properties.Trash.eq(false),
                            SongDao.Properties.FolderId.eq(idFolder));
            if (isSortASC) {
                if (orderBy == SongDao.Properties.Title) {
                    queryBuilder = queryBuilder.orderAsc(SongDao.Properties.TitleNum).orderAsc(orderBy);
                } else {
                    queryBuilder = queryBuilder.orderAsc(orderBy);
                }
            } else {
                if (orderBy == SongDao.Properties.Title) {
                    queryBuilder = queryBuilder.orderDesc(SongDao.Properties.TitleNum).orderDesc(orderBy);
                } else {
                    queryBuilder = queryBuilder.orderDesc(orderBy);
                }
            }
            List<Song> songs = queryBuilder.build().list();
            final HashSet<Integer> excludedIds = ExcludeHelper.getExcludedSongIds(mContext);
            // An empty set returns the query result directly, without the FILE_NAME adjustment the
            // filtered path applies.
            if (excludedIds.isEmpty()) {
                return songs;
            }
            int maxExclude = excludedIds.size();
            List<Song> encodedSongs = new ArrayList<>();
            for (Song song : songs) {
                if (maxExclude <= 0) {
                    encodedSongs.add(song);
                } else {
                    if (excludedIds.contains(song.getCursorId())) {
                        maxExclude--;
                    } else {
                        encodedSongs.add(song);
                    }
                }
            }
            // Only the filtered path reorders numeric file names.
            if (songSort == SongSort.FILE_NAME) {
                return adjustAlphabeFileName(encodedSongs, isSortASC);
            } else {
                return encodedSongs;
            }
        }
        return new ArrayList<>();
    }

    /**
     * Raw SQL returning visible songs of the folder that are not yet in the given playlist. The
     * LEFT JOIN matches only joins of that playlist, so P.PlaylistId is NULL for songs outside it.
     * playlist is read without a null check.
     */
    public List<Song> getSongListInFolderWithOutPlaylist(AddSourceType type, Playlist playlist, Long idFolder, SongSort songSort,
                                                         boolean isSortASC) {
        if (isFirstTime) {
            isFirstTime = false;
            return songFrgList;
        }
        ignoreSongDuration = MusicUtils.getFilterDuration();
        if (mDaoSession == null) {
            return new ArrayList<>();
        }
        AbstractDao songDao = mDaoSession.getSongDao();
        if (songSort == null) {
            songSort = SongSort.NAME;
        }
        Property orderBy = null;
        if (songSort == SongSort.NAME) {
            orderBy = SongDao.Properties.Title;
        } else if (songSort == SongSort.ALBUM) {
            orderBy = SongDao.Properties.AlbumName;
        } else if (songSort == SongSort.ARTIST) {
            orderBy = SongDao.Properties.ArtistName;
        } else if (songSort == SongSort.DURATION) {
            orderBy = SongDao.Properties.Duration;
        } else if (songSort == SongSort.DATE_MODIFIED) {
            orderBy = SongDao.Properties.DateAdded;
        } else if (songSort == SongSort.ORDER_IN_ALBUM) {
            orderBy = SongDao.Properties.TrackNumber;
        } else if (songSort == SongSort.DATE_MODIFIED_REAL) {
            orderBy = SongDao.Properties.DateModified;
        } else if (songSort == SongSort.FILE_NAME) {
            orderBy = SongDao.Properties.NameFile;
        } else {
            orderBy = SongDao.Properties.TitleNum;
        }
        String orderBySql = " ORDER BY ";
        // type adds a leading sort key: album name for ALBUM, artist name for ARTIST, folder id
        // for FOLDER_MEDIA. Any other type keeps only " ORDER BY " followed by the chosen column.
        switch (type) {
            case ALBUM:
                orderBySql = " ORDER BY " + SongDao.Properties.AlbumName.columnName + " ASC, ";
                break;
            case ARTIST:
                orderBySql = " ORDER BY " + SongDao.Properties.ArtistName.columnName + " ASC, ";
                break;
            case FOLDER_MEDIA:
                orderBySql = " ORDER BY " + SongDao.Properties.FolderId.columnName + " ASC, ";
                break;
        }
        if (isSortASC) {
            // Sap xep cho cac file co ten bat dau so
            if (orderBy == SongDao.Properties.Title) {
                orderBySql += SongDao.Properties.TitleNum.columnName + " COLLATE LOCALIZED ASC , " + orderBy.columnName + " COLLATE LOCALIZED ASC";
            } else {
                orderBySql += orderBy.columnName + " COLLATE LOCALIZED ASC";
            }
        } else {
            // Sap xep cho cac file co ten bat dau so
            if (orderBy == SongDao.Properties.Title) {
                orderBySql += SongDao.Properties.TitleNum.columnName + " COLLATE LOCALIZED DESC , " + orderBy.columnName + " COLLATE LOCALIZED DESC";
            } else {
                orderBySql += orderBy.columnName + " COLLATE LOCALIZED DESC";
            }
        }

        // The playlist id, folder id and duration are concatenated into the SQL as numbers.
        String sql = "LEFT OUTER JOIN " + "JOIN_SONG_WITH_PLAY_LIST" + " P ON T." + SongDao.Properties.Id.columnName + " = P."
                + JoinSongWithPlayListDao.Properties.SongId.columnName + " AND P." + JoinSongWithPlayListDao.Properties.PlaylistId.columnName
                + " = " + playlist.getId() + " WHERE "
                + "( P." + JoinSongWithPlayListDao.Properties.PlaylistId.columnName + " != " + playlist.getId() + " OR P."
                + JoinSongWithPlayListDao.Properties.PlaylistId.columnName + " IS NULL ) "
                + "AND T." + SongDao.Properties.FolderId.columnName + " = " + idFolder
                + " AND T." + SongDao.Properties.Exclude.columnName + " = 0 AND T." + SongDao.Properties.Trash.columnName + " = 0 "
                + "AND T." + SongDao.Properties.Status.columnName + " = 0 "
                + "AND T." + SongDao.Properties.Duration.columnName + " > " + ignoreSongDuration
                + orderBySql;
        DebugLog.loge("query::: " + sql);

        List<Song> songs = songDao.queryRaw(sql, null);
        if (songFrgList != null && songFrgList.size() > 0) {
            songFrgList.clear();
        }
        return songs;
    }

    /**
     * Recently played songs: joins HISTORY on the song's cursor id, keeps visible songs with a
     * play count above 0, orders by TimePlayed newest first, and fetches at most HISTORY_LIMIT
     * rows. saveSongHistory gives new rows a count of 0, so only songs whose count
     * increasePlayCountSongHistory has raised appear here.
     */
    public List<Song> getSongListInHistory(SongSort songSort, boolean isSortASC) {
        if (mDaoSession == null) {
            return new ArrayList<>();
        }

        List<Song> songs;
        try {
            AbstractDao songDao = mDaoSession.getSongDao();
            QueryBuilder qb = songDao.queryBuilder().preferLocalizedStringOrder();
            qb.where(SongDao.Properties.Exclude.eq(false),
                    SongDao.Properties.Trash.eq(false),
                    SongDao.Properties.Status.eq(0));

            Join jsw = qb.join(SongDao.Properties.CursorId, History.class, HistoryDao.Properties.SongId).where(HistoryDao.Properties.PlayCount.gt(0));
            // The ordering uses the join alias because TimePlayed is a HISTORY column, not a SONG
            // column.
            String order = jsw.getTablePrefix() + ".\"" + HistoryDao.Properties.TimePlayed.columnName + "\" ";
            order += "DESC";
            qb.orderRaw(order);
            qb = qb.limit(HISTORY_LIMIT);
            songs = qb.build().list();

            // Short songs are removed after the row limit, so the result can hold fewer than
            // HISTORY_LIMIT songs even when more history exists.
            MusicUtils.removeShortSongs(songs);
        } catch (Exception ignored) {
            songs = new ArrayList<>();
        }

        return songs;
    }

    /**
     * Raw SQL joining SONG and HISTORY on cursor id, for visible songs with a play count above 0
     * and, when the filter is set, a Duration at least the filter. Rows are ordered by play count,
     * highest first, with no row cap.
     */
    public List<Song> getSongListMostPlayed() {
        if (mDaoSession == null) {
            return new ArrayList<>();
        }

        List<Song> songs = new ArrayList<>();
        if (mDaoSession != null) {
            StringBuilder sqlGreenGao = new StringBuilder();
            sqlGreenGao.append("select ");
            sqlGreenGao.append("SONG");
            sqlGreenGao.append(".*, ");
            sqlGreenGao.append("HISTORY");
            sqlGreenGao.append(".");
            sqlGreenGao.append(HistoryDao.Properties.PlayCount.columnName);
            sqlGreenGao.append(" as ");
            // The alias lets the loop read the play count by name next to the SONG columns.
            sqlGreenGao.append("PLAY_COUNT");
            sqlGreenGao.append(" ");
            sqlGreenGao.append("from( ");
            sqlGreenGao.append("SONG");
            sqlGreenGao.append(" INNER JOIN ");
            sqlGreenGao.append("HISTORY");
            sqlGreenGao.append(" on ");
            sqlGreenGao.append("SONG").append(".").append(SongDao.Properties.CursorId.columnName);
            sqlGreenGao.append(" = ");
            sqlGreenGao.append("HISTORY").append(".").append(HistoryDao.Properties.SongId.columnName);
            sqlGreenGao.append(" ) ");
            sqlGreenGao.append("where ");
            sqlGreenGao.append("SONG").append(".").append(SongDao.Properties.Status.columnName).append("=0");
            sqlGreenGao.append(" and ");
            sqlGreenGao.append("SONG").append(".").append(SongDao.Properties.Trash.columnName).append("=0");
            sqlGreenGao.append(" and ");
            sqlGreenGao.append("SONG").append(".").append(SongDao.Properties.Exclude.columnName).append("=0");
            sqlGreenGao.append(" and ");
            sqlGreenGao.append("HISTORY").append(".").append(HistoryDao.Properties.PlayCount.columnName).append(">0 ");
            ignoreSongDuration = MusicUtils.getFilterDuration();
            if (ignoreSongDuration > 0) {
                sqlGreenGao.append("and ");
                sqlGreenGao.append("SONG").append(".").append(SongDao.Properties.Duration.columnName).append(">=").append(ignoreSongDuration).append(" ");
            }
            sqlGreenGao.append("order by ").append("HISTORY").append(".").append(HistoryDao.Properties.PlayCount.columnName).append(" DESC");

            Cursor cursor = null;
            try {
                cursor = mDaoSession.getDatabase().rawQuery(sqlGreenGao.toString(), null);
                AbstractDao songDao = mDaoSession.getSongDao();
                while (cursor.moveToNext()) {
                    // Each row is copied by column name into a new Song that the DAO does not
                    // track, so changing it does not touch the session cache.
                    Song song = new Song();
                    song.setId(cursor.getLong(cursor.getColumnIndexOrThrow(SongDao.Properties.Id.columnName)));
                    song.setCursorId(cursor.getInt(cursor.getColumnIndexOrThrow(SongDao.Properties.CursorId.columnName)));
                    song.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(SongDao.Properties.Title.columnName)));
                    song.setAlbumName(cursor.getString(cursor.getColumnIndexOrThrow(SongDao.Properties.AlbumName.columnName)));
                    song.setArtistName(cursor.getString(cursor.getColumnIndexOrThrow(SongDao.Properties.ArtistName.columnName)));
                    song.setDuration(cursor.getLong(cursor.getColumnIndexOrThrow(SongDao.Properties.Duration.columnName)));
                    song.setTrackNumber(cursor.getInt(cursor.getColumnIndexOrThrow(SongDao.Properties.TrackNumber.columnName)));
                    song.setYear(cursor.getInt(cursor.getColumnIndexOrThrow(SongDao.Properties.Year.columnName)));
                    song.setDateModified(cursor.getLong(cursor.getColumnIndexOrThrow(SongDao.Properties.DateModified.columnName)));
                    song.setDateAdded(cursor.getLong(cursor.getColumnIndexOrThrow(SongDao.Properties.DateAdded.columnName)));
                    song.setAlbumId(cursor.getLong(cursor.getColumnIndexOrThrow(SongDao.Properties.AlbumId.columnName)));
                    song.setArtistId(cursor.getInt(cursor.getColumnIndexOrThrow(SongDao.Properties.ArtistId.columnName)));
                    song.setGenreName(cursor.getString(cursor.getColumnIndexOrThrow(SongDao.Properties.GenreName.columnName)));
                    song.setGenreId(cursor.getLong(cursor.getColumnIndexOrThrow(SongDao.Properties.GenreId.columnName)));
                    // Booleans are stored as integers, so any non-zero value reads as true.
                    song.setOutStore(cursor.getInt(cursor.getColumnIndexOrThrow(SongDao.Properties.IsOutStore.columnName)) != 0);
                    song.setData(cursor.getString(cursor.getColumnIndexOrThrow(SongDao.Properties.Data.columnName)));
                    song.setNameFile(cursor.getString(cursor.getColumnIndexOrThrow(SongDao.Properties.NameFile.columnName)));
                    song.setExcludeOnlySongList(cursor.getInt(cursor.getColumnIndexOrThrow(SongDao.Properties.ExcludeOnlySongList.columnName)) != 0);
                    song.setExclude(cursor.getInt(cursor.getColumnIndexOrThrow(SongDao.Properties.Exclude.columnName)) != 0);
                    song.setFolderId(cursor.getLong(cursor.getColumnIndexOrThrow(SongDao.Properties.FolderId.columnName)));
                    song.setCphoto(cursor.getInt(cursor.getColumnIndexOrThrow(SongDao.Properties.Cphoto.columnName)) != 0);
                    song.setTrash(cursor.getInt(cursor.getColumnIndexOrThrow(SongDao.Properties.Trash.columnName)) != 0);
                    song.setTimeGoTrash(cursor.getLong(cursor.getColumnIndexOrThrow(SongDao.Properties.TimeGoTrash.columnName)));
                    song.setStatus(cursor.getInt(cursor.getColumnIndexOrThrow(SongDao.Properties.Status.columnName)));
                    song.setLastUdStatus(cursor.getLong(cursor.getColumnIndexOrThrow(SongDao.Properties.LastUdStatus.columnName)));
                    song.setPhotoName(cursor.getString(cursor.getColumnIndexOrThrow(SongDao.Properties.PhotoName.columnName)));
                    song.setCustomPhotoLastModified(cursor.getLong(cursor.getColumnIndexOrThrow(SongDao.Properties.CustomPhotoLastModified.columnName)));
                    song.setTitleNum(cursor.getInt(cursor.getColumnIndexOrThrow(SongDao.Properties.TitleNum.columnName)));
                    // getColumnIndex returns -1 when the alias is missing, which gives a count of
                    // 0.
                    int playCountIndex = cursor.getColumnIndex("PLAY_COUNT");
                    song.setPlayCount(playCountIndex > -1 ? cursor.getLong(playCountIndex) : 0);

                    songs.add(song);
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
        return songs;
    }

    /**
     * Builder-based variant: the same join and visibility filters, ordered by play count and
     * capped at HISTORY_LIMIT. Short songs are removed afterwards, and each song's play count is
     * then copied from getPlayCountMap by cursor id. Any error is logged and gives an empty list.
     */
    public List<Song> getSongListMostPlayed_old() {
        List<Song> songs;
        if (mDaoSession == null)
            return new ArrayList<>();
        try {
            AbstractDao songDao = mDaoSession.getSongDao();
            QueryBuilder qb = songDao.queryBuilder().preferLocalizedStringOrder();
            qb.where(SongDao.Properties.Exclude.eq(false),
                    SongDao.Properties.Trash.eq(false),
                    SongDao.Properties.Status.eq(0));

            Join jsw = qb.join(SongDao.Properties.CursorId, History.class, HistoryDao.Properties.SongId).where(HistoryDao.Properties.PlayCount.gt(0));

            String order = jsw.getTablePrefix() + ".\"" + HistoryDao.Properties.PlayCount.columnName + "\" ";
            order += "DESC";
            qb.orderRaw(order);
            qb = qb.limit(HISTORY_LIMIT);
            songs = qb.build().list();

            MusicUtils.removeShortSongs(songs);

            Map<Integer, Long> playCountMap = getPlayCountMap();
            // Example: a map with 2 entries and songs with cursor ids 3 (in the map), 5 and 7 (in
            // the map): counts are set on 3 and 7, then the loop breaks.
            int remainCount = playCountMap.size();
            if (remainCount > 0) {
                for (Song song : songs) {
                    int cursorId = song.getCursorId();
                    if (playCountMap.containsKey(cursorId) && playCountMap.get(cursorId) != null) {
                        song.setPlayCount(playCountMap.get(cursorId));
                        remainCount--;
                        if (remainCount <= 0) {
                            break;
                        }
                    }
                }
            }

            return songs;
        } catch (Exception e) {
            DebugLog.loge(e);
            return new ArrayList<>();
        }
    }

    /**
     * Get a list of song for a artist
     */
    public List<Song> getSongListOfArtist(String artistName, SongSort songSort, boolean isSortASC) {
        // Songs of one artist filtered for visibility and duration. Every row shares the artist
        // name, so an ARTIST sort would not order anything and is replaced by NAME.
        ignoreSongDuration = MusicUtils.getFilterDuration();
        if (mDaoSession == null)
            return new ArrayList<>();
        AbstractDao songDao = mDaoSession.getSongDao();
        if (songSort == null || songSort == SongSort.ARTIST) {
            songSort = SongSort.NAME;
        }
        Property orderBy = null;
        if (songSort == SongSort.NAME) {
            orderBy = SongDao.Properties.Title;
        } else if (songSort == SongSort.ALBUM) {
            orderBy = SongDao.Properties.AlbumName;
        } else if (songSort == SongSort.ARTIST) {
            orderBy = SongDao.Properties.ArtistName;
        } else if (songSort == SongSort.DURATION) {
            orderBy = SongDao.Properties.Duration;
        } else if (songSort == SongSort.DATE_MODIFIED) {
            orderBy = SongDao.Properties.DateAdded;
        } else if (songSort == SongSort.ORDER_IN_ALBUM) {
            orderBy = SongDao.Properties.TrackNumber;
        } else if (songSort == SongSort.DATE_MODIFIED_REAL) {
            orderBy = SongDao.Properties.DateModified;
        } else if (songSort == SongSort.FILE_NAME){
            orderBy = SongDao.Properties.NameFile;
        }
        QueryBuilder queryBuilder = songDao.queryBuilder()
                .preferLocalizedStringOrder();
        if (ignoreSongDuration == 0) {
            queryBuilder = queryBuilder.where(SongDao.Properties.Exclude.eq(false),
                    SongDao.Properties.Trash.eq(false),
                    SongDao.Properties.Status.eq(0),
                    SongDao.Properties.ArtistName.eq(artistName));
        } else {
            queryBuilder = queryBuilder.where(SongDao.Properties.Exclude.eq(false),
                    SongDao.Properties.Trash.eq(false),
                    SongDao.Properties.Status.eq(0),
                    SongDao.Properties.ArtistName.eq(artistName),
                    SongDao.Properties.Duration.ge(ignoreSongDuration));
        }
        if (isSortASC) {
            if (orderBy == SongDao.Properties.Title) {
                queryBuilder = queryBuilder.orderAsc(SongDao.Properties.TitleNum).orderAsc(orderBy);
            } else {
                queryBuilder = queryBuilder.orderAsc(orderBy);
            }
        } else {
            if (orderBy == SongDao.Properties.Title) {
                queryBuilder = queryBuilder.orderDesc(SongDao.Properties.TitleNum).orderDesc(orderBy);
            } else {
                queryBuilder = queryBuilder.orderDesc(orderBy);
            }
        }
        // For an ALBUM sort, TrackNumber ascending is added as a second key, so each album's
        // tracks stay in order.
        if (songSort == SongSort.ALBUM) {
            queryBuilder.orderAsc(SongDao.Properties.TrackNumber);
        }
        List<Song> song = queryBuilder.build().list();
        // FILE_NAME results are reordered for numeric file names.
        if (songSort == SongSort.FILE_NAME) {
            return adjustAlphabeFileName(song, isSortASC);
        } else {
            return song;
        }
    }

    /**
     * Get a list of song for a genre
     */
    public List<Song> getSongListOfGenre(String genreName, SongSort songSort, boolean isSortASC) {
        // Songs of one genre filtered for visibility and duration; a null sort becomes NAME.
        ignoreSongDuration = MusicUtils.getFilterDuration();
        if (mDaoSession == null)
            return new ArrayList<>();

        AbstractDao songDao = mDaoSession.getSongDao();
        if (songSort == null) {
            songSort = SongSort.NAME;
        }
        Property orderBy = null;
        if (songSort == SongSort.NAME) {
            orderBy = SongDao.Properties.Title;
        } else if (songSort == SongSort.ALBUM) {
            orderBy = SongDao.Properties.AlbumName;
        } else if (songSort == SongSort.ARTIST) {
            orderBy = SongDao.Properties.ArtistName;
        } else if (songSort == SongSort.DURATION) {
            orderBy = SongDao.Properties.Duration;
        } else if (songSort == SongSort.DATE_MODIFIED) {
            orderBy = SongDao.Properties.DateAdded;
        } else if (songSort == SongSort.ORDER_IN_ALBUM) {
            orderBy = SongDao.Properties.TrackNumber;
        } else if (songSort == SongSort.DATE_MODIFIED_REAL) {
            orderBy = SongDao.Properties.DateModified;
        } else if (songSort == SongSort.FILE_NAME){
            orderBy = SongDao.Properties.NameFile;
        }
        QueryBuilder queryBuilder = songDao.queryBuilder()
                .preferLocalizedStringOrder();
        if (ignoreSongDuration == 0) {
            queryBuilder = queryBuilder.where(SongDao.Properties.Exclude.eq(false),
                    SongDao.Properties.Trash.eq(false),
                    SongDao.Properties.Status.eq(0),
                    SongDao.Properties.GenreName.eq(genreName));
        } else {
            queryBuilder = queryBuilder.where(SongDao.Properties.Exclude.eq(false),
                    SongDao.Properties.Trash.eq(false),
                    SongDao.Properties.Status.eq(0),
                    SongDao.Properties.GenreName.eq(genreName),
                    SongDao.Properties.Duration.ge(ignoreSongDuration));
        }
        if (isSortASC) {
            if (orderBy == SongDao.Properties.Title) {
                queryBuilder = queryBuilder.orderAsc(SongDao.Properties.TitleNum).orderAsc(orderBy);
            } else {
                queryBuilder = queryBuilder.orderAsc(orderBy);
            }
        } else {
            if (orderBy == SongDao.Properties.Title) {
                queryBuilder = queryBuilder.orderDesc(SongDao.Properties.TitleNum).orderDesc(orderBy);
            } else {
                queryBuilder = queryBuilder.orderDesc(orderBy);
            }
        }
        // For an ALBUM sort, TrackNumber ascending is added as a second key, as in
        // getSongListOfArtist.
        if (songSort == SongSort.ALBUM) {
            queryBuilder.orderAsc(SongDao.Properties.TrackNumber);
        }
        List<Song> song = queryBuilder.build().list();
        if (songSort == SongSort.FILE_NAME) {
            return adjustAlphabeFileName(song, isSortASC);
        } else {
            return song;
        }
    }

    /**
     * Visible songs of the playlist, joined by the song's row id and filtered by the duration when
     * it is set. MANUAL orders by the join rows' Pos in SQL and then copies each join's Pos onto
     * its song as posInPlaylist. Only the MANUAL path removes short songs, and only the FILE_NAME
     * path adjusts numeric file names.
     */
    public List<Song> getSongListOfPlaylist(Long idPlaylist, SongSort songSort, boolean isSortASC) {
        if (mDaoSession != null) {
            AbstractDao songDao = mDaoSession.getSongDao();
            if (songSort == null) {
                songSort = SongSort.NAME;
            }
            // This mapping has no ORDER_IN_ALBUM entry, so that sort leaves orderBy null and the
            // rows come in query order.
            Property orderBy = null;
            if (songSort == SongSort.NAME) {
                orderBy = SongDao.Properties.Title;
            } else if (songSort == SongSort.ALBUM) {
                orderBy = SongDao.Properties.AlbumName;
            } else if (songSort == SongSort.ARTIST) {
                orderBy = SongDao.Properties.ArtistName;
            } else if (songSort == SongSort.DURATION) {
                orderBy = SongDao.Properties.Duration;
            } else if (songSort == SongSort.DATE_MODIFIED) {
                orderBy = SongDao.Properties.DateAdded;
            } else if (songSort == SongSort.DATE_MODIFIED_REAL) {
                orderBy = SongDao.Properties.DateModified;
            } else if (songSort == SongSort.FILE_NAME){
                orderBy = SongDao.Properties.NameFile;
            }
            QueryBuilder qb = songDao.queryBuilder()
                    .preferLocalizedStringOrder();
            List<WhereCondition> listWhere = new ArrayList<>();
            listWhere.add(SongDao.Properties.Exclude.eq(false));
            listWhere.add(SongDao.Properties.Trash.eq(false));
            ignoreSongDuration = MusicUtils.getFilterDuration();
            if (ignoreSongDuration > 0) {
                listWhere.add(SongDao.Properties.Duration.ge(ignoreSongDuration));
            }
            qb =
                    qb.where(SongDao.Properties.Status.eq(0), listWhere.toArray(new WhereCondition[0]));
            // The Join is kept for its table prefix, which the manual ordering below needs.
            Join jsw = qb.join(JoinSongWithPlayList.class, JoinSongWithPlayListDao.Properties.SongId)
                    .where(JoinSongWithPlayListDao.Properties.PlaylistId.eq(idPlaylist));
            if (songSort != SongSort.MANUAL) {
                if (orderBy != null) {
                    if (isSortASC) {
                        if (orderBy == SongDao.Properties.Title) {
                            qb = qb.orderAsc(SongDao.Properties.TitleNum).orderAsc(orderBy);
                        } else {
                            qb = qb.orderAsc(orderBy);
                        }
                    } else {
                        if (orderBy == SongDao.Properties.Title) {
                            qb = qb.orderDesc(SongDao.Properties.TitleNum).orderDesc(orderBy);
                        } else {
                            qb = qb.orderDesc(orderBy);
                        }
                    }
                }
            } else { // Sort manual
                String strOrder = jsw.getTablePrefix();
                // Builds alias."Pos column" followed by ASC or DESC.
                String order = strOrder + ".\"" + JoinSongWithPlayListDao.Properties.Pos.columnName + "\" ";
                if (isSortASC) {
                    order += "ASC";
                } else {
                    order += "DESC";
                }
                qb.orderRaw(order);
            }
            List<Song> songs = qb.build().list();
            if (songSort != SongSort.MANUAL) {
                if (songSort == SongSort.FILE_NAME) {
                    return adjustAlphabeFileName(songs, isSortASC);
                } else {
                    return songs;
                }
            } else {
                AbstractDao joinSongWithPlayListDao = mDaoSession.getJoinSongWithPlayListDao();
                // The join rows are read again by playlist id so each song can receive its Pos
                // value.
                List<JoinSongWithPlayList> joinedSifa = joinSongWithPlayListDao.queryBuilder()
                        .where(JoinSongWithPlayListDao.Properties.PlaylistId.eq(idPlaylist))
                        .list();
                HashMap<Long, JoinSongWithPlayList> joinedSifaMap = new HashMap<>();
                for (JoinSongWithPlayList joinedSi : joinedSifa) {
                    // A song that is in the playlist twice keeps the last join loaded for its id.
                    joinedSifaMap.put(joinedSi.getSongId(), joinedSi);
                }
                JoinSongWithPlayList save;
                for (Song song : songs) {
                    save = joinedSifaMap.get(song.getId());
                    if (save != null) {
                        song.setPosInPlaylist(save.getPos());
                    } else {
                        // Songs without a join entry in the map get position 0.
                        song.setPosInPlaylist(0);
                    }
                }
                MusicUtils.removeShortSongs(songs);
                return songs;
            }
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Trashed, non-excluded Status 0 songs, filtered by the duration when it is set and, when
     * timeGoTrash is above 0, only those trashed at or after that time. putSongsToTrash stores
     * that time in seconds. They are sorted by the chosen TrashSort column.
     */
    public List<Song> getSongListOfTrash(TrashSort songSort, boolean isSortASC, long timeGoTrash) {
        long curTime = System.currentTimeMillis();
        List<Song> songs;
        ignoreSongDuration = MusicUtils.getFilterDuration();
        if (mDaoSession != null) {
            AbstractDao songDao = mDaoSession.getSongDao();
            Property orderBy = null;
            if (songSort == TrashSort.NAME) {
                orderBy = SongDao.Properties.Title;
            } else if (songSort == TrashSort.ALBUM) {
                orderBy = SongDao.Properties.AlbumName;
            } else if (songSort == TrashSort.ARTIST) {
                orderBy = SongDao.Properties.ArtistName;
            } else if (songSort == TrashSort.DURATION) {
                orderBy = SongDao.Properties.Duration;
            } else if (songSort == TrashSort.TIME_DELETION) {
                orderBy = SongDao.Properties.TimeGoTrash;
            }

            List<WhereCondition> listWhere = new ArrayList<>();
            listWhere.add(SongDao.Properties.Exclude.eq(false));
            listWhere.add(SongDao.Properties.Trash.eq(true));
            if (ignoreSongDuration > 0) {
                listWhere.add(SongDao.Properties.Duration.ge(ignoreSongDuration));
            }
            if (timeGoTrash > 0L) {
                listWhere.add(SongDao.Properties.TimeGoTrash.ge(timeGoTrash));
            }

            QueryBuilder queryBuilder = songDao.queryBuilder()
                    .preferLocalizedStringOrder()
                    .where(SongDao.Properties.Status.eq(0), listWhere.toArray(new WhereCondition[0]));
            if (isSortASC) {
                queryBuilder = queryBuilder.orderAsc(orderBy);
            } else {
                queryBuilder = queryBuilder.orderDesc(orderBy);
            }
            songs = queryBuilder.build().list();

            // The log message repeats the text used by getSongList.
            Log.d(TAG, "getSongList(songSort) time: " + (System.currentTimeMillis() - curTime));
        } else {
            return new ArrayList<>();
        }
        return songs;
    }

    /**
     * Raw SQL over all visible songs that have no audio book row. sortFrom picks a leading sort
     * key, as in getSongListInFolderWithOutPlaylist, and the duration test is strictly greater.
     */
    public List<Song> getSongListWithOutInAudioBook(AddSourceType sortFrom,
                                                    SongSort songSort,
                                                    boolean isSortASC) {
        if (isFirstTime) {
            isFirstTime = false;
            return songFrgList;
        }
        ignoreSongDuration = MusicUtils.getFilterDuration();
        if (mDaoSession == null) {
            return new ArrayList<>();
        }
        AbstractDao songDao = mDaoSession.getSongDao();
        if (songSort == null) {
            songSort = SongSort.NAME;
        }
        Property orderBy = null;
        if (songSort == SongSort.NAME) {
            orderBy = SongDao.Properties.Title;
        } else if (songSort == SongSort.ALBUM) {
            orderBy = SongDao.Properties.AlbumName;
        } else if (songSort == SongSort.ARTIST) {
            orderBy = SongDao.Properties.ArtistName;
        } else if (songSort == SongSort.DURATION) {
            orderBy = SongDao.Properties.Duration;
        } else if (songSort == SongSort.DATE_MODIFIED) {
            orderBy = SongDao.Properties.DateAdded;
        } else if (songSort == SongSort.ORDER_IN_ALBUM) {
            orderBy = SongDao.Properties.TrackNumber;
        } else if (songSort == SongSort.DATE_MODIFIED_REAL) {
            orderBy = SongDao.Properties.DateModified;
        } else if (songSort == SongSort.FILE_NAME) {
            orderBy = SongDao.Properties.NameFile;
        } else {
            orderBy = SongDao.Properties.TitleNum;
        }
        String orderStatement = " ORDER BY ";
        switch (sortFrom) {
            case ALBUM:
                orderStatement = " ORDER BY " + SongDao.Properties.AlbumName.columnName + " ASC, ";
                break;
            case ARTIST:
                orderStatement = " ORDER BY " + SongDao.Properties.ArtistName.columnName + " ASC, ";
                break;
            case FOLDER_MEDIA:
                orderStatement = " ORDER BY " + SongDao.Properties.FolderId.columnName + " ASC, ";
                break;
        }
        if (isSortASC) {
            // Sap xep cho cac file co ten bat dau so
            if (orderBy == SongDao.Properties.Title) {
                orderStatement += SongDao.Properties.TitleNum.columnName + " COLLATE LOCALIZED ASC , " + orderBy.columnName + " COLLATE LOCALIZED ASC";
            } else {
                orderStatement += orderBy.columnName + " COLLATE LOCALIZED ASC";
            }
        } else {
            // Sap xep cho cac file co ten bat dau so
            if (orderBy == SongDao.Properties.Title) {
                orderStatement += SongDao.Properties.TitleNum.columnName + " COLLATE LOCALIZED DESC , " + orderBy.columnName + " COLLATE LOCALIZED DESC";
            } else {
                orderStatement += orderBy.columnName + " COLLATE LOCALIZED DESC";
            }
        }

        // The audio book LEFT JOIN leaves TrackId NULL exactly for songs without an audio book
        // row, and the WHERE keeps only those.
        String sql = "LEFT OUTER JOIN " + "AUDIO_BOOK" + " ON " + SongDao.Properties.CursorId.columnName + " = "
                + AudioBookDao.Properties.TrackId.columnName + " "
                + "WHERE " + AudioBookDao.Properties.TrackId.columnName + " IS NULL AND "
                + SongDao.Properties.Exclude.columnName + " = 0 AND " + SongDao.Properties.Trash.columnName + " = 0 AND T."
                + SongDao.Properties.Status.columnName + " = 0 "
                + "AND " + SongDao.Properties.Duration.columnName + " > " + ignoreSongDuration
                + orderStatement;
        DebugLog.loge("query::: " + sql);
        List<Song> songs = songDao.queryRaw(sql, null);
        if (songFrgList != null && songFrgList.size() > 0) {
            songFrgList.clear();
        }
        return songs;
    }

    /**
     * All visible songs not already in the playlist. This is the same SQL as
     * getSongListInFolderWithOutPlaylist without the FolderId condition.
     */
    public List<Song> getSongListWithOutPlaylist(AddSourceType type, Playlist playlist, SongSort songSort, boolean isSortASC) {
        if (isFirstTime) {
            isFirstTime = false;
            return songFrgList;
        }

        ignoreSongDuration = MusicUtils.getFilterDuration();
        if (mDaoSession == null)
            return new ArrayList<>();
        AbstractDao songDao = mDaoSession.getSongDao();
        if (songSort == null) {
            songSort = SongSort.NAME;
        }
        Property orderBy = null;
        if (songSort == SongSort.NAME) {
            orderBy = SongDao.Properties.Title;
        } else if (songSort == SongSort.ALBUM) {
            orderBy = SongDao.Properties.AlbumName;
        } else if (songSort == SongSort.ARTIST) {
            orderBy = SongDao.Properties.ArtistName;
        } else if (songSort == SongSort.DURATION) {
            orderBy = SongDao.Properties.Duration;
        } else if (songSort == SongSort.DATE_MODIFIED) {
            orderBy = SongDao.Properties.DateAdded;
        } else if (songSort == SongSort.ORDER_IN_ALBUM) {
            orderBy = SongDao.Properties.TrackNumber;
        } else if (songSort == SongSort.DATE_MODIFIED_REAL) {
            orderBy = SongDao.Properties.DateModified;
        } else if (songSort == SongSort.FILE_NAME) {
            orderBy = SongDao.Properties.NameFile;
        } else {
            orderBy = SongDao.Properties.TitleNum;
        }
        String orderBySql = " ORDER BY ";
        switch (type) {
            case ALBUM:
                orderBySql = " ORDER BY " + SongDao.Properties.AlbumName.columnName + " ASC, ";
                break;
            case ARTIST:
                orderBySql = " ORDER BY " + SongDao.Properties.ArtistName.columnName + " ASC, ";
                break;
            case FOLDER_MEDIA:
                orderBySql = " ORDER BY " + SongDao.Properties.FolderId.columnName + " ASC, ";
                break;
        }
        if (isSortASC) {
            // Sap xep cho cac file co ten bat dau so
            if (orderBy == SongDao.Properties.Title) {
                orderBySql += SongDao.Properties.TitleNum.columnName + " COLLATE LOCALIZED ASC, " + orderBy.columnName + " COLLATE LOCALIZED ASC";
            } else {
                orderBySql += orderBy.columnName + " COLLATE LOCALIZED ASC";
            }
        } else {
            // Sap xep cho cac file co ten bat dau so
            if (orderBy == SongDao.Properties.Title) {
                orderBySql += SongDao.Properties.TitleNum.columnName + " COLLATE LOCALIZED DESC , " + orderBy.columnName + " COLLATE LOCALIZED DESC";
            } else {
                orderBySql += orderBy.columnName + " COLLATE LOCALIZED DESC";
            }
        }

        // The join condition includes the playlist id, so joins to other playlists do not hide a
        // song.
        String sql = "LEFT OUTER JOIN " + "JOIN_SONG_WITH_PLAY_LIST" + " P ON T." + SongDao.Properties.Id.columnName + " = P."
                + JoinSongWithPlayListDao.Properties.SongId.columnName + " AND P." + JoinSongWithPlayListDao.Properties.PlaylistId.columnName
                + " = " + playlist.getId() + " WHERE "
                + "( P." + JoinSongWithPlayListDao.Properties.PlaylistId.columnName + " != " + playlist.getId() + " OR P."
                + JoinSongWithPlayListDao.Properties.PlaylistId.columnName + " IS NULL ) "
                + "AND T." + SongDao.Properties.Exclude.columnName + " = 0 AND T." + SongDao.Properties.Trash.columnName + " = 0 "
                + "AND T." + SongDao.Properties.Status.columnName + " = 0 "
                + "AND T." + SongDao.Properties.Duration.columnName + " > " + ignoreSongDuration
                + orderBySql;

        List<Song> songs = songDao.queryRaw(sql, null);
        if (songFrgList != null && songFrgList.size() > 0) {
            songFrgList.clear();
        }

        return songs;
    }

    /**
     * Creates the favorites playlist if it is missing, which posts PLAYLIST_LIST_CHANGED, then
     * returns the built-in lists.
     */
    public List<Playlist> getSysPlaylistList() {
        List<Playlist> playLists = new ArrayList<>();
        if (getFavoritesPlaylist() == null) {
            saveFavoritesPlaylist();
        }
        Playlist favoritesPlaylist = getFavoritesPlaylist();
        // Each add at index 0 pushes the earlier entries right, so the final order is Favorites,
        // Most played, Recently added, Recently played.
        playLists.add(0, DefaultPlaylists.getRecentlyPlayed(mContext));
        playLists.add(0, DefaultPlaylists.getRecentlyAdded(mContext));
        playLists.add(0, DefaultPlaylists.getMostPlayed(mContext));
        if (favoritesPlaylist != null) {
            playLists.add(0, favoritesPlaylist);
        }
        return playLists;
    }

    /**
     * Get the the folder of a specific song
     */
    public Folder getTheFolderOfSong(Song song) {
        // Takes the parent directory of the song's file path and looks the folder up by that path,
        // but only when the directory exists on disk.
        if (mDaoSession == null || song == null) {
            return null;
        } else {
            File file = new File(song.getData());
            File fileFolder = file.getParentFile();
            if (fileFolder.exists()) {
                return getFolderByPath(fileFolder.getPath());
            } else {
                return null;
            }
        }
    }

    /**
     * Include the songs with the given ids.
     */
    public void includeSongByIds(List<Integer> sorts, Function1 onRepose) {
        // Removes the ids from the stored excluded list first. It then reloads the candidate songs
        // outside the excluded folders and re-includes those whose cursor id is in sorts. The
        // callback receives true when there is no candidate, the includeSongs result otherwise,
        // and false without a session or with an empty list. sorts must not be null.
        if (mDaoSession != null && sorts.size() > 0) {
            ExcludeHelper.removeExcludedSongIds(mContext, sorts);
            // Songs in folders that were excluded as a whole are left out by the FolderId NOT IN
            // condition, so including a song id does not show a song of a hidden folder.
            List<Long> pathFolders = getListFolderIdByPaths(ExcludeHelper.getExcludedFolders(mContext));
            List<Song> susSongs = mDaoSession.getSongDao().queryBuilder()
                    .where(SongDao.Properties.Exclude.eq(true), SongDao.Properties.Trash.eq(false), SongDao.Properties.FolderId.notIn(pathFolders))
                    .build().list();
            if (ListUtils.isEmpty(susSongs)) {
                boolean include = true;
                ExcludeHelper.notifySongListChanged();
                if (onRepose != null) {
                    onRepose.invoke(include);
                }
                return;
            }
            // getFinalExcludeSongList narrows the candidates to songs whose cursor id is in sorts;
            // when none match, includeSongs receives an empty list and returns false.
            boolean result = includeSongs(getFinalExcludeSongList(sorts, susSongs));
            if (onRepose != null) {
                onRepose.invoke(result);
            }
        } else {
            if (onRepose != null) {
                onRepose.invoke(false);
            }
        }
    }

    /**
     * Opposite of excludeSongs: sets Exclude to false and ExcludeOnlySongList to true.
     * ExcludeHelper.notifySongListChanged() runs on every path, including the early false return.
     */
    public boolean includeSongs(List<Song> songs) {
        if (mDaoSession == null || songs == null || songs.isEmpty()) {
            DebugLog.logi("Dao session or songs is null");
            ExcludeHelper.notifySongListChanged();
            return false;
        }
        for (Song song : songs) {
            song.setExclude(false);
            song.setExcludeOnlySongList(true);
        }
        // All songs are written in one transaction; they are updated, so they need row ids.
        mDaoSession.getSongDao().updateInTx(songs);
        ExcludeHelper.notifySongListChanged();
        return true;
    }

    /**
     * Increase the play count of song with id songId.
     */
    public void increasePlayCountSongHistory(long songId) {
        // Creates a history row with count 1 and the current time, or raises the stored count by
        // one.
        if (mDaoSession == null) {
            return;
        }
        try {
            AbstractDao historyDao = mDaoSession.getHistoryDao();
            List<History> histories = historyDao.queryBuilder()
                    .limit(1)
                    .where(HistoryDao.Properties.SongId.eq(songId))
                    .build().list();
            History history = null;
            if (histories != null && histories.size() > 0) {
                history = histories.get(0);
            }
            // A new row also gets the current time as its played time.
            if (history == null) {
                History newHistory = new History(songId, System.currentTimeMillis(), 1L);
                historyDao.insert(newHistory);
            } else {
                // Example: a stored count of 4 is written as 5. The raw UPDATE matches on SongId,
                // so every row with that SongId gets the value, and TimePlayed is left unchanged.
                long playCount = history.getPlayCount() + 1;
                String sql = "update " + "HISTORY" + " set " + HistoryDao.Properties.PlayCount.columnName + "=?"
                        + " where " + HistoryDao.Properties.SongId.columnName + "=?";
                mDaoSession.getDatabase().execSQL(sql, new Object[]{
                        playCount, songId
                });
            }
            // MOSTPLAYED_LIST_UPDATED is posted on both paths.
            EventBus.getDefault().post(new EventMessage(EventType.MOSTPLAYED_LIST_UPDATED));
        } catch (Throwable ignored) {
            // On any Throwable the history DAO's cached entities are detached.
            if (mDaoSession.getHistoryDao() != null) {
                mDaoSession.getHistoryDao().detachAll();
            }
        }
    }

    /**
     * Gives the song the folder of its parent directory, creating the folder row when no row has
     * that path, then insertOrReplace writes the song by its primary key and SONG_LIST_CHANGED is
     * posted.
     */
    public void insertOrReplaceSong(Song song) {
        if (mDaoSession == null || song == null) {
            return;
        }
        File file = new File(song.getData());
        File fileFolder = file.getParentFile();
        // The folder id is set only when the parent directory exists on disk; otherwise the song
        // keeps the FolderId it already had.
        if (fileFolder.exists()) {
            Folder folder = getFolderByPath(fileFolder.getPath());
            if (folder == null) {
                folder = new Folder(fileFolder.getName(), fileFolder.getPath(), fileFolder.lastModified());
                // saveFolder inserts the new row, and greenDAO puts the generated id on this
                // Folder object, which is read next.
                saveFolder(folder);
            }
            song.setFolderId(folder.getId());
        }
        AbstractDao songDao = mDaoSession.getSongDao();
        songDao.detachAll();
        songDao.insertOrReplace(song);

        EventBus.getDefault().post(new EventMessage(EventType.SONG_LIST_CHANGED));
    }

    /**
     * Find out whether the folder path is excluded or not
     */
    public boolean isExcludeFolder(long folderId) {
        // True when the folder has at least one excluded, non-trashed song; false without a
        // session.
        if (mDaoSession != null) {
            AbstractDao folderDao = mDaoSession.getFolderDao();
            QueryBuilder qb = folderDao.queryBuilder().preferLocalizedStringOrder();
            // The FolderId condition on the joined song already limits the result to this folder.
            qb.join(Song.class, SongDao.Properties.FolderId)
                    .where(SongDao.Properties.Exclude.eq(true),
                            SongDao.Properties.Trash.eq(false),
                            SongDao.Properties.FolderId.eq(folderId));
            List<Folder> folders = qb.distinct().list();
            if (folders.size() > 0)
                return true;
            else
                return false;
        } else {
            return false;
        }
    }

    /**
     * Check if a folder path is exist or not at the app database
     */
    public boolean isExistFolder(String path) {
        // True when a folder row has this exact path. Without a session this returns true.
        if (mDaoSession != null) {
            AbstractDao folderDao = mDaoSession.getFolderDao();
            Folder folder = (Folder) folderDao.queryBuilder()
                    .limit(1)
                    .where(FolderDao.Properties.Path.eq(path))
                    .build().unique();
            return (folder != null);
        }
        return true;
    }

    /**
     * Check if a song is exist in the favorites or not
     */
    public boolean isExistSongInFavorites(long songId) {
        // False when there is no favorites playlist; a query error detaches the join cache and
        // also gives false.
        if (mDaoSession != null) {
            try {
                Playlist playlist = getFavoritesPlaylist();
                if (playlist == null) {
                    return false;
                }
                AbstractDao joinSongWithPlayListDao = mDaoSession.getJoinSongWithPlayListDao();
                List<JoinSongWithPlayList> song = joinSongWithPlayListDao.queryBuilder()
                        .where(JoinSongWithPlayListDao.Properties.SongId.eq(songId),
                                JoinSongWithPlayListDao.Properties.PlaylistId.eq(playlist.getId()))
                        .build().list();
                if (song != null && song.size() > 0) {
                    return true;
                }
            } catch (Exception ignored) {
                mDaoSession.getJoinSongWithPlayListDao().detachAll();
            }
        }
        return false;
    }

    /**
     * Check if a song is exist in history.
     */
    public boolean isExistSongInHistory(long songId) {
        // True when a history row exists for this id; false without a session.
        History history = null;
        if (mDaoSession != null) {
            history = (History) mDaoSession.getHistoryDao()
                    .queryBuilder().limit(1)
                    .where(HistoryDao.Properties.SongId.eq(songId))
                    .build().unique();
        }
        return (history != null);
    }

    /**
     * Check whether the song exist in the playlist
     *
     * @return true if exist, otherwise false
     */
    public boolean isExistSongInPlayList(long songId, long playlistId) {
        // Without a session this returns true, so addToFavorite skips its insert.
        if (mDaoSession == null) {
            return true;
        }
        AbstractDao joinSongWithPlayListDao = mDaoSession.getJoinSongWithPlayListDao();
        List<JoinSongWithPlayList> song = joinSongWithPlayListDao.queryBuilder()
                .where(JoinSongWithPlayListDao.Properties.SongId.eq(songId),
                        JoinSongWithPlayListDao.Properties.PlaylistId.eq(playlistId))
                .build().list();
        if (song != null && song.size() > 0)
            return true;
        else
            return false;
    }

    /**
     * Check if a song is exist in played position or not
     */
    public boolean isExistSongInPlayedPosition(long songId) {
        boolean existed = false;
        if (mDaoSession != null) {
            PlayedPosition playedPos = (PlayedPosition) mDaoSession.getPlayedPositionDao()
                    .queryBuilder().limit(1)
                    .where(PlayedPositionDao.Properties.SongId.eq(songId))
                    .build().unique();
            existed = playedPos != null;
        }
        return existed;
    }

    /**
     * Check if a song name is exist or not
     *
     * @return true if exist, otherwise false
     */
    public boolean isExistSongName(String textSearch) {
        // Exact title match; returns true without a session.
        if (mDaoSession != null) {
            AbstractDao songDao = mDaoSession.getSongDao();
            Song song = (Song) songDao.queryBuilder()
                    .limit(1)
                    .where(SongDao.Properties.Title.eq(textSearch))
                    .build().unique();
            return (song != null);
        } else {
            return true;
        }
    }

    /**
     * Check whether the folder table is empty or not
     *
     * @return true if empty, otherwise false
     */
    public boolean isFolderTableEmpty() {
        // False without a session, because an unknown table is not reported as empty.
        return mDaoSession != null && (mDaoSession.getFolderDao().count() == 0);
    }

    /**
     * Check whether music library is empty
     */
    public boolean isNoSongs() {
        // True only with a session and no visible songs; the filter is refreshed again inside
        // getBaseQueryBuilderSong.
        ignoreSongDuration = MusicUtils.getFilterDuration();
        return mDaoSession != null && (getBaseQueryBuilderSong().count() <= 0);
    }

    /**
     * Check whether the song table is empty or not
     *
     * @return true if empty, otherwise false
     */
    public boolean isSongTableEmpty() {
        // True without a session.
        boolean emptySongTable = true;
        if (mDaoSession != null) {
            emptySongTable = (mDaoSession.getSongDao().count() <= 0);
        }
        return emptySongTable;
    }

    /**
     * Marks the songs as trashed with the current time in seconds (milliseconds divided by 1000)
     * in one transaction. Rows and files stay, so restoreSongsOutTrash can undo it; no event is
     * posted. Example: 5500 ms is stored as 5.
     */
    public void putSongsToTrash(List<Song> songs) {
        if (mDaoSession != null) {
            AbstractDao songDao = mDaoSession.getSongDao();
            for (Song song : songs) {
                song.setTrash(true);
                song.setTimeGoTrash(System.currentTimeMillis() / 1000L);
            }
            songDao.updateInTx(songs);
        }
    }

    /**
     * Deletes the audio book row of this cursor id and posts AUDIO_BOOK_LIST_CHANGED.
     */
    public void removeSongInAudioBook(long trackId) {
        if (mDaoSession != null) {
            AudioBook audioBook = getAnAudioBook(trackId);
            AbstractDao audioBookDao = mDaoSession.getAudioBookDao();
            if (audioBookDao != null) {
                audioBookDao.delete(audioBook);
                EventMessage eventAudioBookChanged = new EventMessage(EventType.AUDIO_BOOK_LIST_CHANGED);
                EventBus.getDefault().post(eventAudioBookChanged);
            }
        }
    }

    /**
     * Remove a list of tracks from audio book
     */
    public void removeSongListFromAudioBook(List<Song> songList) {
        // Collects the rows matching each song's cursor id, deletes them in one transaction, and
        // posts AUDIO_BOOK_LIST_CHANGED only when something was removed.
        if (mDaoSession != null) {
            AbstractDao audioBookDao = mDaoSession.getAudioBookDao();
            List<AudioBook> audioBooksRemoved = new ArrayList<>();
            for (Song song : songList) {
                List<AudioBook> audioBookList = audioBookDao.queryBuilder()
                        .where(AudioBookDao.Properties.TrackId.eq(song.getCursorId()))
                        .build().list();
                if (audioBookList != null && audioBookList.size() > 0) {
                    audioBooksRemoved.addAll(audioBookList);
                }
            }
            if (audioBooksRemoved.size() > 0) {
                audioBookDao.deleteInTx(audioBooksRemoved);
                EventMessage eventAudioBookChanged = new EventMessage(EventType.AUDIO_BOOK_LIST_CHANGED);
                EventBus.getDefault().post(eventAudioBookChanged);
            }
        }
    }

    /**
     * Remove a list of tracks from playlist
     */
    public void removeSongListFromPlaylist(List<Song> songList, long playlistId) {
        // Collects the joins of each song's row id in this playlist, deletes them together, and
        // posts PLAYLIST_CHANGED with this playlist's id only when rows were removed.
        if (mDaoSession != null) {
            AbstractDao joinSongWithPlayListDao = mDaoSession.getJoinSongWithPlayListDao();
            List<JoinSongWithPlayList> deleteList = new ArrayList<>();
            for (Song song : songList) {
                List<JoinSongWithPlayList> joinedSongList = joinSongWithPlayListDao.queryBuilder()
                        .where(JoinSongWithPlayListDao.Properties.SongId.eq(song.getId()),
                                JoinSongWithPlayListDao.Properties.PlaylistId.eq(playlistId))
                        .build().list();
                if (joinedSongList != null && joinedSongList.size() > 0) {
                    deleteList.addAll(joinedSongList);
                }
            }
            if (deleteList.size() > 0) {
                joinSongWithPlayListDao.deleteInTx(deleteList);
                EventMessage rowsRemoved = new EventMessage(EventType.PLAYLIST_CHANGED);
                rowsRemoved.setPlaylistId(playlistId);
                EventBus.getDefault().post(rowsRemoved);
            }
        }
    }

    /**
     * Does nothing when the favorites playlist is missing. Each matching join is deleted in its
     * own statement, and the event carries the favorites id.
     */
    public void removeSongOutFavorite(long songId) {
        if (mDaoSession != null) {
            Playlist playlist = getFavoritesPlaylist();
            if (playlist == null) {
                return;
            }
            AbstractDao joinSongWithPlayListDao = mDaoSession.getJoinSongWithPlayListDao();
            List<JoinSongWithPlayList> song = joinSongWithPlayListDao.queryBuilder()
                    .where(JoinSongWithPlayListDao.Properties.SongId.eq(songId),
                            JoinSongWithPlayListDao.Properties.PlaylistId.eq(playlist.getId()))
                    .build().list();
            if (song != null && song.size() > 0) {
                for (JoinSongWithPlayList join : song) {
                    joinSongWithPlayListDao.delete(join);
                }
                EventMessage rowsRemoved = new EventMessage(EventType.PLAYLIST_CHANGED);
                rowsRemoved.setPlaylistId(playlist.getId());
                EventBus.getDefault().post(rowsRemoved);
            }
        }
    }

    /**
     * Remove song with playlistId and songId
     */
    public void removeSongOutPlaylist(long songId, long playlistId) {
        // Deletes this song's joins to the playlist in one transaction and posts PLAYLIST_CHANGED
        // only when there were any.
        if (mDaoSession != null) {
            AbstractDao joinSongWithPlayListDao = mDaoSession.getJoinSongWithPlayListDao();
            List<JoinSongWithPlayList> song = joinSongWithPlayListDao.queryBuilder()
                    .where(JoinSongWithPlayListDao.Properties.SongId.eq(songId),
                            JoinSongWithPlayListDao.Properties.PlaylistId.eq(playlistId))
                    .build().list();
            if (song != null && song.size() > 0) {
                joinSongWithPlayListDao.deleteInTx(song);
                EventMessage rowsRemoved = new EventMessage(EventType.PLAYLIST_CHANGED);
                rowsRemoved.setPlaylistId(playlistId);
                EventBus.getDefault().post(rowsRemoved);
            }
        }
    }

    /**
     * Remove song with playlistId and a list song
     */
    public void removeSongsOutPlaylist(List<Song> songs,
                                       long playlistId) {
        // Splits the songs into chunks of MAX_VARIABLE_NUMBER, queries the joins of each chunk
        // with an IN clause, and deletes all joins found in one transaction. Example: 2000 songs
        // give chunks of 990, 990 and 20, so three queries and one delete.
        List<List<Song>> listSongs = MusicUtils.splitList(songs, MAX_VARIABLE_NUMBER);

        List<JoinSongWithPlayList> listJoins = new ArrayList<>();
        AbstractDao joinSongWithPlayListDate = mDaoSession.getJoinSongWithPlayListDao();
        for (List<Song> listSong : listSongs) {
            if (mDaoSession != null) {
                List<Long> songIds = new ArrayList<>();
                for (Song song : listSong) {
                    // Null songs and songs without a row id are skipped.
                    if (song == null || song.getId() == null) {
                        continue;
                    }
                    songIds.add(song.getId());
                }
                listJoins.addAll(joinSongWithPlayListDate.queryBuilder()
                        .where(JoinSongWithPlayListDao.Properties.SongId.in(songIds),
                                JoinSongWithPlayListDao.Properties.PlaylistId.eq(playlistId))
                        .build().list());
            }
        }
        if (listJoins.size() > 0) {
            joinSongWithPlayListDate.deleteInTx(listJoins);
            EventMessage rowsRemoved = new EventMessage(EventType.PLAYLIST_CHANGED);
            rowsRemoved.setPlaylistId(playlistId);
            EventBus.getDefault().post(rowsRemoved);
        }
    }

    /**
     * Restore songs are outed in the trash folder.
     */
    public void restoreSongsOutTrash(List<Song> songs) {
        // Clears the trash flag and time on every song and writes them in one transaction.
        if (mDaoSession != null) {
            AbstractDao songDao = mDaoSession.getSongDao();
            for (Song song : songs) {
                song.setTrash(false);
                song.setTimeGoTrash(0);
            }
            songDao.updateInTx(songs);
            // TRASH_RESTORE_SUCCESS is posted before SONG_LIST_CHANGED.
            EventBus.getDefault().post(new EventMessage(EventType.TRASH_RESTORE_SUCCESS));
            EventBus.getDefault().post(new EventMessage(EventType.SONG_LIST_CHANGED));
        }
    }

    /**
     * save() inserts a row without a key and updates one with a key.
     */
    public void saveAudioBook(AudioBook audioBook) {
        if (mDaoSession != null && audioBook != null) {
            mDaoSession.getAudioBookDao().save(audioBook);
        }
    }

    /**
     * AUDIO_BOOK_LIST_CHANGED is posted even when the list was empty or there was no session;
     * exceptions are printed.
     */
    public void saveAudioBooks(List<AudioBook> audioBooks) {
        try {
            if (mDaoSession != null && audioBooks != null && !audioBooks.isEmpty()) {
                mDaoSession.getAudioBookDao().saveInTx(audioBooks);
            }
            EventMessage eventAudioBookChanged = new EventMessage(EventType.AUDIO_BOOK_LIST_CHANGED);
            EventBus.getDefault().post(eventAudioBookChanged);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Save a browser history entry, replacing older entries with the same url
     */
    public void saveBrowserHistory(HistoryEntity entity) {
        if (mDaoSession != null) {

            // The lookup, delete and save run inside a Completable on the scheduler from
            // SupplierRegistry.getBufferSupplier(), not on the caller's thread. The method
            // therefore returns before the row is written.
            Completable.create(emitter -> {
                List<HistoryEntity> histories = mDaoSession.getHistoryBrowserDao().queryBuilder()
                        .where(HistoryBrowserDao.Properties.url.eq(entity.getUrl()))
                        .list();
                if (!histories.isEmpty()) {
                    // Clear them before adding the new one
                    mDaoSession.getHistoryBrowserDao().deleteInTx(histories);
                }
                // Deleting every row with the same url first leaves one entry per url: the newest.
                mDaoSession.getHistoryBrowserDao().save(entity);
                // EventBus delivers this on the posting thread unless a subscriber asks for
                // another thread mode.
                EventBus.getDefault().post(BrowserEvent.BROWSER_HISTORY_CHANGED);
                emitter.onComplete();
            }).subscribeOn(SupplierRegistry.getBufferSupplier()).subscribe(new EmptyObserver());
        }
    }

    /**
     * Save and get a favorites playlist
     */
    public Playlist saveFavoritesPlaylist() {
        // Creates a new favorites row each time it is called, without looking for an existing one;
        // the callers in this class check getFavoritesPlaylist first. The name is the localized
        // title followed by the current time in milliseconds.
        if (mDaoSession != null) {
            AbstractDao playlistDao = mDaoSession.getPlaylistDao();
            Playlist playlist = new Playlist();
            playlist.setFavorite(true);
            String favoriteDefault = mContext.getString(R.string.title_favorites);
            long timeStamp = System.currentTimeMillis();
            String favoriteName = favoriteDefault + timeStamp;
            playlist.setPlaylistName(favoriteName);
            playlist.setSortType(SongSort.MANUAL.getType());
            playlist.setIsSortAsc(1);
            playlistDao.save(playlist);
            EventBus.getDefault().post(new EventMessage(EventType.PLAYLIST_LIST_CHANGED));
            return playlist;
        } else
            return null;
    }

    /**
     * Upsert by path: when a row with the same path exists, its id is copied onto the folder so
     * save() updates that row instead of inserting a second one. Errors are printed.
     */
    public void saveFolder(Folder folder) {
        if (mDaoSession == null || folder == null) {
            return;
        }
        AbstractDao folderDao = mDaoSession.getFolderDao();

        try {
            List<Folder> folderOld = folderDao.queryBuilder()
                    .where(FolderDao.Properties.Path.eq(folder.getPath()))
                    .list();
            Folder folderEntityOld = null;
            if (folderOld != null && folderOld.size() >= 1) {
                folderEntityOld = folderOld.get(0);
            }
            if (folderEntityOld != null) {
                folder.setId(folderEntityOld.getId());
            }
            folderDao.save(folder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Save join song with playlist into table join.
     */
    public void saveJoin(JoinSongWithPlayList join) {
        // Saves one join and posts PLAYLIST_CHANGED with that join's playlist id.
        if (mDaoSession != null && join != null) {
            mDaoSession.getJoinSongWithPlayListDao().save(join);
            EventMessage rowsInserted = new EventMessage(EventType.PLAYLIST_CHANGED);
            rowsInserted.setPlaylistId(join.getPlaylistId());
            EventBus.getDefault().post(rowsInserted);
        }
    }

    /**
     * Save join song with playlist into table join.
     */
    public void saveJoins(List<JoinSongWithPlayList> songs) {
        // Saves all joins in one transaction. The event carries the fixed id 101, whatever
        // playlists the joins belong to.
        if (mDaoSession != null && songs != null && !songs.isEmpty()) {
            mDaoSession.getJoinSongWithPlayListDao().saveInTx(songs);
            EventMessage rowsInserted = new EventMessage(EventType.PLAYLIST_CHANGED);
            rowsInserted.setPlaylistId(101L);
            EventBus.getDefault().post(rowsInserted);
        }
    }

    /**
     * The event takes the first join's playlist id, so all joins are expected to belong to that
     * playlist.
     */
    public void saveJoinsForOnePlaylist(List<JoinSongWithPlayList> songs) {
        if (mDaoSession != null && songs != null && !songs.isEmpty()) {
            mDaoSession.getJoinSongWithPlayListDao().saveInTx(songs);
            EventMessage rowsInserted = new EventMessage(EventType.PLAYLIST_CHANGED);
            rowsInserted.setPlaylistId(songs.get(0).getPlaylistId());
            EventBus.getDefault().post(rowsInserted);
        }
    }

    /**
     * Save join song with playlist into table join.
     */
    public void saveJoinsWithoutFireEvent(List<JoinSongWithPlayList> songs) {
        // Saves in one transaction and posts nothing.
        if (mDaoSession != null && songs != null && !songs.isEmpty()) {
            mDaoSession.getJoinSongWithPlayListDao().saveInTx(songs);
        }
    }

    /**
     * Delegates with showEvent true, so EDIT_LYRICS_TAG_SUCCESS is posted.
     */
    public void saveLyric(Lyric lyric) {
        saveLyric(lyric, true);
    }

    /**
     * Stores each playlist's list index as its Pos and updates all of them in one transaction.
     * Example: [C, A, B] gives C 0, A 1 and B 2. Then it sets the stored playlist sort to MANUAL,
     * so lists follow this order.
     */
    public void saveOrderInPlaylistTable(List<Playlist> playlist) {
        AbstractDao playlistDao;
        HashMap<Long, Integer> hashMap;
        Integer pos;
        if (mDaoSession != null) {
            playlistDao = mDaoSession.getPlaylistDao();
            hashMap = new HashMap<>();
            for (int i = 0; i < playlist.size(); i++) {
                hashMap.put(playlist.get(i).getId(), i);
            }
            for (Playlist playlist1 : playlist) {
                pos = hashMap.get(playlist1.getId());
                if (pos != null) {
                    playlist1.setPos(pos);
                }
            }
            playlistDao.updateInTx(playlist);
            PreferenceHelper.setPlaylistSort(mContext, PlaylistSort.MANUAL);
        }
    }

    /**
     * Save a new playlist
     */
    public void savePlayList(Playlist playlist) {
        // Saves and posts PLAYLIST_LIST_CHANGED.
        if (mDaoSession != null && playlist != null) {
            mDaoSession.getPlaylistDao().save(playlist);
            EventBus.getDefault().post(new EventMessage(EventType.PLAYLIST_LIST_CHANGED));
        }
    }

    /**
     * Save a new playlist without fire event
     */
    public long savePlayListWithoutFireEvent(Playlist playlist) {
        // Saves the playlist, then returns the id of the row getPlaylistByName finds for its name;
        // -1 without a session or playlist.
        if (mDaoSession != null && playlist != null) {
            mDaoSession.getPlaylistDao().save(playlist);
            return getPlaylistByName(playlist.getPlaylistName()).getId();
        } else
            return -1;
    }

    /**
     * Save the scan last time into db.
     */
    public void saveScanLastTime(long time) {
        // Updates the row with id SCAN_ID_UNIQUE when it exists and inserts it otherwise, so there
        // is never a second scan row from this helper.
        if (mDaoSession != null) {
            AbstractDao scanDao = mDaoSession.getScanDao();
            Scan scan = new Scan(SCAN_ID_UNIQUE, time);
            List<Scan> scans = scanDao.queryBuilder()
                    .where(ScanDao.Properties.Id.eq(SCAN_ID_UNIQUE))
                    .list();
            Scan scanTmp = null;
            if (scans != null && scans.size() >= 1) {
                scanTmp = scans.get(0);
            }
            if (scanTmp != null) {
                scanDao.update(scan);
            } else {
                scanDao.insert(scan);
            }
        }
    }

    /**
     * save() inserts or updates by key; no event is posted.
     */
    public void saveSong(Song song) {
        if (mDaoSession != null && song != null) {
            AbstractDao songDao = mDaoSession.getSongDao();

            songDao.save(song);
        }
    }

    /**
     * Records that a song was played. A new row gets count 0 and the current time, and the event
     * is marked new; an existing row gets its TimePlayed updated with a raw UPDATE on SongId.
     * RECENT_PLAYED_LIST_CHANGED is posted on both paths, and errors are printed.
     */
    public void saveSongHistory(long songId) {
        try {
            if (mDaoSession != null) {
                AbstractDao historyDao = mDaoSession.getHistoryDao();
                List<History> histories = historyDao.queryBuilder()
                        .limit(1)
                        .where(HistoryDao.Properties.SongId.eq(songId))
                        .build().list();
                History history = null;
                if (histories != null && histories.size() > 0) {
                    history = histories.get(0);
                }
                EventMessage eventRecentPlayedChanged = new EventMessage(EventType.RECENT_PLAYED_LIST_CHANGED);

                if (history == null) {
                    // The count stays 0 here; only increasePlayCountSongHistory raises it, and the
                    // history lists need a count above 0.
                    History newHistory = new History(songId, System.currentTimeMillis(), 0L);
                    historyDao.insert(newHistory);
                    eventRecentPlayedChanged.markAsNew();
                } else {
                    String sql = "update " + "HISTORY" + " set " + HistoryDao.Properties.TimePlayed.columnName + "=?"
                            + " where " + HistoryDao.Properties.SongId.columnName + "=?";
                    mDaoSession.getDatabase().execSQL(sql, new Object[]{System.currentTimeMillis(), songId});
                }
                EventBus.getDefault().post(eventRecentPlayedChanged);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Save position of songs in audio book
     *
     * @param songs current song list of audio book
     */
    public void saveSongOrderInAudioSong(List<Song> songs) {
        // Writes each song's list index into the Order of the audio book row with the same cursor
        // id; rows whose track is not in the list keep their Order. It then sets the audio book
        // sort to MANUAL, updates every row in one transaction and posts AUDIO_BOOK_SORT. Example:
        // cursor ids [30, 10] give track 30 Order 0 and track 10 Order 1.
        List<AudioBook> audioBooks;
        AbstractDao audioBookDao;
        HashMap<Integer, Integer> hashMap;
        Integer pos;
        if (mDaoSession != null) {
            audioBookDao = mDaoSession.getAudioBookDao();
            audioBooks = audioBookDao.queryBuilder().list();
            // With no audio book rows, neither the sort preference nor the event changes.
            if (audioBooks == null || audioBooks.isEmpty()) {
                return;
            }
            hashMap = new HashMap<>();
            for (int i = 0; i < songs.size(); i++) {
                hashMap.put(songs.get(i).getCursorId(), i);
            }
            for (AudioBook audioBook : audioBooks) {
                pos = hashMap.get(audioBook.getTrackId());
                if (pos != null) {
                    audioBook.setOrder(pos);
                }
            }
            PreferenceHelper.setAudioBookSort(mContext, SongSort.MANUAL);
            audioBookDao.updateInTx(audioBooks);
            EventBus.getDefault().post(new EventMessage(EventType.AUDIO_BOOK_SORT));
        }
    }

    /**
     * Save position of songs in a playlist
     *
     * @param songs      current song list of the playlist
     * @param idPlaylist the target playlist id
     */
    public void saveSongOrderInPlaylist(List<Song> songs, long idPlaylist) {
        // Writes each song's list index into the Pos of its join row in this playlist, matched by
        // song row id; joins of songs not in the list keep their Pos. No event is posted, and
        // nothing is written when the playlist has no joins.
        List<JoinSongWithPlayList> joins;
        HashMap<Long, Integer> hashMap;
        Integer pos;
        AbstractDao joinDao;
        if (mDaoSession != null) {
            joinDao = mDaoSession.getJoinSongWithPlayListDao();
            joins = joinDao.queryBuilder().where(JoinSongWithPlayListDao.Properties.PlaylistId.eq(idPlaylist)).list();
            if (joins == null || joins.isEmpty()) {
                return;
            }
            hashMap = new HashMap<>();
            for (int i = 0; i < songs.size(); i++) {
                // A song listed twice keeps the index of its last appearance.
                hashMap.put(songs.get(i).getId(), i);
            }
            for (JoinSongWithPlayList join : joins) {
                pos = hashMap.get(join.getSongId());
                if (pos != null) {
                    join.setPos(pos);
                }
            }
            joinDao.updateInTx(joins);
        }
    }

    /**
     * Save song into song table.
     */
    public void saveSongs(List<Song> songs) {
        // Merges a rescanned list with the stored rows. When the table is not empty, each incoming
        // song whose path is already stored takes the stored row id and user-edited fields, so the
        // batch save updates that row instead of inserting one. Cursor-id changes are collected as
        // old→new and applied to audio book rows after the save.
        if (mDaoSession == null || songs == null || songs.isEmpty()) {
            return;
        }
        SongDao songDao = mDaoSession.getSongDao();
        // On an empty table every song is inserted as scanned, without one lookup per song.
        boolean isEmpty = (songDao.count() == 0);
        Song song;
        HashMap<Integer, Integer> hashMapCursor = new HashMap<>();
        if (!isEmpty) {
            for (Song item : songs) {
                if (item == null) {
                    continue;
                }
                try {
                    // One path query per incoming song.
                    song = getSongByPath(item.getData());
                    if (song != null) {
                        item.setExcludeOnlySongList(song.getExcludeOnlySongList());
                        item.setExclude(song.getExclude());
                        item.setAlbumName(song.getAlbumName());
                        item.setArtistName(song.getArtistName());
                        // Copying the stored id makes saveInTx update the existing row.
                        item.setId(song.getId());
                        item.setCphoto(song.getCphoto());
                        item.setPhotoName(song.getPhotoName());
                        item.setTitle(song.getTitle());
                        item.setTitleNum(song.getTitleNum());
                        item.setYear(song.getYear());
                        item.setTrackNumber(song.getTrackNumber());

                        // An empty stored genre does not overwrite the scanned one.
                        if (song.getGenreName() != null && !song.getGenreName().isEmpty()) {
                            item.setGenreName(song.getGenreName());
                        }
                        item.setTrash(song.isTrash());
                        item.setTimeGoTrash(song.getTimeGoTrash());
                        // Runs after the photo name and flag are copied, so the custom photo time
                        // is refreshed from the stored values.
                        MusicUtils.updateCustomPhotoTime(item);
                        // Example: stored cursor id 12 and scanned cursor id 40 add 12→40 to the
                        // map, and updateAudioBookCursorChanged then moves the matching audio book
                        // rows.
                        if (item.getCursorId() != song.getCursorId()) {
                            hashMapCursor.put(song.getCursorId(), item.getCursorId());
                        }
                        // Fnc is kept only when the file's modified time is unchanged, so a
                        // changed file keeps the scanned value.
                        if (item.dateModified == song.dateModified) {
                            item.setFnc(song.getFnc());
                        }
                    }
                } catch (Exception ex) {
                    DebugLog.loge(ex);
                }
            }
        }
        // Songs are saved in slices of BATCH_SIZE, and the audio book move runs only after every
        // slice is written.
        saveSongsInBatch(songs, songDao, BATCH_SIZE);
        updateAudioBookCursorChanged(hashMapCursor);
    }

    /**
     * Save song into song table.
     */
    public void saveSongsWithoutCheck(List<Song> songs) {
        // Saves in one transaction without merging with stored rows.
        if (mDaoSession != null && songs != null && !songs.isEmpty()) {
            AbstractDao songDao = mDaoSession.getSongDao();
            songDao.saveInTx(songs);
        }
    }

    /**
     * Delete the songs whose files no longer exist from the song table.
     */
    public List<Song> scanAndDeleteSongsDoestNotExist() {
        // Checks every song row's path on disk and deletes rows whose file is missing, one
        // statement at a time, returning the removed songs. Joins, history and audio book rows of
        // those songs are left as they are, and no event is posted.
        long startTime = System.currentTimeMillis();
        List<Song> deletedSongs = new ArrayList<>();
        if (mDaoSession != null) {
            AbstractDao songDao = mDaoSession.getSongDao();
            List<Song> songs = getAllSongInSongTable();
            if (songs != null && !songs.isEmpty()) {
                for (Song song : songs) {
                    File file = new File(song.getData());
                    if (!file.exists()) {
                        DebugLog.logd("Delete song: " + song.getData());
                        deletedSongs.add(song);
                        songDao.delete(song);
                    }
                }
            }
        }
        DebugLog.logi("time ms loadMusic scanAndDeleteSongs: " + (System.currentTimeMillis() - startTime));
        return deletedSongs;
    }

    /**
     * Updates one audio book row by key; no event is posted.
     */
    public void updateAudioBook(AudioBook audioBook) {
        if (mDaoSession != null && audioBook != null) {
            mDaoSession.getAudioBookDao().update(audioBook);
        }
    }

    /**
     * Updates one bookmark row by key.
     */
    public void updateBookmark(BookmarkEntity entity) {
        if (mDaoSession != null) {
            mDaoSession.getBookmarkDao().update(entity);
        }
    }

    /**
     * Update cphoto is true if custom cover is found with trackId
     */
    public Song updateCphotoSong(long trackId, int songId, boolean stateFind, String photoName) {
        // Loads the song by row id and changes it only when its cursor id equals songId. On a
        // match it stores the cover flag, the photo name and the current time, updates the row and
        // posts SONG_LIST_CHANGED. Otherwise the loaded song, or EMPTY_SONG when none exists, is
        // returned unchanged.
        Song song = Song.EMPTY_SONG;
        if (mDaoSession != null) {
            AbstractDao songDao = mDaoSession.getSongDao();
            song = getSong(trackId);
            if (song == null) {
                song = Song.EMPTY_SONG;
            }
            if (song.getCursorId() == songId) {
                song.setCphoto(stateFind);
                song.setPhotoName(photoName);
                song.setCustomPhotoLastModified(System.currentTimeMillis());
                songDao.update(song);

                EventMessage eventSongListChanged = new EventMessage(EventType.SONG_LIST_CHANGED);
                EventBus.getDefault().post(eventSongListChanged);
            }
        }
        return song;
    }

    /**
     * Updates by key and posts FOLDER_CHANGED.
     */
    public void updateFolder(Folder folder) {
        if (mDaoSession != null && folder != null) {
            mDaoSession.getFolderDao().update(folder);
            EventBus.getDefault().post(new EventMessage(EventType.FOLDER_CHANGED));
        }
    }

    /**
     * Update a playlist
     */
    public boolean updatePlayList(Playlist playlist) {
        // Updates by key and posts PLAYLIST_CHANGED with the playlist's id. Always returns true.
        if (mDaoSession != null && playlist != null) {
            mDaoSession.getPlaylistDao().update(playlist);
            EventMessage event = new EventMessage(EventType.PLAYLIST_CHANGED);
            event.setPlaylistId(playlist.getId());
            EventBus.getDefault().post(event);
        }
        return true;
    }

    /**
     * Recomputes TitleNum from the title before writing, so name sorts that order by TitleNum stay
     * consistent after a title edit. SONG_LIST_CHANGED is posted.
     */
    public void updateSong(Song song) {
        if (mDaoSession != null && song != null) {
            AbstractDao songDao = mDaoSession.getSongDao();
            song.setTitleNum(MusicUtils.parseTrackNumber(song.title));
            songDao.update(song);
            EventMessage eventSongListChanged = new EventMessage(EventType.SONG_LIST_CHANGED);
            EventBus.getDefault().post(eventSongListChanged);
        }
    }

    /**
     * Update info of a song in audio book
     */
    public void updateSongInAudioBook(AudioBook audioBook) {
        // Updates one audio book row by key; no event is posted.
        if (mDaoSession != null) {
            mDaoSession.getAudioBookDao().update(audioBook);
        }
    }

    /**
     * Update lastPosition of a track in audio book
     */
    public void updateSongInAudioBookPosition(long trackId, long lastPos) {
        // Saves the resume position of one track, found by cursor id, and posts
        // AUDIO_BOOK_ITEM_PAUSED_UPDATE. An unknown track id does nothing.
        if (mDaoSession != null) {
            AudioBook audioBook = getAnAudioBook(trackId);
            if (audioBook != null) {
                audioBook.setSeekPos(lastPos);
                mDaoSession.getAudioBookDao().update(audioBook);
                EventMessage eventAudioBookChanged = new EventMessage(EventType.AUDIO_BOOK_ITEM_PAUSED_UPDATE);
                EventBus.getDefault().post(eventAudioBookChanged);
            }
        }
    }

    /**
     * Update song list.
     */
    public void updateSongs(List<Song> songs) {
        // Refreshes each song's custom photo time and drops songs whose refresh throws, reporting
        // them to Crashlytics. The rest are updated in batches and SONG_LIST_CHANGED is posted; a
        // failing update is also reported and no event is posted.
        if (mDaoSession != null && songs != null && !songs.isEmpty()) {
            SongDao songDao = mDaoSession.getSongDao();
            List<Song> listUpSongs = new ArrayList<>(songs.size());
            for (Song song : songs) {
                try {
                    MusicUtils.updateCustomPhotoTime(song);
                    listUpSongs.add(song);
                } catch (Exception ex) {
                    FirebaseCrashlytics.getInstance().recordException(ex);
                }
            }

            if (!listUpSongs.isEmpty()) {
                try {
                    updateSongsInBatch(listUpSongs, songDao);
                    EventMessage eventSongListChanged = new EventMessage(EventType.SONG_LIST_CHANGED);
                    EventBus.getDefault().post(eventSongListChanged);
                } catch (Exception ex) {
                    FirebaseCrashlytics.getInstance().recordException(ex);
                }
            }
        }
    }

    /**
     * Cap nhat bai hat theo tung nhom
     */
    public void updateSongsInBatch(List<Song> songs, SongDao songDao) {
        // Up to BATCH_SIZE songs go in one transaction, and larger lists go in slices of
        // BATCH_SIZE. Example: 1000 songs give 450, 450 and 100. songs must not be null.
        if (songs.size() <= BATCH_SIZE) {
            songDao.updateInTx(songs);
        } else {
            for (int i = 0; i < songs.size(); i += BATCH_SIZE) {
                int end = Math.min(i + BATCH_SIZE, songs.size());
                List<Song> batch = songs.subList(i, end);
                songDao.updateInTx(batch);
            }
        }
    }

    /**
     * Batch update with no photo-time refresh and no event.
     */
    public void updateSongsNoEvt(List<Song> songs) {
        if (mDaoSession != null && songs != null && !songs.isEmpty()) {
            SongDao songDao = mDaoSession.getSongDao();
            updateSongsInBatch(songs, songDao);
        }
    }

    /**
     * Get the list of the excluded songs
     */
    public List<Song> getExcludeSongList(SongSort sortName, boolean isSortASC, boolean applyExclusion) {
        // Passes null ids, so when applyExclusion is true getFinalExcludeSongList uses the list
        // stored by ExcludeHelper.
        return getExcludeSongList(null, sortName, isSortASC, applyExclusion);
    }

    /**
     * Save the lyric to the db
     */
    public void saveLyric(Lyric lyric, boolean showEvent) {
        if (mDaoSession != null && lyric != null) {
            AbstractDao lyricDao = mDaoSession.getLyricDao();
            // Looks up the lyric stored with the same key and song id; a positive id is copied, so
            // save() updates that row instead of adding another.
            Lyric old = getLyricBySong(lyric.getKey(), lyric.getSongId());
            if (old.getId() > 0) {
                lyric.setId(old.getId());
            }
            lyricDao.save(lyric);
            // An empty lyric text records the song id through
            // PreferenceHelper.setSongIdLyricEmpty, so getSongId() must hold numeric text for
            // Long.valueOf.
            if (TextUtils.isEmpty(lyric.getLyric())) {
                BaseApplication tmpApp = BaseApplication.instance;
                if (tmpApp != null) {
                    PreferenceHelper.setSongIdLyricEmpty(tmpApp, Long.valueOf(lyric.getSongId()));
                }
            }
            // With showEvent false the lyric is saved silently.
            if (showEvent) {
                EventMessage rowsInserted = new EventMessage(EventType.EDIT_LYRICS_TAG_SUCCESS);
                EventBus.getDefault().post(rowsInserted);
            }
        }
    }

    /**
     * Delete the given bookmarks
     *
     * @param bookmarkList list of the bookmarks to delete.
     */
    public void deleteBookmarks(List<BookmarkEntity> bookmarkList) {
        // Deletes the given rows in one transaction.
        if (mDaoSession != null) {
            mDaoSession.getBookmarkDao().deleteInTx(bookmarkList);
        }
    }

    /**
     * Delete the given histories
     *
     * @param historyList list of the histories to delete.
     */
    public void deleteBrowserHistories(List<HistoryEntity> historyList) {
        // Deletes the given rows in one transaction.
        if (mDaoSession != null) {
            mDaoSession.getHistoryBrowserDao().deleteInTx(historyList);
        }
    }

    /**
     * Delete folder
     */
    public void deleteFolder(long idFolder) {
        // Loads the folder, deletes its songs through deleteSongs (files first, and rows only for
        // files that were deleted), then removes the folder row and posts FOLDER_LIST_CHANGED. The
        // folder must exist, because the loaded entity is used without a null check.
        if (mDaoSession != null) {
            AbstractDao folderDao = mDaoSession.getFolderDao();
            if (folderDao == null)
                return;
            // Delete songs belong to the folder
            Folder folder = (Folder) folderDao.load(idFolder);
            deleteSongs(folder.getSongList());
            // Delete folder
            folderDao.deleteByKey(idFolder);
            EventMessage foldersRemoved = new EventMessage(EventType.FOLDER_LIST_CHANGED);
            EventBus.getDefault().post(foldersRemoved);
        }
    }

    /**
     * Delete a playlist with playlistId
     */
    public void deletePlayList(long playlistId) {
        // Deletes the playlist row, posts PLAYLIST_LIST_CHANGED, and then removes all of its
        // joins.
        if (mDaoSession != null) {
            mDaoSession.getPlaylistDao().deleteByKey(playlistId);
            EventMessage playlistListChanged = new EventMessage(EventType.PLAYLIST_LIST_CHANGED);
            EventBus.getDefault().post(playlistListChanged);
            // remove all records belong to this playlist
            deleteJoinPlayListByPlaylistId(playlistId);
        }
    }

    /**
     * Get the list of the excluded songs
     */
    public List<Song> getExcludeSongList(List<Integer> excludeSorts, SongSort sortName, boolean isSortASC, boolean applyExclusion) {
        // Loads every excluded, non-trashed song sorted by the chosen column. When applyExclusion
        // is true, it keeps only those whose cursor id is in excludeSorts, or in the stored list
        // when excludeSorts is empty.
        if (mDaoSession == null)
            return new ArrayList<>();
        AbstractDao songDao = mDaoSession.getSongDao();
        if (sortName == null) {
            sortName = SongSort.NAME;
        }
        Property orderBy = null;
        if (sortName == SongSort.NAME) {
            orderBy = SongDao.Properties.Title;
        } else if (sortName == SongSort.ALBUM) {
            orderBy = SongDao.Properties.AlbumName;
        } else if (sortName == SongSort.ARTIST) {
            orderBy = SongDao.Properties.ArtistName;
        } else if (sortName == SongSort.DURATION) {
            orderBy = SongDao.Properties.Duration;
        } else if (sortName == SongSort.DATE_MODIFIED) {
            orderBy = SongDao.Properties.DateAdded;
        } else if (sortName == SongSort.DATE_MODIFIED_REAL) {
            orderBy = SongDao.Properties.DateModified;
        } else if (sortName == SongSort.FILE_NAME){
            orderBy = SongDao.Properties.NameFile;
        }
        // There is no Status or duration condition, so hidden songs of any length are listed.
        QueryBuilder queryBuilder = songDao.queryBuilder()
                .where(SongDao.Properties.Exclude.eq(true),
                        SongDao.Properties.Trash.eq(false));
        if (isSortASC)
            queryBuilder.orderAsc(orderBy);
        else
            queryBuilder.orderDesc(orderBy);
        List<Song> songs = queryBuilder.build().list();
        if (applyExclusion) {
            songs = getFinalExcludeSongList(excludeSorts, songs);
        }
        return songs;
    }

    /**
     * Get song list with number of songs
     */
    public List<Song> getSongList(int numberSongs) {
        // Applies LIMIT numberSongs to the shared visible-songs query, with no order clause.
        ignoreSongDuration = MusicUtils.getFilterDuration();
        if (mDaoSession != null) {
            AbstractDao songDao = mDaoSession.getSongDao();
            QueryBuilder queryBuilder = getBaseQueryBuilderSong().limit(numberSongs);
            List<Song> songs = queryBuilder.build().list();
            return songs;
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Get the lyric by song
     */
    public Lyric getLyricBySong(String key, String songId) {
        // Matches both key and song id; never returns null and falls back to Lyric.EMPTY_LYRIC, as
        // the one-argument version does.
        Lyric lyric = Lyric.EMPTY_LYRIC;
        if (mDaoSession != null && (key != null)) {
            AbstractDao lyricDao = mDaoSession.getLyricDao();
            try {
                QueryBuilder builder =
                        lyricDao.queryBuilder().limit(1)
                                .where(LyricDao.Properties.Key.eq(key),
                                        LyricDao.Properties.SongId.eq(songId));
                lyric = (Lyric) builder.build().unique();
            } catch (Exception err) {
                DebugLog.loge(err.getMessage());
            }
        }
        if (lyric == null) {
            lyric = Lyric.EMPTY_LYRIC;
        }
        return lyric;
    }

    /**
     * Get the song list
     */
    public List<Song> getSongList(SongSort songSort, boolean isSortASC) {
        // Main library list: the shared visible-songs query plus an order clause. An unmapped sort
        // falls back to Title here, so MANUAL or ORDER_IN_ALBUM sorts by name.
        if (isFirstTime) {
            isFirstTime = false;
            return songFrgList;
        }

        long curTime = System.currentTimeMillis();
        List<Song> songs;
        if (mDaoSession != null) {
            if (songSort == null) {
                songSort = SongSort.NAME;
            }
            Property orderBy = null;
            if (songSort == SongSort.NAME) {
                orderBy = SongDao.Properties.Title;
            } else if (songSort == SongSort.ALBUM) {
                orderBy = SongDao.Properties.AlbumName;
            } else if (songSort == SongSort.ARTIST) {
                orderBy = SongDao.Properties.ArtistName;
            } else if (songSort == SongSort.DURATION) {
                orderBy = SongDao.Properties.Duration;
            } else if (songSort == SongSort.DATE_MODIFIED) {
                orderBy = SongDao.Properties.DateAdded;
            } else if (songSort == SongSort.DATE_MODIFIED_REAL) {
                orderBy = SongDao.Properties.DateModified;
            } else if (songSort == SongSort.FILE_NAME) {
                orderBy = SongDao.Properties.NameFile;
            } else

                orderBy = SongDao.Properties.Title;
            QueryBuilder queryBuilder = getBaseQueryBuilderSong();
            if (isSortASC) {
                if (orderBy == SongDao.Properties.Title) {
                    queryBuilder = queryBuilder.orderAsc(SongDao.Properties.TitleNum).orderAsc(orderBy);
                } else {
                    queryBuilder = queryBuilder.orderAsc(orderBy);
                }
            } else {
                if (orderBy == SongDao.Properties.Title) {
                    queryBuilder = queryBuilder.orderDesc(SongDao.Properties.TitleNum).orderDesc(orderBy);
                } else {
                    queryBuilder = queryBuilder.orderDesc(orderBy);
                }
            }
            songs = queryBuilder.build().list();

            Log.d(TAG, "getSongList(songSort) time: " + (System.currentTimeMillis() - curTime));

            if (songFrgList != null && songFrgList.size() > 0) {
                songFrgList.clear();
            }
            // FILE_NAME results are reordered so numeric file names sort by number.
            if (songSort == SongSort.FILE_NAME) {
                return adjustAlphabeFileName(songs, isSortASC);
            } else {
                return songs;
            }
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Get the audio book list by orderInPlaylist
     *
     * @return the song list
     */
    public List<Song> getAllSongsInAudioBook(SongSort songSort, boolean isSortASC, long ignoreFileDuration) {
        // Same as the two-argument getAllSongsInAudioBook, but the duration floor comes from the
        // caller instead of the scan preferences.
        if (mDaoSession == null) {
            return new ArrayList<>();
        }
        if (songSort == null) {
            songSort = SongSort.NAME;
        }
        Property orderBy = null;
        if (songSort == SongSort.NAME) {
            orderBy = SongDao.Properties.Title;
        } else if (songSort == SongSort.ALBUM) {
            orderBy = SongDao.Properties.AlbumName;
        } else if (songSort == SongSort.ARTIST) {
            orderBy = SongDao.Properties.ArtistName;
        } else if (songSort == SongSort.DURATION) {
            orderBy = SongDao.Properties.Duration;
        } else if (songSort == SongSort.DATE_MODIFIED) {
            orderBy = SongDao.Properties.DateAdded;
        } else if (songSort == SongSort.DATE_MODIFIED_REAL) {
            orderBy = SongDao.Properties.DateModified;
        } else if (songSort == SongSort.FILE_NAME){
            orderBy = SongDao.Properties.NameFile;
        }
        // Get audio book tracks
        List<AudioBook> audioBooks = getAudioBooks();
        // Check size
        if (audioBooks == null || audioBooks.isEmpty()) {
            return new ArrayList<>();
        }
        AbstractDao songDao = mDaoSession.getSongDao();
        /* Query song list start */
        QueryBuilder queryBuilder = songDao.queryBuilder();
        queryBuilder = queryBuilder.preferLocalizedStringOrder();
        queryBuilder = queryBuilder.where(SongDao.Properties.Exclude.eq(false),
                SongDao.Properties.Trash.eq(false));
        if (ignoreFileDuration > 0) {
            queryBuilder = queryBuilder.where(SongDao.Properties.Duration.ge(ignoreFileDuration));
        }
        // Inner join on the song's cursor id equal to AudioBook.TrackId; its prefix is used by the
        // manual ordering below.
        Join joinSongWithAudioBookDao =
                queryBuilder.join(SongDao.Properties.CursorId, AudioBook.class, AudioBookDao.Properties.TrackId);
        if (songSort != SongSort.MANUAL) {
            if (orderBy != null) {
                if (isSortASC) {
                    if (orderBy == SongDao.Properties.Title) {
                        queryBuilder = queryBuilder.orderAsc(SongDao.Properties.TitleNum).orderAsc(orderBy);
                    } else {
                        queryBuilder = queryBuilder.orderAsc(orderBy);
                    }
                } else {
                    if (orderBy == SongDao.Properties.Title) {
                        queryBuilder = queryBuilder.orderDesc(SongDao.Properties.TitleNum).orderDesc(orderBy);
                    } else {
                        queryBuilder = queryBuilder.orderDesc(orderBy);
                    }
                }
            }
        } else { // Sort manual
            String strOrder = joinSongWithAudioBookDao.getTablePrefix();
            String order = strOrder + ".\"" + AudioBookDao.Properties.Order.columnName + "\" ";
            if (isSortASC) {
                order += "ASC";
            } else {
                order += "DESC";
            }
            queryBuilder.orderRaw(order);
        }
        List<Song> songs = queryBuilder.build().list();
        /* Query song list end */
        if (songs == null || songs.size() <= 0) {
            // No songs in the device so we need to delete all tracks from audio book table
            mDaoSession.getAudioBookDao().deleteAll();
            return new ArrayList<>();
        }
        // Delete audio book tracks don't exist
        AbstractDao audioBookDao = mDaoSession.getAudioBookDao();
        List<AudioBook> audioBooksRemoved = new ArrayList<>();
        boolean isContain;
        for (AudioBook audioBook : audioBooks) {
            isContain = false;
            for (Song song : songs) {
                if (audioBook.getTrackId() == song.cursorId) {
                    isContain = true;
                    break;
                }
            }
            if (!isContain) {
                audioBooksRemoved.add(audioBook);
            }
        }
        if (audioBooksRemoved.size() > 0) {
            audioBooks.removeAll(audioBooksRemoved);
            audioBookDao.deleteInTx(audioBooksRemoved);
        }
        // Map audio book and song by key
        HashMap<Integer, AudioBook> audioBookHashMap = new HashMap<>();
        for (AudioBook audioBook : audioBooks) {
            audioBookHashMap.put(audioBook.getTrackId(), audioBook);
        }
        // Put song orderInPlaylist
        List<Song> listSongExist = new ArrayList<>();
        for (Song song : songs) {
            // Songs with a non-zero Status are skipped but keep their audio book rows.
            if (song.getStatus() != 0) {
                continue;
            }
            AudioBook audioBook;
            audioBook = audioBookHashMap.get(song.getCursorId());
            if (audioBook != null) {
                // posInPlaylist takes the audio book Order; a missing entry gives 0.
                song.setPosInPlaylist(audioBook.getOrder());
            } else {
                song.setPosInPlaylist(0);
            }
            song.setFromAudioBook(true);
            listSongExist.add(song);
        }
        return listSongExist;
    }
}
