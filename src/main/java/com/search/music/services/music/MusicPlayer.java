/*
 * Static facade over one MusicService held in a shared static field. Most queries forward to it
 * when it is set and otherwise return a fallback such as -1, 0, null, an empty list or
 * Song.EMPTY_SONG, while commands do nothing without it. Binding starts the service, which is a
 * foreground start on Android O and later, then binds through ServiceConnectionWrapper; that
 * wrapper stores the service taken from the LocalBinder and unbinds right away. Queue edits
 * (playing a list, appending, inserting after the current song, removing) run off the caller's
 * thread, on the service's utility handler or on RxJava io threads, and serialize on a shared lock
 * before touching the service. The class also cycles play modes, renames and deletes song files
 * through dialogs, and batches songs for a database write.
 */
package com.search.music.services.music;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import ads.MusicUtils;

import audio.PlaybackState;

import utils.FileUtils;
import util.GenreUtils;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.search.music.R;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.data.models.AudioBook;
import com.search.music.data.models.Song;
import com.search.music.helper.SongTask;
import com.search.music.ui.base.RootAct;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.WeakHashMap;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleObserver;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import observer.EmptyObserver;
import localization.ContextProvider;
import repository.AudioBookRepository;
import app.dialog2.DialogUtils;
import app.database.DatabaseManager;

public abstract class MusicPlayer {
    /**
     * Set by ServiceConnectionWrapper on connect. Cleared on disconnect, by releaseService,
     * clearService and releasePlayer, and before each rebind. It is read without locking, so every
     * caller checks it for null, and background tasks check it again inside the lock.
     */
    public static MusicService service = null;
    /**
     * Entered by updateSongs, appendSongs, insertAfterCurrent, updateQueueSongs, clearPlayerState
     * and the play-list runnables, so no two of these queue edits run against the service at the
     * same time.
     */
    private static final Object lock = new Object();
    /**
     * Songs waiting for a batched database write by flushPendingSongs. queueForUpdate adds to it
     * only while savingSongs is false, and saveSongsToDb empties it afterwards.
     */
    public static List<Song> pendingSongs = new ArrayList<>();
    /**
     * True while a flush is scheduled or running on an io thread. Both queueForUpdate and a second
     * flushPendingSongs are skipped until saveSongsToDb resets it.
     */
    public static boolean savingSongs = false;
    private static final WeakHashMap<Context, MusicPlayer.ServiceBinding> weakCache = new WeakHashMap<>();

    /**
     * Maps the repeat mode to a drawable: 2 gives repeat-one and 0 gives repeat-off. Any other
     * value gives repeat-all, including the fallback 1 returned when there is no service.
     */
    public static int getRepeatIcon() {
        int mode = getRepeatMode();
        if (mode == 2) {
            return R.drawable.ic_repeat_one;
        } else if (mode == 0) {
            return R.drawable.ic_repeat_off;
        } else {
            return R.drawable.ic_repeat_all;
        }
    }

    /**
     * Only shuffle mode 1 shows the "on" icon. Every other value, including the fallback 0 with no
     * service, shows "off".
     */
    public static int getShuffleOnOffResId() {
        return getShuffleMode() == 1 ? R.drawable.ic_shuffle_on : R.drawable.ic_shuffle_off;
    }

    /**
     * Runs service.removeSongsById under the lock on an io thread, then on the main thread reports
     * a queue-order change. If the queue is not empty and the player was playing before the call,
     * it starts play again. Returns true as soon as the work is scheduled, not when it ends, and
     * false only when there is no service.
     */
    public static boolean updatePlaylistSongs(List songs, List deletedSongs) {
        if (service != null) {
            // Captured before the background removal, because the removal may change the playing
            // state; this earlier value decides whether play is called afterwards.
            boolean isPlaying = service.isPlaying();
            Single.fromCallable(() -> updateSongs(songs, deletedSongs)).
                    subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onSuccess(Boolean result) {
                            if (result) {
                                // The service may have been released while the io work ran, so the
                                // static field is checked again on the main thread.
                                if (service == null) {
                                    return;
                                }

                                service.onQueueOrderChanged();

                                if (service.getQueueSize() != 0) {
                                    if (isPlaying) {
                                        service.play();
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }
                    });

            return true;
        }

        return false;
    }

    private static Boolean updateSongs(List songs, List deletedSongs) {
        boolean result;
        synchronized (lock) {
            result = service.removeSongsById(deletedSongs, songs);
        }
        return result;
    }

    /**
     * Clears the static reference only while it still points at the given instance, so an old
     * service shutting down cannot wipe a newer one bound after it.
     */
    public static void releaseService(MusicService context) {
        if (MusicPlayer.service == context) {
            MusicPlayer.service = null;

        }
    }

    /**
     * The contextWork flag goes to the service unchanged. With no service, a PlaybackParams built
     * from -1, -1 and false comes back instead of null, so callers always get an object.
     */
    public static PlaybackParams getProgress(boolean contextWork) {
        if (service != null) {
            return service.fetchPlaybackStatus(contextWork);
        }

        return new PlaybackParams(-1, -1, false);
    }

    /**
     * Same fallback as getProgress plus a speed of 1.0F, the normal speed that getPlaybackSpeed
     * also reports with no service.
     */
    public static PlaybackParams getSpeedInfo() {
        if (service != null) {
            return service.getMediaStatus();
        }

        return new PlaybackParams(-1, -1, false, 1.0F);
    }

    public static PlaybackParams getProgressInfo() {
        if (service != null) {
            return service.getPlaybackStatus();
        }

        return new PlaybackParams(-1, -1, false);
    }

    /**
     * Unlike the PlaybackParams getters, this returns null with no service, so callers must check
     * the result.
     */
    public static PlaybackState getCurrentPlaybackState() {
        if (service != null) return service.getCurrentPlaybackState();
        return null;
    }

    /**
     * Null with no service, like getCurrentPlaybackState.
     */
    public static PlaybackState getNextPlaybackState() {
        if (service != null) return service.getNextPlaybackState();
        return null;
    }

    public static PlaybackParams getPlaybackStatus() {
        // The widget status has its own two-argument fallback of -1 and false.
        if (service != null) return service.getWidgetStatus();
        return new PlaybackParams(-1, false);
    }

    /**
     * Removes the given songs from the queue via updateQueueSongs. On the
     * main looper the work is handed off; on any other thread it runs inline and may block on the
     * lock.
     */
    public static void removeSongs(List songs) {
        if (service == null) return;
        // From the main thread the removal is sent to an io thread, so waiting on the lock does
        // not hold up the UI. Any other thread runs it inline.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // updateQueueAndReturn wraps the void updateQueueSongs so that
            // Completable.fromCallable has a value to return; EmptyObserver receives the
            // completion.
            Completable.fromCallable(() -> updateQueueAndReturn(songs))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new EmptyObserver());
        } else {
            updateQueueSongs(songs);
        }
    }

    /**
     * Pushes the playing flag to the notification, publishes the playback state from
     * getPlaybackStatus, then notifies favorites. refreshPlaybackState does the same but skips the
     * playback-state step.
     */
    public static void updatePlaybackStatus() {
        if (service != null) {
            service.updateNotification(isPlayingNow());
            service.updatePlaybackState(service.getPlaybackStatus());
            notifyFavoritesChanged();
        }
    }

    /**
     * Returns the wrapper the service was started through, and callers bind through that same
     * wrapper. For an embedded activity the wrapper wraps the parent activity. On Android 12 and
     * later startForegroundService is called right away; on 8 to 11 that call is posted to the
     * main looper; below 8 plain startService is used.
     */
    private static ContextWrapper startMusicService(Context realActivity) {
        ContextWrapper contextWrapper;
        if (realActivity instanceof Activity) {
            Activity activity = (Activity) realActivity;
            // Attempt to obtain the ActivityGroup
            Activity parent = activity.getParent();
            // Use the ActivityGroup if it exists (local embedded activity); otherwise, use the current Activity.
            contextWrapper = new ContextWrapper(parent != null ? parent : activity);
        } else {
            contextWrapper = new ContextWrapper(realActivity);
        }
        // Make me Android O friendly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {//Android 12+
                contextWrapper.startForegroundService(new Intent(contextWrapper, MusicService.class));
            } else {
                ContextWrapper startWrapper = contextWrapper;
                new Handler(Looper.getMainLooper()).post(() -> startForegroundCompat(startWrapper));
            }
        } else {
            contextWrapper.startService(new Intent(contextWrapper, MusicService.class));
        }
        return contextWrapper;
    }

    /**
     * Only reached on API 26 to 30 from the posted runnable, where startForegroundService exists.
     */
    private static void startForegroundCompat(ContextWrapper contextWrapper) {
        contextWrapper.startForegroundService(new Intent(contextWrapper, MusicService.class));
    }

    /**
     * Binds only when there is no service or the current one reports isDestroying. The field is
     * cleared first, so readers see no service until the wrapper's onServiceConnected sets it.
     * Returns a ServiceBinding when bindService accepts and null on refusal or exception. With a
     * live service it also returns null, but first posts notifyConnected to the calling thread's
     * looper; new Handler() needs that thread to have a looper.
     */
    public static MusicPlayer.ServiceBinding bindToService(Context context, final ServiceConnection callback) {
        if ((MusicPlayer.service == null || MusicPlayer.service.isDestroying())) {
            try {
                // Bind to Service
                MusicPlayer.service = null;
                ContextWrapper contextWrapper = startMusicService(context);
                ServiceConnection error = new ServiceConnectionWrapper(callback, contextWrapper);
                if (contextWrapper.bindService(new Intent().setClass(contextWrapper, MusicService.class), error, Context.BIND_AUTO_CREATE)) {
                    MusicPlayer.ServiceBinding weak = new MusicPlayer.ServiceBinding(contextWrapper);
                    return weak;
                }
            } catch (Exception e) {
                // Failures in starting or binding are sent to Crashlytics and logged, and the
                // method then returns null.
                FirebaseCrashlytics.getInstance().recordException(e);
                DebugLog.loge(e);
            }
        } else if (callback != null) {
            //if service created, notify to target
            new Handler().post(() -> notifyConnected(callback));
        }

        return null;
    }

    /**
     * Uses the same guard as bindToService. It clears the field, calls onReset at once, then posts
     * the bind to the calling thread's looper, so the bind happens on a later turn. With a live
     * service nothing happens.
     */
    public static void recreateService(Context context, ServiceCallback callback) {
        if (service == null || service.isDestroying()) {
            Log.d("MusicPlayer", "recreate service");

            service = null;
            if (callback != null)
                callback.onReset();

            new Handler().post(() -> bindService(context, callback));
        }
    }

    /**
     * The callback receives null for both the name and the binder, so callbacks reached this way
     * must not use them. The wrapper is bypassed, so the static field stays as it is.
     */
    private static void notifyConnected(ServiceConnection callback) {
        callback.onServiceConnected(null, null);
    }

    /**
     * Unlike bindToService, this ignores the result of bindService and returns no binding object;
     * the only error handling is the catch.
     */
    private static void bindService(Context context, final ServiceCallback callback) {
        try {
            ContextWrapper contextWrapper = startMusicService(context);
            ServiceConnection error = new ServiceConnectionWrapper(callback, contextWrapper);
            contextWrapper.bindService(new Intent().setClass(contextWrapper, MusicService.class), error, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    /**
     * Returns the EMPTY_SONG sentinel with no service. insertAfterCurrent and resetCurrentBookSeek
     * compare against it by identity.
     */
    public static Song getCurrentSong() {
        if (service != null) {
            return service.getCurrentSong();
        }
        return Song.EMPTY_SONG;
    }

    /**
     * Null rather than a sentinel when there is no service.
     */
    public static Song getNextSong() {
        if (service != null) {
            return service.getNextSong();
        }
        return null;
    }

    /**
     * The -1 fallback here and in the next getters marks an unknown value when no service is
     * bound.
     */
    public static int getTrackDuration() {
        if (service != null) {
            return service.getDuration();
        }
        return -1;
    }

    public static int getPlayerPosition() {
        if (service != null) {
            return service.getPlayerPosition();
        }
        return -1;
    }

    public static int getAudioSessionId() {
        if (service != null) {
            return service.getAudioSessionId();
        }
        return -1;

    }

    public static int getQueuePosition() {
        if (service != null) {
            return service.getQueuePosition();
        }
        return -1;
    }

    /**
     * 0 with no service. getSleepTimerRemaining uses the same fallback.
     */
    public static long getSleepTimerEnd() {
        if (service != null) {
            return service.getSleepTimerEnd();
        }
        return 0;
    }

    /**
     * Time left on the sleep timer in ms; 0 when none runs or without a service.
     */
    public static long getSleepTimerRemaining() {
        if (service != null) {
            return service.getSleepTimerRemaining();
        }
        return 0;
    }

    /**
     * Reads the same service value as getPlayerPosition but falls back to 0 instead of -1, and
     * widens it to long.
     */
    public static long getTrackPosition() {
        if (service != null) {
            return service.getPlayerPosition();
        }
        return 0;
    }

    /**
     * Goes through setRepeatModeAndPreload rather than plain setRepeatMode. A true result only
     * means the call was passed to a service.
     */
    public static boolean setRepeatMode(int repeatMode) {

        DebugLog.loge("repeatMode: " + repeatMode);

        if (service != null) {
            service.setRepeatModeAndPreload(repeatMode);
            return true;
        }
        return false;
    }

    public static void notifyFavoritesChanged() {
        if (service != null) {
            service.notifyFavoritesChanged();
        }
    }


    public static void playSong(int pi) {
        if (service != null) {
            service.playIndex(pi);
        }
    }

    /**
     * This setter and setResumeEnabled are silently dropped with no service; the setting is not
     * kept for a later bind.
     */
    public static void setShakeEnabled(boolean enabled) {
        if (service != null) service.setShakeEnabled(enabled);
    }

    public static void setResumeEnabled(boolean enabled) {
        if (service != null) service.setResumeEnabled(enabled);
    }

    /**
     * Forwarded only when the service reports isRunning, not just when it is bound.
     */
    public static void setBluetoothAutoplay(boolean enabled) {
        if (service != null && service.isRunning()) {
            service.onBluetoothPermissionChanged(enabled);
        }
    }

    /**
     * The service decides the next mode. The result says only whether a service was there to ask.
     */
    public static boolean cycleRepeatMode() {
        if (service != null) {
            service.cycleRepeatMode();
            return true;
        }
        return false;
    }

    /**
     * Forwarded as is; the service resolves the id.
     */
    public static void playFromWidgetSongId(long id) {
        if (service != null) service.playFromWidgetSongId(id);
    }

    /**
     * Based on getShuffleMode, so with no service this is false.
     */
    public static boolean isShuffleOn() {
        return getShuffleMode() == 1;
    }

    public static void playNextSong() {
        if (service != null) {
            service.skipToNext(true);
        }
    }

    /**
     * Without a service, repeat mode reads as 1 and shuffle mode as 0.
     */
    public static int getRepeatMode() {
        // The fallback 1 differs from the 0 that resetRepeatMode and setPlayMode treat as off, so
        // "no service" reads as a non-off repeat mode.
        if (service != null) {
            return service.getRepeatMode();
        } else {
            return 1;
        }
    }

    public static int getShuffleMode() {
        if (service != null) {
            return service.getShuffleMode();
        }
        return 0;
    }

    /**
     * trySameQueuePlay reads this list instead of getQueue while shuffle is on. With no service a
     * new empty list is returned.
     */
    public static List getOriginalQueue() {
        if (service != null) {
            return service.getOriginalQueue();
        }

        return new ArrayList();
    }

    /**
     * Returns the service's playing queue as given. With no service a new empty list comes back,
     * so size checks work without a null test.
     */
    public static List getQueue() {
        if (service != null) {
            return service.getPlayingQueue();
        }
        return new ArrayList();
    }

    /**
     * Every seek made here is followed by notifySeek. The service's result is returned, or -1 with
     * no service.
     */
    public static int seekTo(int index) {

        if (service != null) {
            int result = service.seekTo(index);

            service.notifySeek();
            return result;
        }

        return -1;
    }

    public static void moveSong(int from, int to) {
        if (service != null) {
            service.moveSong(from, to);
        }
    }

    /**
     * A null-safe shortcut used by updatePlaybackStatus and refreshPlaybackState.
     */
    public static boolean isPlayingNow() {
        return service != null && service.isPlaying();
    }

    public static void playPrevSong() {
        if (service != null) {
            service.rewindOrPrevious(true);
        }
    }

    public static void startPlaybackOrLoadSongs() {
        if (service != null) {
            service.startPlaybackOrLoadSongs();
        }
    }

    /**
     * Uses the same live-service test as bindToService and recreateService, in reverse.
     */
    public static boolean isServiceReady() {
        return service != null && !service.isDestroying();
    }

    public static boolean isQueueRestored() {
        return service != null && service.isQueueRestored();
    }

    public static void startPlayback() {
        if (service != null) {
            service.play();
        }
    }

    /**
     * Sets the queue position through sendQueuePosition without calling playIndex.
     * trySameQueuePlay uses this when it should not start playing.
     */
    public static void setQueueIndex(int index) {
        if (service != null) service.sendQueuePosition(index);
    }

    public static void setSleepTimer(long ms) {
        if (service != null) service.setSleepTimer(ms);
    }

    public static boolean isLastTrack() {
        return service != null && service.isLastTrack();
    }

    /**
     * False with no service.
     */
    public static boolean isSleepTimerFired() {
        return service != null && service.isSleepTimerFired();
    }

    /**
     * The toggle runs later on the service's utility handler. The runnable reads the static field
     * again when it runs, not the instance checked here.
     */
    public static boolean toggleShuffle() {
        if (service != null) {
            service.postToUtilityHandler(new Runnable() {
                @Override
                public void run() {

                    MusicPlayer.service.toggleShuffle();
                }
            });
            return true;
        }
        return false;
    }

    public static long getLastBroadcastTime() {
        if (service != null) {
            return service.getLastBroadcastTime();
        }
        return 0;
    }

    public static float getPlaybackSpeed() {
        if (service != null) {
            return service.getPlaybackSpeed();
        }
        return 1;
    }

    /**
     * Posted to the service's utility handler. It waits while the service restores its queue, then
     * saves audiobook progress and updates favorites for the incoming list. Under the lock it
     * reuses the current queue through trySameQueuePlay, or replaces it with setQueueAndIndex. The
     * flag is passed on as playAfter.
     */
    private static void playListAt(List queue, int position, boolean aBoolean) {
        if (service != null) {
            service.postToUtilityHandler(new Runnable() {
                @Override
                public void run() {
                    long opTime = SystemClock.elapsedRealtime();
                    // The loop polls every 500 ms. It stops when restoring ends, when the service
                    // is gone, or when the time limit is hit, and blocks the handler's thread
                    // while it waits.
                    while (service != null && service.isRestoringQueue()) {
                        // 2 * 60 * 1000 is 120000 ms. Past that, the list is applied even if
                        // restoring is still running.
                        if ((SystemClock.elapsedRealtime() - opTime) >= 2 * 60 * 1000)
                            break;
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    if (service != null) {
                        service.saveAudioBookProgress();
                        service.updateFavoriteSongs(queue);

                        synchronized (lock) {
                            // Checked again inside the lock, because the service can be released
                            // during the wait or while the lock is held elsewhere.
                            if (service != null) {
                                try {
                                    if (!trySameQueuePlay(queue, position, aBoolean)) {
                                        service.setQueueAndIndex(queue, position, aBoolean);
                                    }
                                } catch (Exception e) {

                                    // Errors from trySameQueuePlay or setQueueAndIndex are only
                                    // logged, and the queue is left as it was at that point.
                                    DebugLog.loge(e);
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    // Plays from the current queue if it already holds the same songs; returns false otherwise.
    private static boolean trySameQueuePlay(List queue, int position, boolean playAfter) {
        // With shuffle on, the list compared is the unshuffled one.
        List currentList = getQueue();
        if (getShuffleMode() == 1) {
            currentList = getOriginalQueue();
        }
        // Only a list of the same length can match. The songs are then compared in order, and one
        // differing cursorId makes the caller replace the queue.
        if (currentList.size() == queue.size()) {
            for (int i = 0; i < currentList.size(); i++) {
                //Check by cursorId (stable), not data+title+duration (not restored from DB)
                if (((Song) currentList.get(i)).getCursorId() != ((Song) queue.get(i)).getCursorId()) {
                    return false;
                }
            }

            // With shuffle off, position already indexes the playing queue and is used directly.
            if (getShuffleMode() != 1) {
                if (playAfter) {
                    playSong(position);
                } else {
                    setQueueIndex(position);
                }
            } else {
                // With shuffle on, position indexes the unshuffled list, so that song is looked up
                // in the shuffled queue. Example: list [A,B,C], shuffled [C,A,B], position 1 is B,
                // found at index 2. Position -1 keeps 0, a position past the end uses lastIndex,
                // and a song not found leaves 0.
                int queuePos = 0;
                if (position != -1) {
                    int lastIndex = queue.size() - 1;
                    if (position <= lastIndex) {
                        List<Song> currQueue = getQueue();
                        int queueSize = currQueue.size();
                        for (int i = 0; i < queueSize; i++) {
                            if (currQueue.get(i).getCursorId() == ((Song) queue.get(position)).getCursorId()) {
                                queuePos = i;
                                break;
                            }
                        }
                    } else {
                        queuePos = lastIndex;
                    }
                }

                if (playAfter) {
                    playSong(queuePos);
                } else {
                    setQueueIndex(queuePos);
                }
            }

            return true;
        }
        return false;
    }

    /**
     * Follows the same flow as playListAt, but polls every 100 ms and does not pass the context
     * on. When the queue is replaced it also seeks to offset and calls notifySeek.
     */
    public static void playListWithOffset(Context context, List queue, int position, boolean aBoolean, int offset) {
        if (service != null) {
            service.postToUtilityHandler(new Runnable() {
                @Override
                public void run() {

                    long opTime = SystemClock.elapsedRealtime();
                    while (service != null && service.isRestoringQueue()) {
                        if ((SystemClock.elapsedRealtime() - opTime) >= 2 * 60 * 1000)
                            break;
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    if (service != null) {
                        service.saveAudioBookProgress();
                        service.updateFavoriteSongs(queue);

                        synchronized (lock) {
                            if (service != null) {
                                try {
                                    if (!trySameQueuePlay(queue, position, aBoolean)) {
                                        service.setQueueAndIndex(queue, position, aBoolean);
                                        // The seek happens only on this branch. When
                                        // trySameQueuePlay reuses the queue, the offset is not
                                        // applied.
                                        service.seekTo(offset);
                                        service.notifySeek();
                                    }
                                } catch (Exception e) {
                                    DebugLog.loge(e);
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    public static void playListNow(Context context, List queue, int position, boolean aBoolean) {
        playListAt(queue, position, aBoolean);
    }

    /**
     * Waits for the restore like playListAt, in 500 ms steps with the same 120000 ms limit. It
     * then turns repeat modes 2 and 3 into 0, sets shuffle on, and always installs the list with
     * index -1 rather than a chosen position. Unlike playListAt it never reuses the current queue
     * and does not save audiobook progress. The whole body is inside one try, so any exception is
     * only logged.
     */
    public static void playWhenReady(Context context, List queue, boolean aBoolean) {
        if (service != null) {
            service.postToUtilityHandler(new Runnable() {
                @Override
                public void run() {
                    try {
                        {
                            long opTime = SystemClock.elapsedRealtime();
                            while (service != null && service.isRestoringQueue()) {
                                if ((SystemClock.elapsedRealtime() - opTime) >= 2 * 60 * 1000)
                                    break;
                                try {
                                    Thread.sleep(500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        service.updateFavoriteSongs(queue);

                        resetRepeatMode(context);
                        setShuffleState(1);

                        synchronized (lock) {
                            if (service != null) {
                                service.setQueueAndIndex(queue, -1, aBoolean);
                            }
                        }
                    } catch (Exception e) {
                        DebugLog.loge(e);
                    }
                }
            });
        }
    }

    /**
     * The shuffle-on toast shows once per process, guarded by a static flag that is never reset,
     * before the list is played shuffled.
     */
    public static void shufflePlay(Context context, List queue, boolean aBoolean) {
        if (!shuffleOnNotified) {
            MusicUtils.showTwoStringToast(context, R.string.play_all_title, R.string.shuffle_on, "shuffle_on");
            shuffleOnNotified = true;
        }
        playWhenReady(context, queue, aBoolean);
    }

    /**
     * The shuffle-off toast likewise shows only once. Shuffle is turned off on the calling thread
     * before playListAt posts its runnable, so the queue comparison in trySameQueuePlay sees
     * shuffle off.
     */
    public static void playOrdered(Context context, List queue, int position, boolean aBoolean) {
        if (!shuffleOffNotified) {
            MusicUtils.showTwoStringToast(context, R.string.play_all_title, R.string.shuffle_off, "shuffle_off");
            shuffleOffNotified = true;
        }
        setShuffleState(0);
        playListAt(queue, position, aBoolean);
    }

    /**
     * True at queue position 0 or any negative position; false with no service.
     */
    public static boolean isFirstTrack() {
        return service != null && service.getQueuePosition() < 1;
    }

    private static String[] bluetoothPermissions = null;

    /**
     * Built once and cached in a static field, so every caller shares the same array. BLUETOOTH is
     * always included; BLUETOOTH_CONNECT and BLUETOOTH_ADMIN are added only above API 30 (R).
     */
    public static String[] getBluetoothPermissions() {
        if (bluetoothPermissions == null) {
            ArrayList<String> perms = new ArrayList<>();
            perms.add(Manifest.permission.BLUETOOTH);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                perms.add(Manifest.permission.BLUETOOTH_CONNECT);
                perms.add(Manifest.permission.BLUETOOTH_ADMIN);
            }
            bluetoothPermissions = perms.toArray(new String[0]);
        }
        return bluetoothPermissions;
    }

    public static void setPlaybackSpeed(float pitch) {
        if (service != null) {
            service.setPlaybackSpeed(pitch);
        }
    }

    /*
    ==============================================================
    Add to queue Feature
    ==============================================================
     */


    private static Object updateQueueAndReturn(List songs) {
        // Always returns true, only so removeSongs can wrap the void update in
        // Completable.fromCallable.
        updateQueueSongs(songs);
        return true;
    }


    //insert new music files to queue at last position. and remove if its already queue
    public static boolean addToQueue(final List songs) {
        // Mutates the caller's list by taking out the current song, updates favorites, then
        // appends on an io thread and shows a toast on the main thread. Returns true only when the
        // append was scheduled; otherwise it shows a toast and returns false.
        if (service != null) {

            // The size is taken before the removal so the two toasts can be told apart. Example: a
            // list holding only the current song has lsize 1 and 0 left, which gives add_new_song;
            // an empty list gives no_song_added.
            final int lsize = songs.size(); /*try to get size before removing current item from queue*/
            // List.remove(Object) matches by equals and removes only the first match.
            songs.remove(getCurrentSong());

            service.updateFavoriteSongs(songs);

            if (songs.size() > 0) {
                Single.<Boolean>create((emitter) -> {
                    MusicPlayer.appendSongs(songs, emitter);
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<Boolean>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                // The subscription is kept with the service's own disposables, and
                                // is only kept when a service exists.
                                if (service != null)
                                    service.disposables.add(d);
                            }

                            @Override
                            public void onError(Throwable e) {
                                DebugLog.loge(e);
                            }

                            @Override
                            public void onSuccess(Boolean result) {

                                if (service != null) {

                                    // Builds the message as prefix, count, then suffix. Example: 3
                                    // songs gives prefix + " 3 " + suffix; exactly one song uses a
                                    // separate single-song string instead.
                                    String msg = ContextProvider.of(service).getString(R.string.added_songs_prefix) + " " + songs.size() + " " + ContextProvider.of(service).getString(R.string.songs_to_queue_suffix);

                                    if (songs.size() == 1) {
                                        msg = ContextProvider.of(service).getString(R.string.added_one_song_to_queue);
                                    }

                                    MusicUtils.showThrottledToast(service, msg, "added_1title_q");
                                }
                            }
                        });

                return true;
            } else {
                if (lsize > 0) {
                    MusicUtils.showToastByResId(service, R.string.add_new_song, "");
                } else
                    MusicUtils.showToastByResId(service, R.string.no_song_added, "");
            }
        }

        return false;
    }

    /**
     * Under the lock: with a non-empty queue, the songs are first removed from wherever they sit
     * and then appended, so each ends up once at the end. With an empty queue, a new list is
     * started at index 0 without playing. The emitter succeeds with true even when no service is
     * found.
     */
    private static void appendSongs(List songs, SingleEmitter emitter) {
        synchronized (lock) {
            if (service != null) {

                List<Song> queue = getQueue();

                if (queue.size() > 0) {
                    service.removeSongsAndNotify(songs, false);
                    service.addToQueue(songs);
                } else {
                    // playListAt only posts the work, so the queue is filled later on the utility
                    // handler, after this lock has been released.
                    playListAt(songs, 0, false);
                }
            }
        }

        emitter.onSuccess(true);
    }

    /**
     * Follows the same pattern as addToQueue but inserts after the current song. The current song
     * is taken out inside insertAfterCurrent, so the size check in onSuccess sees the list after
     * that removal.
     */
    public static boolean addToNext(final List songs) {

        if (service != null) {

            Single.<Boolean>create((emitter) -> {
                MusicPlayer.insertAfterCurrent(songs, emitter);
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            if (service != null)
                                service.disposables.add(d);
                        }

                        @Override
                        public void onError(Throwable e) {
                            DebugLog.loge(e);
                        }

                        @Override
                        public void onSuccess(Boolean result) {

                            if (service != null) {

                                if (songs.size() > 0) {

                                    String msg = ContextProvider.of(service).getString(R.string.added_songs_prefix) + " " + songs.size() + " " + ContextProvider.of(service).getString(R.string.songs_to_queue_suffix);

                                    if (songs.size() == 1) {
                                        msg = ContextProvider.of(service).getString(R.string.added_one_song_to_queue);
                                    }
                                    MusicUtils.showThrottledToast(service, msg, "added_atitle_q");
                                } else {
                                    String message = ContextProvider.of(service).getString(R.string.add_new_song);
                                    MusicUtils.showThrottledToast(service, message, "added_1title_q");
                                }
                            }
                        }
                    });

            return true;
        }

        return false;
    }

    /**
     * Under the lock: the current song is dropped from the list, existing copies are removed from
     * the queue, then the list is inserted at queuePosition + 1. Example: playing index 3 gives
     * insertion at 4. If the current song is EMPTY_SONG, hasSong adds 0 instead. An empty queue
     * starts the list at 0 without playing.
     */
    private static void insertAfterCurrent(List songs, SingleEmitter emitter) {
        synchronized (lock) {
            if (service != null) {

                int queueSize = getQueue().size();
                int hasSong = 0;

                if (queueSize > 0) {
                    songs.remove(getCurrentSong());
                    service.removeSongsAndNotify(songs, false);
                    service.addToQueueAt(getQueuePosition() + (getCurrentSong() != Song.EMPTY_SONG ? 1 : hasSong), songs);
                } else {
                    playListAt(songs, 0, false);
                }
            }
        }

        emitter.onSuccess(true);
    }

    /**
     * Under the lock it records the current song and the playing flag, then removes the songs. If
     * the queue is not empty and it was playing, it restarts at the new position when the current
     * track changed, compared by data path, and otherwise resumes. If the queue is empty, it
     * pauses and clears the notification.
     */
    private static void updateQueueSongs(List songs) {
        synchronized (lock) {
            if (service != null) {
                Song song = service.getCurrentSong();

                boolean isPlaying = service.isPlaying();
                boolean refresh = service.removeSongs(songs);
                // onQueuePositionChanged is called only when removeSongs returns true.
                if (refresh)
                    service.onQueuePositionChanged();

                if (service.getQueueSize() != 0) {
                    if (isPlaying) {
                        Song song2 = service.getCurrentSong();
                        // TextUtils.equals also treats two null data paths as equal, so in that
                        // case play is called instead of playIndex.
                        if (!TextUtils.equals(song.data, song2.data)) {
                            service.playIndex(service.getQueuePosition());
                        } else {
                            service.play();
                        }
                    }
                } else {
                    service.pauseAndClearNotification();
                }
            }
        }
    }

    /**
     * Reads every song with the user's saved sort field and direction, and emits on whichever
     * thread subscribes; in playAllSongs that is an io thread.
     */
    private static void loadSongs(final Context context, SingleEmitter emitter) {
        emitter.onSuccess(DatabaseManager.getInstance().getOrInitGreenDAOHelper(context).
                getSongList(PreferenceHelper.getSongSort(context),
                        PreferenceHelper.isSongSortAscending(context)));
    }

    /**
     * The mode last set through setPlayMode or nextPlayMode, held here whether or not a service
     * exists.
     */
    public static int playMode = 1;
    /**
     * These flags limit the shuffle toasts in playOrdered and shufflePlay to one showing per
     * process.
     */
    public static boolean shuffleOffNotified = false;
    public static boolean shuffleOnNotified = false;
    /**
     * The order nextPlayMode steps through: 1, then 4, 2, 3, and back to 1.
     */
    private static final List<Integer> playModeCycle = Arrays.asList(1, 4, 2, 3);

    public static int nextPlayMode() {
        // A playMode outside the cycle gives an indexOf of -1, so i becomes 0 and the next mode is
        // 1. Example: playMode 3 is at index 3, so i is 4, which wraps to 0, giving mode 1.
        int i = playModeCycle.indexOf(playMode) + 1;
        if (i > playModeCycle.size() - 1)
            i = 0;
        playMode = playModeCycle.get(i);
        setPlayMode(playMode);
        return playMode;
    }

    /**
     * Mode 1 sets shuffle 0 and repeat 0; 4 sets shuffle 0 and repeat 2; 2 sets shuffle 0 and
     * repeat 1; 3 sets shuffle 1 and repeat 1. Other values are only stored. With no service the
     * mode is still stored, but the shuffle and repeat calls return false and change nothing.
     */
    public static void setPlayMode(int mode) {
        MusicPlayer.playMode = mode;
        if (mode == 3) {
            setShuffle(1);
            setRepeatMode(1);
        } else if (mode == 2) {
            setShuffle(0);
            setRepeatMode(1);
        } else if (mode == 4) {
            setShuffle(0);
            setRepeatMode(2);
        } else if (mode == 1) {
            setShuffle(0);
            setRepeatMode(0);
        }
    }

    /**
     * Repeat modes 2 and 3 become 0 and the others stay. It calls service.setRepeatMode directly,
     * not MusicPlayer.setRepeatMode, so no preload is requested.
     */
    private static void resetRepeatMode(final Context context) {
        if (service == null) return;

        if (service.getRepeatMode() == 2) {
            service.setRepeatMode(0);
        } else if (service.getRepeatMode() == 3) {
            service.setRepeatMode(0);
        }
    }

    /**
     * Reaches MusicService through a PendingIntent instead of the static reference, so it works
     * with no bound service; on O and later the PendingIntent is the foreground-service kind. A
     * null or empty action leaves the intent without an action. Errors are logged and recorded.
     */
    public static void sendServiceAction(Context context, final String actionId) {
        try {
            Intent intent = new Intent(context, MusicService.class);
            if (!TextUtils.isEmpty(actionId)) {
                intent.setAction(actionId);
            }
            PendingIntent pen = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                pen = PendingIntent.getForegroundService(context, 0, intent, MusicUtils.getMutablePendingFlags());
            else
                pen = PendingIntent.getService(context, 0, intent, MusicUtils.getMutablePendingFlags());
            pen.send();
        } catch (Exception e) {
            DebugLog.loge(e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public static void refreshPlaybackState() {
        if (service != null) {
            service.updateNotification(isPlayingNow());
            notifyFavoritesChanged();
        }
    }

    /**
     * Loads all songs on an io thread and, back on the main thread, plays them shuffled. An empty
     * result or a load error shows a toast instead.
     */
    public static void playAllSongs(final Context context) {
        Single.<List<Song>>create((emitter) -> {
            loadSongs(context, emitter);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<List<Song>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        DebugLog.loge(e);
                        if (context != null)
                            UtilsLib.showToast(context, context.getString(R.string.item_not_found), 1);
                    }

                    @Override
                    public void onSuccess(List<Song> list) {

                        if (context != null) {
                            if (list.isEmpty()) {
                                UtilsLib.showToast(context, R.string.no_song_to_play, 1);
                                return;
                            }

                            MusicPlayer.shufflePlay(context, list, true);
                        }
                    }
                });
    }

    /**
     * Only a RootAct can ask: it builds the MediaStore content URI from the song's cursorId and
     * requests write access. The song, URI and new name are stored in RootAct static fields before
     * the request (code 2233) is launched, for RootAct to read when the result comes back. Any
     * other context, or a failure to launch, shows rename_failed.
     */
    private static void requestWritePermission(Context context, Song song, String title) {
        if (context instanceof RootAct) {
            RootAct root = (RootAct) context;

            Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            List<Uri> urilist = new ArrayList<Uri>();
            Uri itemuri = ContentUris.withAppendedId(uri, song.getCursorId());
            urilist.add(itemuri);
            PendingIntent intent = MediaStore.createWriteRequest(root.getContentResolver(), urilist);
            try {
                RootAct.songToRename = song;
                RootAct.renameUri = itemuri;
                RootAct.newFileName = title;

                root.startIntentSenderForResult(intent.getIntentSender(), 2233,
                        null, 0, 0, 0);

            } catch (Exception e) {
                MusicUtils.showToastByResId(context, R.string.rename_failed, "edit_filefail1");
            }
        } else {

            MusicUtils.showToastByResId(context, R.string.rename_failed, "edit_filefail2");
        }
    }

    /**
     * On API 30 and later the rename is left to the write request and this method returns at once.
     * Below that, a result of 2 updates the database, notifies the queue and shows a success
     * toast; 1 does the same without the toast. Any other result shows the permission dialog only
     * when FileUtils reports that the path needs write permission.
     */
    public static void renameSong(Context context, Song info2, String newName, String extension) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            requestWritePermission(context, info2, newName);
            return;
        }

        int success = GenreUtils.renameFile(context, info2, newName, extension);

        if (success == 2) {
            DatabaseManager.getInstance().getGreenDAOHelper().updateSong(info2);
            List list = new ArrayList();
            list.add(info2);
            MusicPlayer.notifySongsChanged(list);
            MusicUtils.showToastByResId(context, R.string.rename_success, "edit_filesuc");
        } else if (success == 1) {
            DatabaseManager.getInstance().getGreenDAOHelper().updateSong(info2);
            List list = new ArrayList();
            list.add(info2);
            MusicPlayer.notifySongsChanged(list);
        } else if (FileUtils.needsWritePermission(context, info2.getData())) {
            MusicUtils.showRenameDialog(context, context.getString(R.string.rename_permission_title),
                    context.getString(R.string.delete_failed_permission),
                    info2, newName, extension);
        }
    }

    // Input dialog to rename the song's file, keeping its extension.
    public static void showRenameSongDialog(Context context, Song song) {
        // Splits at the last dot only when its index is above 0. Example: "song.v2.mp3" gives base
        // "song.v2" and extension ".mp3", while ".mp3" or "song" keep the whole name as the base
        // with an empty extension.
        int dotIndex = song.getNameFile().lastIndexOf(".");
        String baseName;
        String extension;
        if (dotIndex > 0) {
            baseName = song.getNameFile().substring(0, dotIndex);
            extension = song.getNameFile().substring(dotIndex);
        } else {
            baseName = song.getNameFile();
            extension = "";
        }
        // autoDismiss(false) keeps the dialog open after a button press, so each handler dismisses
        // it itself, which lets validation errors leave it open.
        MaterialDialog.Builder builder = DialogUtils.createDialogBuilder(context)
                .content(context.getString(R.string.rename_current_name) + " " + song.getNameFile())
                .title(context.getString(R.string.rename_song) + " " + song.getTitle())
                .cancelable(false)
                .inputType(540673)
                .input(context.getString(R.string.new_name_hint), baseName, (dialog, input) -> onRenameInput(dialog, input))
                .negativeText(R.string.cancel_button)
                .autoDismiss(false)
                .onNegative((dialog, action) -> onRenameCancel(context, dialog, action))
                .positiveText(R.string.action_rename)
                .onPositive((dialog, action) -> onRenameConfirm(context, extension, song, dialog, action));
        try {
            MaterialDialog renameDialog = builder.build();
            // The listener is set after build, because it needs the built dialog to find its owner
            // activity.
            renameDialog.setOnDismissListener(dialogInterface -> onRenameDialogDismissed(renameDialog, dialogInterface));
            renameDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void onRenameInput(MaterialDialog dialog, CharSequence input) {
    }

    /**
     * The keyboard is hidden before dismissing, because autoDismiss is off.
     */
    private static void onRenameCancel(Context context, MaterialDialog dialog, DialogAction action) {
        UtilsLib.hideKeyboard(context, dialog.getInputEditText());
        dialog.dismiss();
    }

    /**
     * The trimmed name must be non-empty and at most 50 characters; if not, a toast shows and the
     * dialog stays open. An unchanged name just closes it. A clash in the same directory shows a
     * toast; otherwise the rename runs. The extension is added back here, so renameSong gets an
     * empty extension. All these later paths hide the keyboard and dismiss.
     */
    private static void onRenameConfirm(Context context, String extension, Song song, MaterialDialog dialog, DialogAction action) {
        EditText input = dialog.getInputEditText();
        if (input == null) {
            return;
        }
        String name = input.getText().toString().trim();
        if (name.isEmpty()) {
            MusicUtils.showToastByResId(context, R.string.name_empty, "name_not_empty");
            return;
        }
        if (name.length() > 50) {
            MusicUtils.showThrottledToast(context, context.getString(R.string.name_too_long), "name_too_long");
            return;
        }
        String fileName = name + extension;
        if (fileName.equals(song.getNameFile())) {
            dialog.dismiss();
            return;
        }
        // The target path is the parent directory of song.data joined with the new file name.
        if (!new File(new File(song.data).getParent() + File.separator + fileName).exists()) {
            try {
                // Below API 31, a song that needs document access in a RootAct stores a RENAME
                // task and asks for access; the rename is left to that pending action.
                if (FileUtils.needsDocumentAccess(context, song) && context instanceof RootAct && Build.VERSION.SDK_INT < 31) {
                    ((RootAct) context).setPendingAction(new SongTask(SongTask.SongAction.RENAME, song, fileName, ""));
                    FileUtils.requestDocumentAccess(context);
                } else {
                    renameSong(context, song, fileName, "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            MusicUtils.showToastByResId(context, R.string.song_name_exists, "song_exist1");
        }
        UtilsLib.hideKeyboard(context, input);
        dialog.dismiss();
    }

    /**
     * Runs on every dismiss, whether from a button or otherwise. A failure to hide the keyboard is
     * only printed.
     */
    private static void onRenameDialogDismissed(MaterialDialog dialog, DialogInterface dialogInterface) {
        try {
            UtilsLib.showOrHideKeyboard(dialog.getOwnerActivity(), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The queue copies are updated through the service; with no service, only the database change
     * made by the caller remains.
     */
    public static void notifySongsChanged(List songs) {
        if (service != null) {
            service.updateSongsInQueue(songs);
        }
    }

    /**
     * At most one write is scheduled at a time. savingSongs is set before scheduling, so
     * queueForUpdate stops adding at once. Exceptions while scheduling are ignored.
     */
    public static void flushPendingSongs() {
        try {
            if (!MusicPlayer.savingSongs && !MusicPlayer.pendingSongs.isEmpty()) {
                MusicPlayer.savingSongs = true;
                Completable.fromAction(MusicPlayer::saveSongsToDb)
                        .subscribeOn(Schedulers.io())
                        .subscribe(MusicPlayer::onUpdateComplete, MusicPlayer::handleError);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Writes the batch without events, then empties the list and resets the flag whether or not
     * the write succeeded.
     */
    private static void saveSongsToDb() {
        try {
            DatabaseManager.getInstance().getGreenDAOHelper().updateSongsNoEvt(MusicPlayer.pendingSongs);
        } catch (Exception e) {
        }
        MusicPlayer.pendingSongs.clear();
        MusicPlayer.savingSongs = false;
    }

    /**
     * A song offered while a flush is running is not added here.
     */
    public static void queueForUpdate(Song info) {
        if (!savingSongs) {
            pendingSongs.add(info);
        }
    }

    private static void onUpdateComplete() {
    }

    private static void handleError(Throwable error) {
    }

    public static void onBound(ServiceBinding binding) {
    }

    /**
     * On an io thread, resets the stored seek position of the current song's audiobook to 0. It is
     * skipped for a null song or EMPTY_SONG.
     */
    public static void resetCurrentBookSeek() {
        if (service != null) {
            Song song = service.getCurrentSong();
            if (song != null && song != Song.EMPTY_SONG) {
                Completable.fromCallable(() -> {
                    return resetBookSeek(song);
                }).subscribeOn(Schedulers.io()).subscribe(new EmptyObserver());
            }
        }
    }

    /**
     * Looks up the book by cursorId and writes only when one exists. The true result only
     * satisfies fromCallable.
     */
    private static Boolean resetBookSeek(Song song) {
        AudioBook book = AudioBookRepository.getInstance().getAudioBook(song.cursorId);
        if (book != null) {
            book.setSeekPos(0L);
            DatabaseManager.getInstance().getGreenDAOHelper().updateSongInAudioBook(book);
        }
        return true;
    }

    /**
     * The song leaves the queue first, asynchronously when called on the main thread, and then the
     * file is deleted. The database row is removed and a success toast shown only if the file
     * deletion succeeds; otherwise a dialog shows, and the queue removal stays.
     */
    public static void deleteSong2(Context context, Song song) {
        MusicPlayer.removeSong(song);
        if (GenreUtils.deleteFile(context, song.getData())) {
            DatabaseManager.getInstance().getGreenDAOHelper().deleteSong(song);
            MusicUtils.showToastByResId(context, R.string.delete_song_success, "del_song_ok");
        } else {
            MusicUtils.showMessageDialog(context, context.getString(R.string.delete_song_failed), context.getString(R.string.delete_failed_permission));
        }
    }

    /**
     * Goes through removeSongs.
     */
    public static void removeSong(Song song) {
        // Wraps the song in a new list, so the caller's objects are not changed.
        List<Song> songs = new ArrayList<>();
        songs.add(song);
        removeSongs(songs);
    }

    public static void startPositionWatcher() {
        if (service != null) {
            service.startPositionWatcher();
        }
    }

    /**
     * Shuffle mode 0 plays the list at the given position. Any other mode plays it shuffled and
     * ignores the position.
     */
    public static void playOrShuffle(Context context, List queue, int position, boolean aBoolean) {

        if (MusicPlayer.getShuffleMode() == 0) {
            MusicPlayer.playListAt(queue, position, aBoolean);
        } else {
            MusicPlayer.shufflePlay(context, queue, aBoolean);
        }
    }

    public static void pause() {
        if (service != null) {
            service.pause();
        }
    }

    /**
     * Forwards the mode as given. The result only says whether a service was there.
     */
    public static boolean setShuffle(int ibStateShuffle) {
        if (service != null) {
            service.setShuffleMode(ibStateShuffle);
            return true;
        }
        return false;
    }

    /**
     * Does the same as setShuffle but is private; playWhenReady and playOrdered use it.
     */
    private static boolean setShuffleState(int state) {
        if (service != null) {
            service.setShuffleMode(state);
            return true;
        }
        return false;
    }

    /**
     * Pauses, then clears the queue under the lock, so no queue edit runs in between. clearPlayer
     * runs it on an io thread.
     */
    private static Boolean clearPlayerState() {
        synchronized (lock) {
            if (service != null) {
                service.pause();
                service.clearQueue();
            }
        }
        return true;
    }

    /**
     * Drops the reference without stopping or unbinding the service.
     */
    public static void clearService() {
        service = null;
    }

    public static void releasePlayback() {
        if (service != null) {
            service.releasePlayback();
        }
    }

    public static void clearPlayer() {
        Completable.fromCallable(() -> {
            return clearPlayerState();
        }).subscribeOn(Schedulers.io()).subscribe(new EmptyObserver());
    }

    /**
     * Saves state before quitting, then clears the reference, so later calls fall back to
     * defaults.
     */
    public static void releasePlayer() {
        if (service != null) {
            service.saveState();
            service.quit();
            service = null;
        }
    }

    /**
     * recreateService calls onReset before it rebinds, and the same object then receives the
     * connection callbacks through ServiceConnectionWrapper.
     */
    public interface ServiceCallback extends ServiceConnection {
        void onReset();
    }

    /**
     * Holds the wrapper the bind was made through; bindToService returns one only when bindService
     * accepted.
     */
    public static final class ServiceBinding {
        public ContextWrapper wrapper;

        public ServiceBinding(ContextWrapper wrapper) {
            this.wrapper = wrapper;
        }
    }

    /**
     * Stores the service from a LocalBinder into the static field, passes the event to the
     * delegate, then unbinds itself. A started service keeps running after the last unbind until
     * it is stopped. A binder of any other type is ignored and the delegate is not called.
     */
    public static final class ServiceConnectionWrapper implements ServiceConnection {
        private final ServiceConnection delegate;
        private Context context;

        public ServiceConnectionWrapper(ServiceConnection delegate, Context context) {
            this.delegate = delegate;
            this.context = context;
        }

        @Override
        public void onServiceConnected(final ComponentName name, final IBinder service) {

            if (service instanceof MusicService.LocalBinder) {
                // Set before the delegate runs, so the delegate can already use MusicPlayer's
                // methods.
                MusicPlayer.service = ((MusicService.LocalBinder) service).getService();

                if (delegate != null)
                    delegate.onServiceConnected(name, service);

                // After this unbind the connection gets no more callbacks, so
                // onServiceDisconnected will not fire for this binding later.
                context.unbindService(this);
            }
        }

        @Override
        public void onServiceDisconnected(final ComponentName name) {

            // The delegate runs before the field is cleared, so during the callback MusicPlayer
            // may still report the old service.
            if (delegate != null)
                delegate.onServiceDisconnected(name);

            MusicPlayer.service = null;
        }
    }

}
