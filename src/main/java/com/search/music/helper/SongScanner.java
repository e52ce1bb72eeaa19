/*
 * Imports audio tracks from the Android MediaStore into the app's local database, reconciles
 * stored rows against files on disk, and walks storage folders to feed audio files to the system
 * media scanner. One path runs loadAllSongs, then loadSongsToEmitter and loadSongs on an I/O
 * thread, then notifyResult; for a table that already held rows it continues through syncSongTable
 * before the selection reaches the listener's onScanResult on the main thread. loadSongsAsync runs
 * loadSongs, prunes unreadable rows and hands the list to onSongsDelivered. scanFolders walks
 * directories with scanDirectory and counts outstanding scanner callbacks in pendingScans; the
 * last of scanPaths or onMediaScanned to see the count at zero calls finishScan, which re-imports
 * and queries the filtered list. The flags scanning, stopped and scanningFiles, along with
 * folderFilter, are shared by these paths across threads.
 */
package com.search.music.helper;

import ads.MusicUtils;

import events.EventMessage;
import events.EventType;
import events.ScanEvent;

import utils.FileUtils;
import util.GenreUtils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import app.database.DatabaseManager;
import app.resources.AppConfig;

import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.data.models.Folder;
import com.search.music.data.models.Song;
import com.utility.DebugLog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;

import org.greenrobot.eventbus.EventBus;

/**
 * The listener is held only through a WeakReference, so every callback site fetches it again with
 * getListener and skips the call when it has been cleared or collected.
 */
public class SongScanner {
    private final Context context;
    private final CompositeDisposable disposables;
    /**
     * This starts as an empty reference, so getListener returns null until the constructor or
     * setListener installs a listener.
     */
    private WeakReference<ScanListener> listenerRef = new WeakReference<>(null);

    /**
     * Set by loadAllSongs and scanPaths and cleared by deliverResult, deliverSongs and finishScan.
     * finishScan also tests and clears it under a lock, which makes it a one-shot guard for each
     * folder scan.
     */
    private volatile boolean scanning = false;
    /**
     * Consumed by loadSongs: each MediaStore row removes its own path from this set. Whatever is
     * left afterwards is imported file by file through loadSongFile, and then the set is emptied.
     */
    private final HashSet<String> pendingPaths = new HashSet<>();

    public SongScanner(Context context, CompositeDisposable disposables, ScanListener listener) {
        this.context = context;
        this.disposables = disposables;
        this.listenerRef = new WeakReference<>(listener);
    }

    public boolean isScanning() {
        return scanning;
    }

    /**
     * canStart controls only the onLoadingStarted callback; the import itself runs either way. The
     * database emptiness check below runs on the calling thread before the background work is
     * queued.
     */
    public void loadAllSongs(boolean canStart) {
        scanning = true;
        if (getListener() != null && canStart) {
            getListener().onLoadingStarted();
        }

        // This is captured before loadSongs writes any rows. On a first run with an empty table,
        // notifyResult therefore skips the reconciliation step and reports straight away.
        boolean isEmpty = DatabaseManager.getInstance().getGreenDAOHelper().isSongTableEmpty();

        // loadSongsToEmitter emits one list and then completes. Work runs on the I/O scheduler and
        // results are observed on the main thread.
        Observable observable = Observable.create(emitter -> loadSongsToEmitter(emitter));
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(songs -> notifyScanFinished(isEmpty, (List<Song>) songs),
                        throwable -> onScanFailed(isEmpty, (Throwable) throwable));

    }

    /**
     * The result flag is true only for a non-null, non-empty list. For example, a list of 3 songs
     * gives true, and an empty list gives false.
     */
    private void notifyScanFinished(boolean isEmpty, List<Song> songs) {
        if (isStopRequested()) {
            return;
        }

        notifyResult(isEmpty, songs != null && songs.size() > 0, songs);
    }

    /**
     * A failed import is reported as "no songs". notifyResult still runs the table sync when the
     * table already held rows, so stale entries can be cleaned even after this failure.
     */
    private void onScanFailed(boolean isEmpty, Throwable throwable) {
        DebugLog.loge(throwable.getMessage());

        if (!isStopRequested()) {
            notifyResult(isEmpty, false, new ArrayList<>());

        }
    }

    /**
     * SCANNING is posted here, and the matching SCAN_DONE is posted by deliverSongs on both the
     * success path and the error path.
     */
    public void loadSongsAsync() {
        EventBus.getDefault().post(ScanEvent.SCANNING);


        DebugLog.logi("Start");

        if (getListener() != null) {
            getListener().onLoadingStarted();
        }

        // The subscription is added to the shared CompositeDisposable, so disposing that container
        // stops delivery of this load.
        Disposable disposable = Observable.fromCallable(this::loadSongsFromDatabase)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSongsQueried,
                        this::onLoadError);

        disposables.add(disposable);
    }

    /**
     * Imports from the MediaStore first, then deletes app-database rows whose file is missing or
     * unreadable. It returns the freshly imported list, not the pruned table. If loadSongs returns
     * null, RxJava's fromCallable signals an error, and onLoadError delivers an empty list
     * instead.
     */
    private List<Song> loadSongsFromDatabase() {
        List<Song> songList = loadSongs(true);
        List<Song> dbSongs = DatabaseManager.getInstance().getGreenDAOHelper().getAllSongInSongTable();
        List<Song> removeList = new ArrayList<>();
        for (Song song : dbSongs) {
            File file = new File(song.getData());
            if (!file.exists() || !file.canRead()) {
                removeList.add(song);
            }
        }

        if (removeList.size() > 0) {
            DatabaseManager.getInstance().getGreenDAOHelper().deleteSongsJustInDBApp(removeList);
        }
        return songList;
    }

    private void onSongsQueried(List<Song> songs) {
        deliverSongs(songs);
    }

    private void onLoadError(Throwable throwable) {
        DebugLog.loge(throwable.getMessage());
        // The listener always receives a list, even on failure, so its UI can leave the loading
        // state.
        deliverSongs(new ArrayList<>());
    }

    /**
     * A null folder list makes scanFolders fall back to the storage roots.
     */
    public void scanAllStorage() {
        scanFolders(null);
    }

    /**
     * With a null or empty list, the primary external storage and any secondary SD-card path are
     * scanned, and folderFilter is left unchanged. With explicit folders, nested duplicates are
     * collapsed first, and the result becomes folderFilter, which restricts the final song query.
     */
    public void scanFolders(List<String> folderPaths) {
        EventBus.getDefault().post(ScanEvent.SCANNING);
        File primaryDirectory = Environment.getExternalStorageDirectory();
        String secondaryPath = FileUtils.getExternalSdCardPath(context);
        List<String> targetPaths = new ArrayList<>();

        if (folderPaths == null || folderPaths.isEmpty()) {
            targetPaths.add(primaryDirectory.getAbsolutePath());
            if (secondaryPath != null && !secondaryPath.isEmpty()) {
                targetPaths.add(secondaryPath);
            }
        } else {
            targetPaths.addAll(removeNestedPaths(folderPaths));
            // queryAndFilterSongs reads this list after the scan completes and then resets it to
            // null.
            folderFilter = targetPaths;
        }
        startScanTask(targetPaths);
    }

    /**
     * Returns the minimal set of roots, so no folder is walked twice as part of its parent. An
     * empty or null input yields an empty list.
     */
    private List<String> removeNestedPaths(List<String> paths) {
        if (MusicUtils.isCollectionEmpty(paths))
            return new ArrayList<>();

        List<String> filteredPaths = new ArrayList<>();
        // This sorts the caller's list in place, so a parent path always comes before the paths
        // that begin with it.
        Collections.sort(paths);

        String parentPath = paths.get(0);
        filteredPaths.add(parentPath);

        if (paths.size() > 1) {
            for (int i = 1; i < paths.size(); i++) {
                String childPath = paths.get(i);
                // Each path is compared only with the last path kept, and the separator suffix
                // keeps look-alike siblings. Example: ["/m/x", "/mx", "/m"] sorts to ["/m",
                // "/m/x", "/mx"]. "/m/x" is dropped because it starts with "/m/", and "/mx" is
                // kept.
                if (!childPath.equals(parentPath) && !childPath.startsWith(parentPath + File.separator)) {
                    filteredPaths.add(childPath);
                    parentPath = childPath;
                }
            }
        }

        return filteredPaths;
    }

    /**
     * A new weak reference replaces the old one; the listener object itself is not retained
     * strongly.
     */
    public void setListener(ScanListener listener) {
        this.listenerRef = new WeakReference<>(listener);
    }

    /**
     * Clears the listener and raises stopped, which scanPaths and scanDirectory poll between
     * entries. startScanTask resets stopped, so a later scan still runs.
     */
    public void cancel() {
        this.listenerRef = new WeakReference<>(null);
        this.stopped = true;
    }

    /**
     * Every method has an empty default, so implementers override only the callbacks they need.
     * onFileScanned receives both folder paths during the walk and file paths as the scanner
     * reports them.
     */
    public interface ScanListener {
        default void onLoadingStarted() {
        }

        default void onFileScanned(String filePath) {
        }

        default void onSongListUpdated(List<Song> list) {
        }

        default void onLoadingFinished(boolean result) {
        }

        default void onScanResult(SongSelection selection) {
        }

        default void onSongsDelivered(List<Song> songs) {
        }
    }

    /**
     * Reads every audio row from the MediaStore, builds a Song for each, drops suspect tiny files,
     * assigns folders, genres and title numbers, and saves the result. It then imports any
     * leftover pending paths directly. It returns null when there is no context.
     */
    public List<Song> loadSongs(boolean canStart) {

        // The field is refreshed from MusicUtils on each call. The same value later decides
        // whether files with an unknown duration are too small.
        minFileSize = MusicUtils.getMinFileSize();

        long current = System.currentTimeMillis();
        // When MediaStore sync is enabled and at least one song is saved, the scan time is stored
        // as well.
        boolean cancelPending = AppConfig.mediaStoreSyncEnabled;

        if (context == null) return null;
        ContentResolver musicResolver = context.getContentResolver();
        List<Song> songList = new ArrayList<>();
        List<Folder> folderList = new ArrayList<>();
        Cursor cursor = null;

        try {
            // Lấy cursor
            String selection;
            // The IS_TRASHED column can be queried only on API levels above Q, so older systems
            // run the query without a selection.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                // Thêm selection để loại bỏ file trong thùng rác
                selection = MediaStore.Audio.Media.IS_TRASHED + " = 0";
            } else {
                selection = null;
            }

            // The cursor columns are read below by position, from 0 to 11, so this projection
            // order must stay in step with those getX calls.
            cursor = musicResolver.query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{
                            MediaStore.Audio.Media._ID,
                            MediaStore.Audio.Media.TITLE,
                            MediaStore.Audio.Media.TRACK,
                            MediaStore.Audio.Media.YEAR,
                            MediaStore.Audio.Media.DURATION,
                            MediaStore.Audio.Media.DATA,
                            MediaStore.Audio.Media.DATE_MODIFIED,
                            MediaStore.Audio.Media.ALBUM_ID,
                            MediaStore.Audio.Media.ALBUM,
                            MediaStore.Audio.Media.ARTIST_ID,
                            MediaStore.Audio.Media.ARTIST,
                            MediaStore.Audio.Media.DATE_ADDED,
                    },
                    selection,
                    null,
                    null);
            // Kept in seconds and captured before the rows are processed; it is saved as the last
            // scan time.
            long dateNow = System.currentTimeMillis() / 1000;

            if (cursor != null) {
                // Songs in an excluded folder are still imported but flagged with setExclude, so
                // the list of excluded folders does not remove them from the database.
                List<String> excludes = ExcludeHelper.getExcludedFolders(context);
                //lấy từng phần tử từ cursor
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    try {
                        int cursorId = cursor.getInt(0);
                        String title = cursor.getString(1);

                        int trackNumber = cursor.getInt(2);
                        int year = cursor.getInt(3);
                        long duration = cursor.getLong(4);
                        String path = cursor.getString(5);
                        long dateModified = cursor.getLong(6);
                        long albumId = cursor.getLong(7);
                        String album = cursor.getString(8);
                        int artistId = cursor.getInt(9);
                        String artist = cursor.getString(10);
                        long dateAdded = cursor.getLong(11);

                        // A path the MediaStore already reports is removed from the pending set,
                        // so it is not imported a second time through loadSongFile.
                        if (pendingPaths.size() > 0)
                            pendingPaths.remove(path);

                        File file = new File(path);

                        // A missing title falls back to the full file name, extension included. If
                        // the file does not exist, the title stays null or empty.
                        if (title == null || title.isEmpty()) {
                            if (file.exists())
                                title = file.getName();
                        }

                        // 9999999 marks an unknown duration. The small-file check below and
                        // loadSongFile both compare against this same sentinel.
                        if (duration <= 0) {
                            duration = 9999999;
                        }

                        if (album == null) {
                            album = "<unknown>";
                        }

                        if (artist == null) {
                            artist = "<unknown>";
                        }

                        Song song = new Song(cursorId, title, trackNumber, year, duration,
                                path, dateModified, albumId, album, artistId, artist);
                        song.setDateAdded(dateAdded);

                        boolean isSmallSong = false;

                        // Only suspect rows are filtered: those with the duration sentinel or no
                        // title. Example: for a row with duration 0 and a file of 300,000 bytes,
                        // when minFileSize is 51200 the file passes the size check. Because the
                        // file is under 512,000 bytes, it is still dropped if its title contains
                        // "tone" in any case.
                        if (duration == 9999999 ||
                                (title == null || title.isEmpty())) {
                            if (!file.exists() || file.length() < minFileSize) {
                                isSmallSong = true;
                            }

                            if (!isSmallSong && file.length() < (512 * 1000)) {
                                // lọc nốt các bài ngắn chất lượng thấp 512K
                                if (song.getTitle() != null && song.getTitle().toLowerCase().contains("tone")) {
                                    isSmallSong = true;
                                }
                            }

                        }
                        if (!isSmallSong) {
                            /*
                             * Chỉ lấy các bài không bị lọc
                             * */
                            try {
                                // folderList starts empty on each call, so the first song in each
                                // folder creates and saves a Folder, and later songs in the same
                                // folder reuse that cached entry. If the folder step throws, the
                                // song is kept without a folder id.
                                File musicfolder = new File(path).getParentFile();

                                if (excludes.size() != 0 && excludes.contains(musicfolder.getPath())) {
                                    song.setExclude(true);
                                }

                                if (!MusicUtils.assignFolderIdByPath(musicfolder.getPath(), folderList, song)) {
                                    Folder folder = new Folder(musicfolder.getName(), musicfolder.getPath(), musicfolder.lastModified());
                                    DatabaseManager.getInstance().getGreenDAOHelper().saveFolder(folder);
                                    song.setFolderId(folder.getId());
                                    folderList.add(folder);

                                }
                            } catch (Exception e) {
                            }
                            if (song.duration < 0) {
                                DebugLog.loge("duration <0 : " + song.duration + " " + path);
                            } else
                                songList.add(song);
                        }
                    } catch (Exception e) {
                        // A failure on one row skips only that row, because moveToNext sits
                        // outside this try, so the loop still advances.
                        e.printStackTrace();
                    }
                    //xong cho tới khi không còn bản ghi
                    cursor.moveToNext();
                }
            }


            // Genres, title numbers and the database write run only when at least one song passed
            // the filters.
            try {
                if (songList.size() >= 1) {

                    assignGenres(songList);

                    MusicUtils.assignTitleNumbers(songList);

                    DatabaseManager.getInstance().getGreenDAOHelper().saveSongs(songList);

                    if (cancelPending) {
                        DatabaseManager.getInstance().getGreenDAOHelper().saveScanLastTime(dateNow);
                    }
                }
                // Leftover paths are added to the returned list after saveSongs, since
                // loadSongFile stores each one itself. A failure on one path skips only that path.
                if (pendingPaths.size() > 0) {
                    for (String path : pendingPaths) {
                        try {
                            Song song = loadSongFile(path);
                            if (song != null) {
                                songList.add(song);
                            }
                        } catch (Exception e) {
                        }
                    }
                    pendingPaths.clear();
                }
            } catch (Exception e) {
                DebugLog.loge(e);
            }
        } catch (Exception e) {
            DebugLog.loge(e);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    // không cần xử lý lỗi
                }
            }
        }
        DebugLog.logi("time ms loadMusic getAllMusicFiles: " + (System.currentTimeMillis() - current));

        // A one-time renumbering of the whole table, gated by a preference flag that is cleared
        // once it is done.
        if (PreferenceHelper.isUpdateTitleNum(context)) {
            GreenDAOHelper greenDAOHelper = DatabaseManager.getInstance().getGreenDAOHelper();
            List<Song> list = greenDAOHelper.getAllSongInSongTable();
            MusicUtils.assignTitleNumbers(list);
            greenDAOHelper.updateSongs(list);
            PreferenceHelper.setUpdateTitleNum(context, false);
        }

        return songList;
    }

    /**
     * scanning is cleared before the stop check, so the flag resets even when the result is not
     * delivered. If the listener throws, it receives a single retry with a selection marked
     * unchanged.
     */
    protected void deliverResult(SongSelection selection) {
        scanning = false;

        if (isStopRequested()) {
            return;
        }

        try {

            if (getListener() != null) {
                getListener().onScanResult(selection);
            }
        } catch (Exception e) {
            DebugLog.loge(e);
            try {

                if (getListener() != null) {
                    getListener().onScanResult(new SongSelection(false, null, null));
                }
            } catch (Exception ex) {
                DebugLog.loge(ex);
            }
        }
    }

    /**
     * SCAN_DONE is posted and scanning cleared before the listener runs. If the listener throws,
     * it is called once more with an empty list.
     */
    protected void deliverSongs(List<Song> songList) {
        DebugLog.logd("End");
        EventBus.getDefault().post(ScanEvent.SCAN_DONE);
        scanning = false;
        try {
            if (getListener() != null)
                getListener().onSongsDelivered(songList);
        } catch (Exception e) {
            DebugLog.loge(e);
            if (getListener() != null)
                getListener().onSongsDelivered(new ArrayList<>());
        }

        DebugLog.logi("TimeCount LoadMusicTask.onPostExecuteend: " + System.currentTimeMillis());
    }

    private ScanListener getListener() {
        return this.listenerRef.get();
    }

    /**
     * A failed table sync still reports whether the import found songs, but without any removed
     * ids or refreshed songs.
     */
    private void onScanError(boolean hasSongs, Throwable throwable) {
        DebugLog.loge(throwable.getMessage());

        deliverResult(new SongSelection(hasSongs, null, null));
    }


    /**
     * Reconciles the app's song table with the files on disk and emits one SongSelection
     * describing what changed. Rows whose file exists and whose status is 1 are reset to 0 with a
     * timestamp. Rows whose file is missing go through repair, matching and the grace rules below.
     */
    private void syncSongTable(List<Song> songList, ObservableEmitter emitter) {
        try {
            List<Song> tableList = DatabaseManager.getInstance().getGreenDAOHelper().getAllSongInSongTable();

            List<Song> removedList = new ArrayList<>();

            String primaryPath = FileUtils.getInternalStoragePath();
            List<Song> unmatchedList = new ArrayList<>();
            List<Song> addList = new ArrayList<>();
            List<Song> deleteRealList = new ArrayList<>();
            List<Song> updateList = new ArrayList<>();

            long curTime = System.currentTimeMillis();
            int checkStop = 0;
            for (Song song : tableList) {
                checkStop++;
                // The stop check runs once per 101 rows, because the counter must exceed 100
                // before it is tested and reset.
                if (checkStop > 100) {
                    if (isStopRequested()) {
                        emitter.onNext(new SongSelection(false, null, null));
                        emitter.onComplete();
                        return;
                    }
                    checkStop = 0;
                }


                File file = new File(song.getData());
                if (!file.exists()) {
                    removedList.add(song);
                } else {
                    if (song.getStatus() == 1) {
                        song.setStatus(0);
                        song.setLastUdStatus(curTime);
                        updateList.add(song);
                    }
                }
            }
            if (isStopRequested()) {
                emitter.onNext(new SongSelection(false, null, null));
                emitter.onComplete();
                return;
            }

            List removedSongIds = new ArrayList<>();
            List<Song> songsNeedRefresh = new ArrayList<>();

            boolean hasChanged = false;
            // This whole branch runs only when MediaStore sync is enabled. When it is off,
            // unmatchedList stays empty, so missing rows are neither deleted nor flagged.
            if (removedList.size() > 0 && AppConfig.mediaStoreSyncEnabled) {
                List<Song> lastRemovedList = new ArrayList<>();
                for (Song song : removedList) {
                    // The first attempt looks up the row's own MediaStore id. If that id now
                    // points to an existing file, the row is updated in place to the new path.
                    Song repairedSong = repairSongFromMediaStore(song);
                    if (repairedSong != null) {
                        songsNeedRefresh.add(song);
                    } else
                        lastRemovedList.add(song);
                }

                if (lastRemovedList.size() > 0) {
                    for (Song removedSong : lastRemovedList) {
                        boolean isFound = false;
                        for (Song song : songList) {
                            // The fallback treats a fresh import with the same duration and
                            // modification time as the same file after a move. The old row takes
                            // the new row's MediaStore id, path, name, folder and title, and the
                            // duplicate new row is deleted. Only the first match is used.
                            if (removedSong.duration == song.duration && removedSong.dateModified == song.dateModified) {
                                removedSong.setCursorId(song.cursorId);
                                removedSong.setData(song.getData());
                                removedSong.setNameFile(song.getNameFile());
                                removedSong.setFolderId(song.getFolderId());
                                removedSong.setTitle(song.getTitle());
                                songsNeedRefresh.add(removedSong);
                                deleteRealList.add(song);
                                isFound = true;
                                break;
                            }
                        }

                        if (!isFound) {
                            unmatchedList.add(removedSong);
                        }
                    }

                }

                if (deleteRealList.size() > 0) {
                    DatabaseManager.getInstance().getGreenDAOHelper().deleteSongsJustInDBApp(deleteRealList);
                    hasChanged = true;
                }

                if (songsNeedRefresh.size() > 0) {
                    DatabaseManager.getInstance().getGreenDAOHelper().updateSongsNoEvt(songsNeedRefresh);
                    hasChanged = true;
                }
            }

            // Missing songs under internal storage are deleted at once. Elsewhere, the first miss
            // only flags the row with status 1 and a timestamp. A row already flagged is deleted
            // once more than 2,592,000,000 ms (30 days) have passed. For example, a row flagged 31
            // days ago is deleted now, and one flagged 10 days ago is kept.
            for (Song song : unmatchedList) {
                if (song.getData().startsWith(primaryPath)) {
                    addList.add(song);
                    continue;
                }

                if (song.getStatus() == 0) {
                    song.setStatus(1);
                    song.setLastUdStatus(curTime);
                    updateList.add(song);
                } else if (curTime - song.getLastUdStatus() > 2592000000L) {
                    addList.add(song);
                }
            }


            // The ids of deleted rows are collected for the listener before the rows are removed
            // from the app database.
            if (addList.size() > 0) {
                for (Song removedSong : addList) {
                    removedSongIds.add(removedSong.getId());
                }
                DatabaseManager.getInstance().getGreenDAOHelper().deleteSongsJustInDBApp(addList);
                hasChanged = true;
            }

            if (updateList.size() > 0) {
                DatabaseManager.getInstance().getGreenDAOHelper().updateSongsNoEvt(updateList);
                hasChanged = true;
            }

            // hasChanged is true if any delete or update ran in this pass.
            emitter.onNext(new SongSelection(hasChanged, removedSongIds, songsNeedRefresh));


        } catch (Exception e) {
            // After an error, RxJava ignores the onComplete call that follows.
            emitter.onError(e);
        }
        emitter.onComplete();

    }

    /**
     * Looks up the song's MediaStore id. If the row exists and its file is present, the path, file
     * name, exclude flag and folder are rewritten on the same Song object, which is returned.
     * Otherwise it returns null, and the object may be left unchanged.
     */
    private Song repairSongFromMediaStore(Song song) {
        if (context == null) return null;
        ContentResolver musicResolver = context.getContentResolver();
        List<Folder> folderList = DatabaseManager.getInstance().getGreenDAOHelper().getFoldersList();
        Cursor cursor = null;
        boolean found = false;

        try {
            // The folder cache comes from the database on each call, so a folder created here can
            // be found by later repairs in this sync.
            cursor = musicResolver.query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA},
                    MediaStore.Audio.Media._ID + " = " + song.cursorId,
                    null,
                    null);

            if (cursor != null) {
                List<String> excludes = ExcludeHelper.getExcludedFolders(context);
                cursor.moveToFirst();

                if (!cursor.isAfterLast()) {
                    try {
                        cursor.getInt(0);
                        String path = cursor.getString(1);
                        File file = new File(path);
                        if (!file.exists()) {
                            DebugLog.logd("Path not exist: " + path);
                        } else {
                            found = true;
                            song.setData(path);
                            song.setNameFile(file.getName());

                            try {
                                File musicfolder = new File(path).getParentFile();

                                if (excludes.size() != 0 && excludes.contains(musicfolder.getPath())) {
                                    song.setExclude(true);
                                }

                                if (!MusicUtils.assignFolderIdByPath(musicfolder.getPath(), folderList, song)) {
                                    Folder folder = new Folder(musicfolder.getName(), musicfolder.getPath(), musicfolder.lastModified());
                                    DatabaseManager.getInstance().getGreenDAOHelper().saveFolder(folder);
                                    song.setFolderId(folder.getId());
                                    folderList.add(folder);
                                }
                            } catch (Exception e) {
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            DebugLog.loge(e);
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        }

        return found ? song : null;
    }


    /**
     * The change flag is set if either the sync changed rows or the import found songs.
     */
    private void onScanResult(boolean hasSongs, SongSelection selection) {
        selection.setChecked(selection.checked || hasSongs);
        deliverResult(selection);
    }

    /**
     * When the table was empty before the import, there is nothing to reconcile, so only the
     * import result is reported. Otherwise the sync runs on the I/O scheduler, and its selection
     * or error reaches the main thread.
     */
    private void notifyResult(boolean isEmpty, boolean result, List<Song> songList) {
        if (isEmpty) {
            deliverResult(new SongSelection(result, null, null));
        } else {

            Observable observable = Observable.create(emitter -> syncSongTable(songList, emitter));
            observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(t -> onScanResult(result, (SongSelection) t),
                            throwable -> onScanError(result, (Throwable) throwable));
        }
    }

    /**
     * Runs on an I/O thread. It resets the counters, walks each readable root, and then decides
     * who finishes the scan. If no audio file was found, it finishes here. If every scanner
     * callback has already returned, the pending count is zero and it also finishes here.
     * Otherwise the last onMediaScanned call finishes the scan.
     */
    private void scanPaths(List<String> paths) {
        hasNewFiles = false;
        pendingScans = 0;
        scanning = true;
        scanningFiles = true;

        final Collection<File> all = new LinkedList<>();

        for (String path : paths) {
            // On a stop request, SCAN_DONE is posted and the method returns without querying any
            // songs.
            if (stopped) {
                EventBus.getDefault().post(ScanEvent.SCAN_DONE);
                return;
            }

            final File d = new File(path);
            if (d.exists() && d.canRead()) {
                scanDirectory(d, all);
            }
        }

        // Cleared only after the whole walk. Until then, onMediaScanned will not finish the scan
        // even if the count briefly reaches zero between files.
        scanningFiles = false;

        if (!hasNewFiles) {
            finishScan();
        } else if (adjustPendingCount(0)) {
            finishScan();
        }
    }

    /**
     * Both scanPaths and onMediaScanned can see a zero count at about the same time. Testing and
     * clearing scanning under the lock lets only the first caller post SCAN_DONE and start the
     * query.
     */
    private void finishScan() {
        synchronized (this) {
            if (!scanning) {
                return;
            }

            scanning = false;
        }
        EventBus.getDefault().post(ScanEvent.SCAN_DONE);

        disposables.add(Single.fromCallable(this::queryAndFilterSongs)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSongsLoaded, this::onSongsLoadError));
    }

    /**
     * Re-imports from the MediaStore so the newly scanned files become rows, then announces a
     * change when any songs were imported. It reads songs for folderFilter with the duration
     * threshold, or 0 when that preference is off. It then removes entries whose file is missing
     * or smaller than the size threshold. Example: with the size preference at 102400, an
     * 80,000-byte file is removed; with it off, only missing files are removed.
     */
    private List<Song> queryAndFilterSongs() {
        List<Song> list = loadSongs(false);
        if (list != null && list.size() > 0) {
            EventBus.getDefault().post(new EventMessage(EventType.SONG_LIST_CHANGED));
        }

        boolean isSaveTime = PreferenceHelper.isIgnoreSongByDurationOnScan(context);
        long time = 0;
        if (isSaveTime) {
            time = PreferenceHelper.getDurationIgnoreSongOnScan(context);
        }

        List<Song> songs = DatabaseManager.getInstance()
                .getGreenDAOHelper().getAllSongInFolder(folderFilter, time);

        boolean isMinTime = PreferenceHelper.isIgnoreSongBySizeOnScan(context);
        long minFileSize = 0;

        if (isMinTime) {
            minFileSize = PreferenceHelper.getSizeIgnoreSongOnScan(context);
        }


        Iterator<Song> iterator = songs.iterator();

        while (iterator.hasNext()) {
            Song song = iterator.next();
            File file = new File(song.data);
            if (!file.exists() || file.length() < minFileSize) {
                iterator.remove();
            }
        }
        // Reset so that a later full-storage scan is not limited to the previous folder selection.
        folderFilter = null;

        return songs;
    }

    /**
     * The list is delivered before the finished callback. The error path below reports finished as
     * true too, with an empty list.
     */
    private void onSongsLoaded(List<Song> songs) {
        if (getListener() != null) {
            getListener().onSongListUpdated(songs);
            getListener().onLoadingFinished(true);
        }
    }

    private void onSongsLoadError(Throwable throwable) {
        if (getListener() != null) {
            getListener().onSongListUpdated(new ArrayList<>());
            getListener().onLoadingFinished(true);
        }
    }


    /**
     * No-op handlers passed to the scan Completable. An error from scanPaths is discarded instead
     * of going to RxJava's global error handler.
     */
    private static void emptyAction() {
    }

    private static void ignoreError(Throwable throwable) {
    }

    /**
     * stopped is reset before the work is queued, so an earlier cancel does not block this scan.
     */
    private void startScanTask(List<String> paths) {
        stopped = false;
        disposables.add(Completable.fromAction(() -> scanPaths(paths))
                .subscribeOn(Schedulers.io())
                .subscribe(SongScanner::emptyAction, SongScanner::ignoreError));
    }

    /**
     * loadSongs returns null when there is no context. RxJava rejects a null onNext value with an
     * error, so that case reaches onScanFailed.
     */
    private void loadSongsToEmitter(ObservableEmitter emitter) {
        try {
            emitter.onNext(loadSongs(false));
        } catch (Exception e) {
            emitter.onError(e);
        }
        emitter.onComplete();
    }


    /**
     * A recursive depth-first walk. On entering each directory it reports the folder on the UI
     * thread when the context is an Activity, and it re-reads the size threshold from preferences.
     */
    private void scanDirectory(File directory, Collection<File> all) {
        if (stopped) {
            return;
        }

        if (context instanceof Activity)
            ((Activity) context).runOnUiThread(() -> notifyFolderScanned(directory));

        try {
            final File[] children = directory.listFiles();

            if (children == null || children.length < 1) {
                return;
            }
            long minSize = 0;
            if (PreferenceHelper.isIgnoreSongBySizeOnScan(context)) {
                minSize = PreferenceHelper.getSizeIgnoreSongOnScan(context);

            }

            for (File f : children) {
                if (stopped) {
                    return;
                }


                String realName = f.getName();
                String lowPath = realName.toLowerCase();


                // Skips entries that are unreadable or hidden, entries named exactly "android" in
                // any case, and entries whose name contains "ringtone", "recording" or
                // "callrecord". Whole directories with such names are skipped along with files.
                if (!f.canRead() || f.isHidden() || lowPath.equals("android")
                        || lowPath.contains("ringtone")
                        || lowPath.contains("recording")
                        || lowPath.contains("callrecord")) {
                    continue;
                }

                if (f.isDirectory()) {
                    scanDirectory(f, all);
                } else {
                    // The comparison is strict: with a threshold of 0, empty files are still
                    // skipped.
                    if (f.length() > minSize) {
                        String name = realName.toLowerCase();
                        if (FileUtils.isAudioFile(name)) {
                            hasNewFiles = true;
                            // The counter is raised before the scan request, so a fast callback
                            // cannot bring it to zero before this file is counted.
                            adjustPendingCount(1);
                            MediaScannerConnection.scanFile(context,
                                    new String[]{f.getPath()},
                                    new String[]{"audio/*"}, (path, uri) -> onMediaScanned(path, uri));
                        }
                    }
                }
            }

        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    /**
     * These defaults are overwritten from MusicUtils inside loadSongs and loadSongFile before they
     * are used. stopped is volatile because cancel writes it on the caller's thread while the walk
     * reads it on an I/O thread.
     */
    private long minFileSize = 51200;
    private long minDuration = 10000;
    private volatile boolean stopped;

    private boolean isStopRequested() {
        return false;
    }

    /**
     * Builds a Song from the file itself, for paths the MediaStore did not return. It tries
     * MediaMetadataRetriever first, then jaudiotagger, then the file name with unknown fields and
     * the duration sentinel. The song is kept only when its duration is at least the minimum. A
     * sentinel duration of 9999999 passes that check, but the file must then reach the minimum
     * size. Example: a 40,000-byte file against a 51200 minimum returns null.
     */
    private Song loadSongFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }

        Song song = loadSongByRetriever(path);
        if (song == null) {
            song = loadSongByTags(path);
            if (song == null) {
                String realName = file.getName();
                // A file name without a dot makes lastIndexOf return -1, so substring throws. The
                // per-path catch in loadSongs then skips that file.
                String title = realName.substring(0, realName.lastIndexOf("."));
                song = new Song(-1, title, 0, 0, 9999999, path, file.lastModified(), -1, "<unknown>", -1, "<unknown>");
                song.setDateAdded(System.currentTimeMillis() / 1000);
            }
        }

        minDuration = MusicUtils.getMinSongDuration();

        if (song.getDuration() >= minDuration) {
            boolean outStore = true;
            if (song.getDuration() == 9999999) {
                minFileSize = MusicUtils.getMinFileSize();

                if (file.length() < minFileSize) {
                    return null;
                }
            }

            song.setOutStore(outStore);
            File checkFile = new File(path);

            File folderFile = checkFile.getParentFile();
            Folder folder = DatabaseManager.getInstance().getGreenDAOHelper().getFolderByPath(folderFile.getPath());
            if (folder != null) {
                song.setFolderId(folder.getId());
            } else {
                folder = new Folder(folderFile.getName(), folderFile.getPath(), folderFile.lastModified());
                folder.setOutStore(outStore);
                DatabaseManager.getInstance().getGreenDAOHelper().saveFolder(folder);
                song.setFolderId(folder.getId());
            }
            // The synthetic id is negative, -(maxId + 1). For example, with maxId 57 it becomes
            // -58, which keeps it apart from the MediaStore ids that loadSongs reads.
            long maxId = DatabaseManager.getInstance().getGreenDAOHelper().getMaxSongId();

            song.setCursorId(-((int) maxId + 1));
            List<Song> list = new ArrayList<>();
            list.add(song);
            DatabaseManager.getInstance().getGreenDAOHelper().saveSongsWithoutCheck(list);
            return song;
        }

        return null;
    }

    boolean hasNewFiles = false;
    private int pendingScans;

    /**
     * Synchronized because increments come from the walk thread and decrements come from scanner
     * callback threads. A change of 0 only reads the count. The result is true when no scan
     * remains outstanding.
     */
    private synchronized boolean adjustPendingCount(int change) {
        if (change == 0) {

            return pendingScans == 0;
        }
        pendingScans += change;

        return pendingScans == 0;
    }

    /**
     * A file is reported only when the scanner returned a Uri and a scan is still marked as
     * running.
     */
    private void notifyMediaScanned(Uri uri, String s) {
        if (getListener() != null && uri != null && isScanning())
            getListener().onFileScanned(s);
    }

    private void notifyFolderScanned(File directory) {
        if (getListener() != null)
            getListener().onFileScanned(directory.getAbsolutePath());

    }

    /**
     * Runs on the scanner's callback thread. The UI notification is posted to the main thread, and
     * the count is updated here. The scan finishes only when the walk is over and this was the
     * last outstanding file.
     */
    private void onMediaScanned(String s, Uri uri) {
        if (context instanceof Activity)
            ((Activity) context).runOnUiThread(() -> notifyMediaScanned(uri, s));

        boolean res = adjustPendingCount(-1);
        if (!this.scanningFiles && res) {
            finishScan();
        }
    }

    /**
     * True for the whole directory walk in scanPaths, shared with the scanner callback threads.
     */
    private volatile boolean scanningFiles = false;

    /**
     * Builds a map from MediaStore song id to genre id by merging each genre's members. A song
     * listed under several genres keeps the entry merged last, since putAll overwrites earlier
     * values. Each song is then matched by its cursor id; when no genre is found, the song is left
     * unchanged.
     */
    private void assignGenres(List<Song> songList) {
        HashMap<Long, String> genres = GenreUtils.getGenres(context);

        if (genres.isEmpty()) {
            return;
        }

        HashMap<Long, Long> songGenres = new HashMap<>();
        for (long id : genres.keySet()) {
            songGenres.putAll(GenreUtils.getSongGenreIds(this.context, id));
        }

        for (Song song : songList) {
            Long genreId = songGenres.get((long) song.getCursorId());
            if (genreId != null) {
                song.setGenreId(genreId);
                song.setGenreName(genres.get(genreId));
            }
        }
    }

    /**
     * Album, artist, title and duration come from MediaMetadataRetriever. A duration that cannot
     * be parsed becomes the 9999999 sentinel. A missing title falls back to the file name without
     * its extension. Any exception returns null, and the retriever is released in every case.
     */
    private Song loadSongByRetriever(String path) {


        if (path == null) return null;

        File songFile = new File(path);

        MediaMetadataRetriever mr = null;
        try {
            mr = new MediaMetadataRetriever();
            mr.setDataSource(path);

            // Getting album info
            String album = mr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
            String artist = mr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            String title = mr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);

            if (title == null || title.isEmpty()) {
                title = songFile.getName();
                title = title.substring(0, title.lastIndexOf("."));
            }

            long dateNow = System.currentTimeMillis() / 1000;
            long dateModified = songFile.lastModified();

            long duration;
            try {
                duration = Long.parseLong(mr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            } catch (Exception duration1) {
                duration = 9999999;
            }

            try {
                int track = Integer.parseInt(mr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_CD_TRACK_NUMBER));
            } catch (Exception track) {

            }

            long year;
            try {
                year = Integer.parseInt(mr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR));
            } catch (Exception s) {

            }


            Song song = Song.EMPTY_SONG;

            if (album == null) {
                album = "<unknown>";
            }

            if (artist == null) {
                artist = "<unknown>";
            }

            // The song gets the MediaStore and album placeholders -1 and track and year 0;
            // loadSongFile assigns the real id later.
            song = new Song(-1, title, 0, 0, duration, path, dateModified, -1, album, -1, artist);
            song.setDateAdded(dateNow);
            // Creating Song with searched results
            return song;

        } catch (Exception e) {

        } finally {
            try {
                if (mr != null) {
                    mr.release();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Reads the file's tags with jaudiotagger. Any failure to read the file returns null, so
     * loadSongFile falls back to the file name.
     */
    private Song loadSongByTags(String path) {
        if (path == null)
            return null;

        File songFile = new File(path);
        AudioFile f = null;
        try {
            f = AudioFileIO.read(songFile);

            String album = f.getTagOrCreateAndSetDefault().getFirst(FieldKey.ALBUM);
            String artist = f.getTagOrCreateAndSetDefault().getFirst(FieldKey.ARTIST);
            String title = f.getTagOrCreateAndSetDefault().getFirst(FieldKey.TITLE);

            if (title == null || title.isEmpty()) {
                title = songFile.getName();
                title = title.substring(0, title.lastIndexOf("."));
            }

            long dateNow = System.currentTimeMillis() / 1000;
            long dateModified = songFile.lastModified();

            long duration = 9999999;
            try {
                // The track length is in whole seconds, so 215 seconds becomes 215000 ms. If it
                // cannot be read, the duration stays at the sentinel.
                duration = f.getAudioHeader().getTrackLength() * 1000;
            } catch (Exception s) {

            }

            int track = -1;
            try {
                track = Integer.parseInt(f.getTagOrCreateAndSetDefault().getFirst(FieldKey.TRACK));
            } catch (Exception s) {

            }

            long year = -1;
            try {
                year = Integer.parseInt(f.getTagOrCreateAndSetDefault().getFirst(FieldKey.YEAR));
            } catch (Exception s) {

            }


            if (album == null) {
                album = "<unknown>";
            }

            if (artist == null) {
                artist = "<unknown>";
            }

            Song song = new Song(-1, title, 0, 0, duration, path, dateModified,
                    -1, album, -1, artist);
            song.setDateAdded(dateNow);

            return song;


        } catch (Exception exception) {
        }

        return null;
    }

    private final String emptyValue = null;
    /**
     * Set only by a folder-limited scanFolders call, and reset to null by queryAndFilterSongs
     * after use; full-storage scans leave it null.
     */
    private List<String> folderFilter;
}
