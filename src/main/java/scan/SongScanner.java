/*
 * Scans the device's audio into the app's song table and reconciles stored songs whose files have
 * gone, then reports the outcome to a listener as a SongSelection. SongScanner is a lazily created
 * shared instance that owns one ScanWorker, and startScan or startScanWithoutCheck marks the
 * worker running and starts an RxJava chain. scanMediaStore runs on the io scheduler; its result
 * comes back on the main thread, where either a result is reported at once or syncSongTable runs
 * on io before finish reports on the main thread. The worker reaches the listener only through a
 * weakly held ScanCallback, and release clears it, so any chain still in flight stops reporting.
 */
package scan;

import ads.MusicUtils;

import utils.FileUtils;
import util.GenreUtils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;

import app.database.DatabaseManager;
import app.resources.AppConfig;

import com.search.music.BaseApplication;
import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.data.models.Folder;
import com.search.music.data.models.Song;
import com.search.music.helper.ExcludeHelper;
import com.search.music.helper.SongScanner.ScanListener;
import com.search.music.helper.SongSelection;
import com.utility.DebugLog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;

public class SongScanner {
    /**
     * Filled once by getInstance and reset to null by release, so the next getInstance after a
     * release builds a new scanner.
     */
    private static SongScanner instance;
    
    /**
     * Read at delivery time by the callback below, so a listener swapped in by setListener after a
     * scan started still gets that scan's result.
     */
    private ScanListener listener;
    /**
     * Held strongly here because the worker keeps it only through a WeakReference; this field
     * keeps it reachable for as long as the scanner is.
     */
    private final ScanCallback callback;
    private final ScanWorker worker;
    private boolean enabled = true;
    private volatile boolean paused = false;
    private volatile boolean stopped = false;
    private final Handler handler;
    private final HandlerThread scanThread;

    /**
     * When an instance exists, both arguments are ignored and the existing one is returned, so a
     * later caller's listener is only applied through setListener.
     */
    public static SongScanner getInstance(ScanListener scanListener, CompositeDisposable dis) {

        if (instance != null) {
            return instance;
        }

        instance = new SongScanner(scanListener, dis);
        return instance;
    }

    /**
     * Calling this directly builds a scanner that getInstance does not know about, since only
     * getInstance assigns the shared field.
     */
    public SongScanner(ScanListener listener, CompositeDisposable compositeDisposable) {
        this.listener = listener;

        // Looks up the listener field on each result instead of capturing it, and drops the result
        // when release has set it to null.
        callback = new ScanCallback() {
            @Override
            public void onResult(SongSelection selection) {
                if (SongScanner.this.listener != null) {
                    SongScanner.this.listener.onScanResult(selection);
                }
            }
        };
        worker = new ScanWorker(compositeDisposable, callback);

        // The thread must be started before getLooper is called, since a HandlerThread that is not
        // running has no looper to hand to the Handler.
        scanThread = new HandlerThread("ObserverThread");
        scanThread.start();
        handler = new Handler(scanThread.getLooper());
    }

    public ScanListener getListener() {
        return listener;
    }

    public boolean isScanning() {
        return worker.isRunning();
    }

    /**
     * Returns 0 on every path, so the value carries no status. An empty song table makes mustScan
     * true, so the worker only reports whether the MediaStore query found songs and skips the
     * reconcile step, which has no stored rows to check.
     */
    public int startScan(boolean mustShowLoading) {
        if (isScanning()) return 0;

        DatabaseManager databaseManager = DatabaseManager.getInstance();
        boolean isEmpty = databaseManager.getGreenDAOHelper().isSongTableEmpty();

        // The loading callback fires only when asked for and a listener is set, and it fires
        // before the worker starts, so it always comes ahead of the result.
        if (mustShowLoading && listener != null) {
            listener.onLoadingStarted();
        }

        worker.start(isEmpty, false);

        return 0;
    }
    
    /**
     * Skips the empty-table check and the loading callback; forceFullScan drops the incremental
     * date filter in scanMediaStore, and mustScan false means the reconcile step always runs.
     */
    public int startScanWithoutCheck() {
        if (isScanning()) {
            return 0;
        }
        
        worker.start(false, true);
        
        return 0; 
    }

    public void setListener(ScanListener scanListener) {
        listener = scanListener;
    }

    /**
     * The worker callback is cleared before the thread quits, so load or sync stages still running
     * find no callback and stop at their next check instead of calling into a released scanner.
     */
    public void release() {
        enabled = false;
        handler.removeCallbacksAndMessages(null);
        worker.clearCallback();
        scanThread.quitSafely();
        instance = null;
        listener = null;
    }

    /**
     * Does the work behind one scan: a MediaStore load, an optional reconcile of the stored table,
     * and delivery through the weakly held callback, with the running flag spanning all of it.
     */
    private static class ScanWorker {
        private final Context context;
        /**
         * 50 KiB, that is 51200 bytes; files with an unknown duration below this size are treated
         * as ringtones and skipped.
         */
        private final long minAudioSize = 50 * 1024;
        /**
         * Paths that MediaStore may not list. scanMediaStore removes every path MediaStore does
         * return, builds songs from the rest with buildSongFromFile, and then empties the set.
         */
        private final HashSet<String> pendingPaths = new HashSet<>();
        /**
         * Supplied by the caller; only the load subscription in scheduleLoad is added to it, so
         * disposing it cancels that stage.
         */
        private final CompositeDisposable repository;
        /**
         * A null referent, whether from clearCallback or from collection, is the signal every
         * stage checks to stop early.
         */
        private WeakReference<ScanCallback> callbackRef;
        /**
         * Volatile because start sets it on the caller's thread, finish clears it on the main
         * thread, and isScanning may read it from either.
         */
        private volatile boolean running = false;

        public ScanWorker(CompositeDisposable repository, ScanCallback callback) {
            this.context = BaseApplication.getInstance();
            this.repository = repository;
            this.callbackRef = new WeakReference<>(callback);
        }

        public void clearCallback() {
            callbackRef = new WeakReference<>(null);
        }

        public boolean isRunning() {
            return running;
        }

        /**
         * The flag is set before the load is scheduled, so a second startScan in the same moment
         * sees isScanning true and returns.
         */
        public void start(boolean mustScan, boolean forceFullScan) {
            running = true;
            scheduleLoad(mustScan, forceFullScan);
        }

        /**
         * loadSongs runs on io and its result is handled on main. A null list, returned when
         * context is null, makes fromCallable signal an error, which ends up in onLoadError.
         */
        private void scheduleLoad(boolean mustScan, boolean forceFullScan) {
            repository.add(Single.fromCallable(() -> loadSongs(forceFullScan))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(songs -> onLoaded(mustScan, (List) songs),
                            error -> onLoadError(mustScan, (Throwable) error)));
        }

        private List loadSongs(boolean forceFullScan) {
            return scanMediaStore(forceFullScan);
        }

        /**
         * Returns without reporting when the callback is gone. scanned is true only when the load
         * returned at least one song.
         */
        private void onLoaded(boolean mustScan, List songs) {
            if (getCallback() == null) return;

            boolean scanned = songs != null && songs.size() > 0;
            dispatchResult(mustScan, scanned, songs);
        }

        /**
         * A failed load counts as nothing scanned, with an empty list; when mustScan is false the
         * reconcile still runs, but it has no new rows to match moved files against.
         */
        private void onLoadError(boolean mustScan, Throwable error) {
            if (getCallback() == null) return;

            dispatchResult(mustScan, false, new ArrayList<>());
        }

        /**
         * With mustScan, meaning the table was empty when the scan began, there is nothing to
         * reconcile, so only the scanned flag is reported. Otherwise syncSongTable runs on io and
         * its single selection is handled on main.
         */
        private void dispatchResult(boolean mustScan, boolean scanned, List songs) {
            if (mustScan) {
                finish(new SongSelection(scanned, null, null));
                return;
            }

            Observable.create(emitter -> syncSongTable(songs, emitter))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(selection -> onSyncDone(scanned, (SongSelection) selection),
                            throwable -> onSyncError(scanned, (Throwable) throwable));
        }

        /**
         * Checks every stored row's file. Present files with status 1 are reset to 0, and missing
         * ones go through moved-file recovery, marking, or deletion. It emits one SongSelection
         * with whether anything was written, the ids deleted, and the rows re-pointed to a new
         * path.
         */
        private void syncSongTable(List songs, ObservableEmitter emitter) {
            try {
                DatabaseManager databaseManager = DatabaseManager.getInstance();
                List<Song> songsInDb = databaseManager.getGreenDAOHelper().getAllSongInSongTable();
                List<Song> missingSongs = new ArrayList<>();
                String dataRoot = FileUtils.getAppFolderPath();
                List<Song> notFoundSongs = new ArrayList<>();
                List<Song> movedOldEntries = new ArrayList<>();
                List<Song> updatedSongs = new ArrayList<>();
                long nowMs = System.currentTimeMillis();
                int progressCount = 0;

                for (Song song : songsInDb) {
                    // Checks for release about every 100 rows. With 250 rows the check runs at the
                    // 101st and the 202nd, because the counter goes back to 0 after each check.
                    progressCount++;
                    if (progressCount > 100) {
                        if (getCallback() == null) {
                            emitter.onNext(new SongSelection(false, null, null));
                            emitter.onComplete();
                            return;
                        }
                        progressCount = 0;
                    }

                    // A missing file is the only test, so a row whose file is unreadable but
                    // present stays as it is.
                    boolean exists = new File(song.getData()).exists();
                    if (!exists) {
                        missingSongs.add(song);
                        continue;
                    }

                    // file exists again: clear the not-found status
                    if (song.getStatus() == 1) {
                        song.setStatus(0);
                        song.setLastUdStatus(nowMs);
                        updatedSongs.add(song);
                    }
                }

                // A second check for release before any writes, so a released scanner does not
                // change the table.
                if (getCallback() == null) {
                    emitter.onNext(new SongSelection(false, null, null));
                    emitter.onComplete();
                    return;
                }

                List<Song> deletedSongs = new ArrayList<>();
                List<Song> movedNewEntries = new ArrayList<>();
                boolean needsUpdate = false;
                // With smartScan off this block is skipped and notFoundSongs stays empty, so
                // missing rows are neither marked nor deleted in this pass.
                if (missingSongs.size() > 0 && AppConfig.smartScan) {
                    List<Song> notFoundByPath = new ArrayList<>();
                    for (Song missingSong : missingSongs) {
                        // First pass: resolveMediaPath looks up the row's stored MediaStore id; if
                        // that id now points to an existing file, the row's path is rewritten in
                        // place and it counts as moved.
                        if (resolveMediaPath(missingSong) != null) {
                            movedNewEntries.add(missingSong);
                            continue;
                        }
                        notFoundByPath.add(missingSong);
                    }

                    if (notFoundByPath.size() > 0) {
                        // Second pass: the first freshly scanned song with the same duration and
                        // dateModified counts as the moved file. For example, a missing row with
                        // duration 215000 matches a new row with duration 215000 and the same
                        // modified time. It takes the new row's cursor id, path, file name, folder
                        // and title, and keeps its own id.
                        for (Song missingSong : notFoundByPath) {
                            Song matchSong = null;
                            for (Song oldSong : (List<Song>) songs) {
                                if (missingSong.duration == oldSong.duration) {
                                    if (missingSong.dateModified == oldSong.dateModified) {
                                        matchSong = oldSong;
                                        break;
                                    }
                                }
                            }

                            if (matchSong != null) {
                                missingSong.setCursorId(matchSong.getCursorId());
                                missingSong.setData(matchSong.getData());
                                missingSong.setNameFile(matchSong.getNameFile());
                                missingSong.setFolderId(matchSong.getFolderId());
                                missingSong.setTitle(matchSong.getTitle());
                                movedNewEntries.add(missingSong);
                                // The matched new row was saved by scanMediaStore as a separate
                                // entry, so it is collected here and deleted below, leaving one
                                // row per file.
                                movedOldEntries.add(matchSong);
                            } else {
                                notFoundSongs.add(missingSong);
                            }
                        }
                    }

                    // The duplicate new rows are deleted before the old rows are updated with
                    // their paths.
                    if (movedOldEntries.size() > 0) {
                        databaseManager.getGreenDAOHelper().deleteSongsJustInDBApp(movedOldEntries);
                        needsUpdate = true;
                    }

                    if (movedNewEntries.size() > 0) {
                        databaseManager.getGreenDAOHelper().updateSongsNoEvt(movedNewEntries);
                        needsUpdate = true;
                    }
                }

                // Rows still unresolved are handled in three ways. Files under the app folder are
                // deleted at once. Rows with status 0 are marked with status 1 and a timestamp.
                // Rows already marked are deleted only when that timestamp is more than 30 days
                // old. For example, a row marked 31 days ago is deleted and one marked 29 days ago
                // is kept.
                for (Song missingSong : notFoundSongs) {

                    //check in app folder
                    String dataPath = missingSong.getData();

                    // A plain prefix test, so any path inside the app's own folder tree counts.
                    if (dataPath.startsWith(dataRoot)) {
                        deletedSongs.add(missingSong);
                        continue;
                    }

                    //check display status
                    if (missingSong.getStatus() == 0) {
                        missingSong.setStatus(1);
                        missingSong.setLastUdStatus(nowMs);
                        updatedSongs.add(missingSong);
                        continue;
                    }

                    //not found over one month
                    long diff = nowMs - missingSong.getLastUdStatus();
                    // 2592000000 ms is 30 × 24 × 3600 × 1000, the 30-day grace period; a row is
                    // removed only on the first pass after it runs out.
                    if (diff <= 2592000000L) {
                        continue;
                    }
                    //delete here if not found over one month
                    deletedSongs.add(missingSong);
                }

                // Only rows deleted in this block are listed; the duplicate rows removed as moved
                // entries above are not in songIds.
                List<Long> songIds = new ArrayList<>();

                if (deletedSongs.size() > 0) {
                    for (Song song : deletedSongs) {
                        songIds.add(song.getId());
                    }

                    databaseManager.getGreenDAOHelper().deleteSongsJustInDBApp(deletedSongs);
                    needsUpdate = true;
                }

                //update song
                if (updatedSongs.size() > 0) {
                    databaseManager.getGreenDAOHelper().updateSongsNoEvt(updatedSongs);
                    needsUpdate = true;
                }

                // checked carries needsUpdate; onSyncDone later ORs it with the scanned flag.
                emitter.onNext(new SongSelection(needsUpdate, songIds, movedNewEntries));
            } catch (Exception error) {
                // After onError the emitter has already ended, so the onComplete below has no
                // effect on this path.
                emitter.onError(error);
            }

            emitter.onComplete();
        }

        private void onSyncDone(boolean scanned, SongSelection selection) {
            // A change is reported when the reconcile wrote anything or the load found any songs.
            boolean changed = selection.checked || scanned;
            selection.setChecked(changed);
            finish(selection);
        }

        private void onSyncError(boolean scanned, Throwable throwable) {
            // A failed reconcile still reaches finish with the scanned flag, so running is cleared
            // and the listener still gets a result.
            DebugLog.loge(throwable.getMessage());
            finish(new SongSelection(scanned, null, null));
        }

        /**
         * running is cleared before the callback check, so even a released worker accepts the next
         * start. If the listener throws, it gets one more call with an empty selection, and a
         * failure of that call is only logged.
         */
        protected void finish(SongSelection selection) {
            DebugLog.logd("End");
            running = false;

            if (getCallback() == null) return;
            try {
                if (getCallback() != null) {
                    getCallback().onResult(selection);
                }
            } catch (Exception e) {
                DebugLog.loge(e);
                try {
                    if (getCallback() != null) {
                        getCallback().onResult(new SongSelection(false, null, null));
                    }
                } catch (Exception ex) {
                    DebugLog.loge(ex);
                }
            }
        }

        private ScanCallback getCallback() {
            return callbackRef.get();
        }

        /**
         * Builds and saves a song for a file outside MediaStore. It tries MediaMetadataRetriever
         * first, then jaudiotagger, then falls back to the file name with the unknown duration
         * 9999999. A name with no dot makes substring throw, and that exception reaches the
         * pending-path loop in scanMediaStore, where it is dropped.
         */
        private Song buildSongFromFile(String data) {
            File file = new File(data);
            if (!file.exists() || !file.canRead()) return null;

            Song songTmp = readMediaMetadata(data);
            if (songTmp == null) {
                songTmp = readAudioTags(data);
                if (songTmp == null) {
                    String title = file.getName().substring(0, file.getName().lastIndexOf("."));
                    songTmp = new Song(-1, title, 0, 0, 9999999, data, file.lastModified(),
                            -1, "<unknown>", -1, "<unknown>");
                    songTmp.setDateAdded((System.currentTimeMillis() / 1000));
                }
            }

            // ignore files shorter than 10s
            if (songTmp.getDuration() < 1000 * 10) return null;

            // An unknown duration passes the 10-second test, so size decides instead: such files
            // under 51200 bytes are rejected like ringtones.
            if (songTmp.getDuration() == 9999999 && file.length() < minAudioSize) return null;

            songTmp.setOutStore(true);

            File parentFolder = new File(data).getParentFile();
            Folder folder = DatabaseManager.getInstance().getGreenDAOHelper().getFolderByPath(parentFolder.getPath());
            if (folder != null) {
                songTmp.setFolderId(folder.getId());
            } else {
                folder = new Folder(parentFolder.getName(), parentFolder.getPath(), parentFolder.lastModified());
                folder.setOutStore(true);
                DatabaseManager.getInstance().getGreenDAOHelper().saveFolder(folder);
                songTmp.setFolderId(folder.getId());
            }

            // The cursor id is negative and based on the table's largest id. For example, a
            // largest id of 41 gives -42, which keeps it apart from the ids read from MediaStore.
            songTmp.setCursorId(-((int) DatabaseManager.getInstance().getGreenDAOHelper().getMaxSongId() + 1));

            List<Song> list = new ArrayList<>();
            list.add(songTmp);

            // Each file is saved on its own as soon as it is built, so these songs skip the bulk
            // genre and title-number pass in scanMediaStore.
            DatabaseManager.getInstance().getGreenDAOHelper().saveSongsWithoutCheck(list);
            return songTmp;
        }

        /**
         * Queries MediaStore, filters and builds songs, bulk-saves them, and records the scan
         * time. It then adds pending paths and, when the preference flag is set, renumbers titles.
         * It returns the new songs, an empty list if nothing new was found, and null only when
         * there is no context.
         */
        public List scanMediaStore(boolean forceFullScan) {
            long begin = System.currentTimeMillis();
            boolean useMediaStore = AppConfig.smartScan;

            if (context == null) {
                return null;
            }

            List<Song> errorList = new ArrayList<>();
            Cursor cursor = null;
            List<Folder> listPaths = new ArrayList<>();
            try {
                Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

                String[] projection = new String[]{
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
                        MediaStore.Audio.Media.DATE_ADDED
                };

                final ContentResolver resolver = context.getContentResolver();
                String selection = null;
                String[] selectionArgs = null;

                // An incremental query is used only with smartScan on, no forced full scan, and a
                // saved time above 0. The MediaStore date columns are in seconds, and so is the
                // saved time; with lastTime 1000, only rows added or modified after second 1000
                // are returned.
                if (useMediaStore && !forceFullScan) {
                    long lastTime = DatabaseManager.getInstance().getGreenDAOHelper().getScanLastTime();
                    if (lastTime > 0) {
                        selection = MediaStore.Audio.Media.DATE_ADDED + " > ? OR " + MediaStore.Audio.Media.DATE_MODIFIED + " > ?";
                        selectionArgs = new String[]{String.valueOf(lastTime), String.valueOf(lastTime)};
                    }
                }

                // Taken in seconds to match the date columns, and before the query runs; it is
                // saved only if this pass finds songs.
                long currentScanTime = System.currentTimeMillis() / 1000;


                cursor = resolver.query(uri, projection, selection, selectionArgs, null);

                List<String> excludeFolder = null;
                if (cursor != null) {

                    excludeFolder = ExcludeHelper.getExcludedFolders(context);
                    try {
                        if (cursor.moveToFirst()) {
                            while (!cursor.isAfterLast()) {
                                try {
                                    // These indexes follow the order of the projection above, so
                                    // reordering the projection means updating each of them.
                                    int id = cursor.getInt(0);
                                    String title = cursor.getString(1);

                                    int trackNumber = cursor.getInt(2);
                                    int year = cursor.getInt(3);
                                    long duration = cursor.getLong(4);
                                    String data = cursor.getString(5);
                                    long modified = cursor.getLong(6);
                                    long albumId = cursor.getLong(7);

                                    String albumName = cursor.getString(8);
                                    int artistId = cursor.getInt(9);
                                    String artistName = cursor.getString(10);
                                    long dateAdded = cursor.getLong(11);

                                    // Removing paths that MediaStore returns leaves only the ones
                                    // it lacks for the pending loop at the end.
                                    if (pendingPaths.size() > 0) {
                                        pendingPaths.remove(data);
                                    }

                                    String tmp = "<unknown>";
                                    File file = new File(data);
                                    // Rows whose file has gone are skipped. The cursor has to be
                                    // advanced here because continue jumps past the moveToNext at
                                    // the bottom of the loop.
                                    if (!file.exists()) {
                                        cursor.moveToNext();
                                        continue;
                                    }

                                    if (title == null || title.isEmpty()) {
                                        title = file.getName();
                                    }

                                    if (duration <= 0) {
                                        duration = 9999999;  // unknown duration
                                    }

                                    if (albumName == null) {
                                        albumName = tmp;
                                    }

                                    if (artistName == null) {
                                        artistName = tmp;
                                    }


                                    Song song = new Song(id, title, trackNumber, year,
                                            duration, data,
                                            modified, albumId,
                                            albumName, artistId, artistName);

                                    song.setDateAdded(dateAdded);

                                    // The ringtone check applies only to rows with an unknown
                                    // duration. Those under 51200 bytes are skipped, and so are
                                    // those under 512000 bytes whose title contains "tone" in any
                                    // case. For example, a 300 KB "Phone Tone" is skipped, while a
                                    // 300 KB "Song" is kept.
                                    boolean isRing = duration == 9999999
                                            || (title == null || title.isEmpty());

                                    if (isRing) {
                                        isRing = file.length() < minAudioSize;

                                        if (!isRing
                                                && file.length() < (minAudioSize * 10)
                                                && song.getTitle() != null
                                                && song.getTitle().toLowerCase().contains("tone")) { // small "tone" files are ringtones
                                            isRing = true;
                                        }

                                        if (isRing) {
                                            cursor.moveToNext();
                                            continue;
                                        }
                                    }

                                    try {
                                        File parentFolder = new File(data).getParentFile();
                                        // Only the direct parent folder is compared, by exact
                                        // path, so files in a subfolder of an excluded folder are
                                        // not flagged.
                                        if (excludeFolder.size() != 0) {
                                            String parentPath = parentFolder.getPath();
                                            if (excludeFolder.contains(parentPath)) {
                                                song.setExclude(true);
                                            }
                                        }

                                        // listPaths starts empty on each scan. When no cached
                                        // folder is assigned, a new Folder is saved and cached so
                                        // later rows from the same directory can use it.
                                        if (!MusicUtils.assignFolderIdByPath(parentFolder.getPath(), listPaths, song)) {

                                            Folder folder = new Folder(parentFolder.getName(),
                                                    parentFolder.getPath(),
                                                    parentFolder.lastModified());

                                            DatabaseManager.getInstance().getGreenDAOHelper().saveFolder(folder);
                                            song.setFolderId(folder.getId());
                                            listPaths.add(folder);
                                        }
                                    } catch (Exception e) {
                                        // swallow
                                    }

                                    if (song.duration < 0) {
                                        DebugLog.loge("duration <0 : " + song.duration + " " + data);
                                    } else {
                                        errorList.add(song);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                cursor.moveToNext();
                            }
                        }
                    } catch (Exception e) {
                        DebugLog.loge(e);
                    } finally {
                        cursor.close();
                    }
                }

                // Genres and title numbers are set before the single bulk save. The scan time
                // moves forward only when songs were found, so an incremental pass that finds
                // nothing keeps the earlier cutoff.
                if (errorList.size() >= 1) {
                    assignGenres(errorList);
                    MusicUtils.assignTitleNumbers(errorList);
                    DatabaseManager.getInstance().getGreenDAOHelper().saveSongs(errorList);

                    if (useMediaStore) {
                        DatabaseManager.getInstance().getGreenDAOHelper().saveScanLastTime(currentScanTime);
                    }
                }

                // Pending songs are already saved by buildSongFromFile and are only appended to
                // the returned list. A failure on one path skips that path without stopping the
                // others.
                if (pendingPaths.size() > 0) {
                    // Add the pending songs for not in MediaStore
                    for (String path : pendingPaths) {
                        try {
                            Song pendSong = buildSongFromFile(path);
                            if (pendSong != null) errorList.add(pendSong);
                        } catch (Exception e) {
                            // swallow
                        }
                    }
                    pendingPaths.clear();
                }

            } catch (Exception ex) {
                DebugLog.loge(ex);
            } finally {
                if (cursor != null)
                    cursor.close();
            }

            // Update title numbers when the preference flag is set
            if (PreferenceHelper.isUpdateTitleNum(context)) {
                GreenDAOHelper helper = DatabaseManager.getInstance().getGreenDAOHelper();
                List<Song> songs = helper.getAllSongInSongTable();
                MusicUtils.assignTitleNumbers(songs);
                helper.updateSongs(songs);
                PreferenceHelper.setUpdateTitleNum(context, false);
            }

            return errorList;
        }

        /**
         * Builds a map from MediaStore song id to genre id by asking each genre for its members,
         * then applies it through each song's cursor id. When a song is in several genres, putAll
         * keeps the genre queried last. If there are no genres, the songs are left unchanged.
         */
        private void assignGenres(List<Song> songs) {
            HashMap<Long, String> genreMap = GenreUtils.getGenres(context);
            if (genreMap.isEmpty()) {
                return;
            }

            HashMap<Long, Long> songToGenre = new HashMap<>();
            for (long genreId : genreMap.keySet()) {
                songToGenre.putAll(GenreUtils.getSongGenreIds(context, genreId));
            }

            for (Song song : songs) {
                Long genreId = songToGenre.get((long) song.getCursorId());
                if (genreId != null) {
                    song.setGenreId(genreId);
                    song.setGenreName(genreMap.get(genreId));
                }
            }
        }

        /**
         * Looks up the song's stored MediaStore id in one query. If that row's file exists, it
         * rewrites the song's path and file name, then its exclude flag and folder. It returns the
         * song when the path was found and null otherwise, including when the cursor is empty.
         */
        private Song resolveMediaPath(Song song) {
            if (context == null) {
                return null;
            }

            Cursor cursor = null;
            boolean pathFound = false;
            ContentResolver resolver = context.getContentResolver();
            List<Folder> listPaths = DatabaseManager.getInstance().getGreenDAOHelper().getFoldersList();

            try {
                Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                String[] projection = new String[]{
                        MediaStore.Audio.Media._ID,
                        MediaStore.Audio.Media.DATA
                };
                String selection = MediaStore.Audio.Media._ID + " = " + song.getCursorId();
                cursor = resolver.query(uri, projection, selection + "", null, null);

                if (cursor != null) {
                    List<String> excludeFolder = ExcludeHelper.getExcludedFolders(context);
                    // The return value of moveToFirst is not used; the isAfterLast check below
                    // handles an empty cursor.
                    cursor.moveToFirst();
                    if (!cursor.isAfterLast()) {
                        String data = "";
                        try {
                            final int idColumnIndex = 0;
                            final int dataColumnIndex = 1;
                            final int id = cursor.getInt(idColumnIndex);
                            data = cursor.getString(dataColumnIndex);

                            File file = new File(data);
                            if (!file.exists()) {
                                DebugLog.logd("Path not exist: " + data);
                                return null;
                            }
                            pathFound = true;
                            song.setData(data);
                            song.setNameFile(file.getName());
                        } catch (Exception e) {
                            e.printStackTrace();
                            // pathFound is true only if the exception came after setData, in which
                            // case the song already holds the new path and is still returned.
                            return pathFound ? song : null;
                        }

                        //update exclude, folder if has
                        try {

                            File f = new File(data);
                            File parentFolder = f.getParentFile();
                            if (excludeFolder.size() != 0) {
                                String parentPath = parentFolder.getPath();
                                if (excludeFolder.contains(parentPath)) {
                                    song.setExclude(true);
                                }
                            }

                            if (!MusicUtils.assignFolderIdByPath(
                                    parentFolder.getPath(), listPaths, song)) {
                                Folder folder = new Folder(
                                        parentFolder.getName(), parentFolder.getPath(),
                                        parentFolder.lastModified());
                                DatabaseManager.getInstance()
                                        .getGreenDAOHelper().saveFolder(folder);
                                song.setFolderId(folder.getId());
                                listPaths.add(folder);

                            }
                        } catch (Exception e) {
                            // swallow
                        }
                    }
                }
            } catch (final Exception ex) {
                DebugLog.loge(ex);
            } finally {
                try {
                    if (cursor != null) {
                        cursor.close();
                    }
                } catch (Exception e) {
                    // swallow
                }
            }

            return pathFound ? song : null;
        }

        /**
         * Fallback reader built on jaudiotagger. Any failure to read the file returns null, so the
         * caller falls back to the file name. getTagOrCreateAndSetDefault gives an empty tag when
         * the file has none, and in that case the title falls back to the file name.
         */
        private Song readAudioTags(String data) {
            String album;
            String artist;
            String title;

            if (data == null) return null;

            File file = new File(data);

            try {

                AudioFile afile = AudioFileIO.read(file);
                album = afile.getTagOrCreateAndSetDefault().getFirst(FieldKey.ALBUM);

                artist = afile.getTagOrCreateAndSetDefault().getFirst(FieldKey.ARTIST);

                title = afile.getTagOrCreateAndSetDefault().getFirst(FieldKey.TITLE);
                if (title == null || title.isEmpty()) {
                    title = file.getName().substring(0, file.getName().lastIndexOf("."));
                }

                long dateAdded = (System.currentTimeMillis() / 1000);
                long dateModify = file.lastModified();

                long duration = 9999999;
                try {
                    // getTrackLength is in whole seconds, so 215 becomes 215000 ms; if the header
                    // cannot be read, the duration stays at the unknown value.
                    duration = afile.getAudioHeader().getTrackLength() * 1000;
                } catch (Exception e) {
                    // swallow
                }

                try {
                    Integer.parseInt(afile.getTagOrCreateAndSetDefault().getFirst(FieldKey.TRACK));
                } catch (Exception e) {
                    // swallow
                }

                try {
                    Integer.parseInt(afile.getTagOrCreateAndSetDefault().getFirst(FieldKey.YEAR));
                } catch (Exception e) {
                    // swallow
                }

                Song song = new Song(-1, title, 0, 0,
                        duration, data, dateModify, -1,
                        album == null ? "<unknown>" : album, -1,
                        artist == null ? "<unknown>" : artist);
                song.setDateAdded(dateAdded);

                return song;
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * Primary reader using MediaMetadataRetriever, which gives the duration as a millisecond
         * string; a missing or unparsable value keeps 9999999. Any failure to open the file
         * returns null, and the retriever is released in finally on every path.
         */
        private Song readMediaMetadata(String data) {
            if (data == null) return null;

            File file = new File(data);
            MediaMetadataRetriever retriever = null;

            try {
                retriever = new MediaMetadataRetriever();
                retriever.setDataSource(data);

                String album = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);

                String artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);

                String title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
                if (title == null || title.isEmpty()) {
                    title = file.getName().substring(0, file.getName().lastIndexOf("."));
                }

                long dateAdded = (System.currentTimeMillis() / 1000);
                long dateModify = file.lastModified();

                long duration = 9999999;
                try {
                    duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                } catch (Exception e) {
                    // swallow
                }

                try {
                    Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_CD_TRACK_NUMBER));
                } catch (Exception e) {
                    // swallow
                }

                try {
                    Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR));
                } catch (Exception e) {
                    // swallow
                }

                Song song = new Song(-1, title, 0, 0,
                        duration, data, dateModify, -1,
                        album == null ? "<unknown>" : album, -1,
                        artist == null ? "<unknown>" : artist);

                song.setDateAdded(dateAdded);

                return song;
            } catch (Exception e) {
                return null;
            } finally {
                if (retriever != null) {
                    try {
                        retriever.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Bridge from the worker to the scanner's listener; the worker holds it only weakly, through
     * callbackRef.
     */
    public interface ScanCallback {
        void onResult(SongSelection selection);
    }
}
