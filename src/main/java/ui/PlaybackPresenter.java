/*
 * Presents playback and song-scan state to a PlaybackView attached through ListenerHolder.
 * loadSongs runs a scan on a computation thread through a SongScanner obtained with this presenter
 * and its disposables. The ScanListener callbacks refresh the view, set the playlist-got-song
 * preference once, and post SONG_LIST_CHANGED on the EventBus; the non-empty ones return early
 * when no view is attached. clear drops pending main-thread messages and releases the scanner.
 */
package ui;

import ads.MusicUtils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import app.browser.base.ListenerHolder;

import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.helper.SongScanner.ScanListener;
import com.search.music.helper.SongSelection;
import com.search.music.services.music.MusicPlayer;
import com.utility.DebugLog;

import events.EventMessage;
import events.EventType;

import java.util.List;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

import scan.SongScanner;

public class PlaybackPresenter extends ListenerHolder implements ScanListener {
    /**
     * Created on the first loadSongs or fetchSongs call and released by clear.
     */
    private SongScanner player;
    private boolean loading = false;
    private boolean autoPlay = true;
    /**
     * Set by onLoadingFinished when the list changed, then kept only if the view is not shuffling.
     */
    public boolean resumeOnReady = false;
    public boolean permissionRequested = false;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;

    public PlaybackPresenter(Context context) {
        this.context = context;
    }

    /**
     * Runs the lyrics migration at most once per presenter, and only while the preference says it
     * is needed; the flag is set before the call so a later callback cannot start it again.
     */
    private void ensurePermissions() {
        if (!PreferenceHelper.needsLyricsMigration(context)) return;
        if (permissionRequested) return;
        permissionRequested = true;
        MusicUtils.migrateLyrics(context);
    }

    @Override // com.search.music.helper.SongScanner.ScanListener
    public void onSongListUpdated(List songs) {
        if (getListener() == null) return;
        ((PlaybackView) getListener()).refreshSongList();
        // The preference is written only while unset, so repeated updates skip the write.
        if (!PreferenceHelper.isPlaylistGotSongEvent(context)) {
            PreferenceHelper.setPlaylistGotSongEvent(context, true);
        }
        EventBus.getDefault().post(new EventMessage(EventType.SONG_LIST_CHANGED));
    }

    @Override
    public void onScanResult(SongSelection songSelection) {
        if (getListener() == null) return;
        ((PlaybackView) getListener()).refreshSongList();
        if (!PreferenceHelper.isPlaylistGotSongEvent(context)) {
            PreferenceHelper.setPlaylistGotSongEvent(context, true);
        }
        boolean queueRestored = MusicPlayer.isQueueRestored();
        // The controller's playlist is replaced only once the queue is restored, leaving the current playback
        // queue untouched.
        if (songSelection.isChecked() && queueRestored) {
            MusicPlayer.updatePlaylistSongs(songSelection.getSongs(), songSelection.getFolders());
        }
        // The change event is posted for any checked selection, whether or not the playlist was
        // replaced.
        if (songSelection.isChecked()) {
            EventBus.getDefault().post(new EventMessage(EventType.SONG_LIST_CHANGED));
        }
        ensurePermissions();
    }

    public void applyResume() {
        // Needs an attached view whenever resumeOnReady is true, since the listener is not
        // null-checked; a true flag with shuffling on becomes false.
        if (!this.resumeOnReady) return;
        this.resumeOnReady = ((PlaybackView) getListener()).isShuffling() ? false : true;
    }

    public boolean isLoading() {
        return this.loading;
    }

    @Override // com.search.music.helper.SongScanner.ScanListener
    public void onLoadingFinished(boolean changed) {
        if (getListener() == null) return;
        ((PlaybackView) getListener()).refreshSongList();
        if (!PreferenceHelper.isPlaylistGotSongEvent(context)) {
            PreferenceHelper.setPlaylistGotSongEvent(context, true);
        }
        if (!this.loading) {
            // Called only while not loading, and its result is discarded.
            MusicUtils.hasStoragePermission(context);
        }
        // With changed true and shuffle off, resumeOnReady ends true; with shuffle on it ends
        // false; the view is told it is playing either way.
        if (changed) {
            resumeOnReady = true;
            applyResume();
            ((PlaybackView) getListener()).showPlaying();
        }
        ensurePermissions();
    }

    public void requestPermissions(Context context) {
        if (context == null) return;
        this.context = context;
        // The context must be an Activity, or this cast throws ClassCastException.
        Activity activity = (Activity) context;
        // API 33 and later request READ_MEDIA_AUDIO under code 5556; API 23 to 32 request the
        // storage pair under 5555; below 23 permissions are granted at install, so nothing is
        // requested.
        if (Build.VERSION.SDK_INT < 33) {
            if (Build.VERSION.SDK_INT < 23) return;
            activity.requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.WRITE_EXTERNAL_STORAGE"}, 5555);
        } else {
            activity.requestPermissions(new String[]{"android.permission.READ_MEDIA_AUDIO"},
                    5556);
        }
    }

    @Override // com.search.music.helper.SongScanner.ScanListener
    public void onFileScanned(String str) {
    }

    @Override
    public void clear() {
        super.clear();
        // A null token removes every pending callback and message posted to this handler.
        mainHandler.removeCallbacksAndMessages(null);
        SongScanner mediaPlayer = this.player;
        if (mediaPlayer == null) return;
        mediaPlayer.release();
    }

    @Override
    public void onLoadingStarted() {
        if (getListener() == null) return;
        ((PlaybackView) getListener()).refreshView();
    }

    @Override
    public void onSongsDelivered(List list) {
    }

    public void loadSongs(boolean z) {
        // The subscription is held in disposables, so clear() cancels an in-flight scan. Errors
        // are only logged.
        // The scanner is created here on the calling thread, so clear() always sees it.
        if (this.player == null) {
            this.player = SongScanner.getInstance(this, disposables);
        }
        // fetchSongs runs off the main thread, and handleSongs ignores the returned Integer.
        disposables.add(
                Single.fromCallable(() -> fetchSongs(z)).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                        PlaybackPresenter::handleSongs, error -> DebugLog.loge((Object) error)));
    }

    private Integer fetchSongs(boolean z) {
        // Fallback creation when the scanner is null; this runs on a computation thread.
        if (this.player == null) {
            this.player = SongScanner.getInstance(this, disposables);
        }
        return this.player.startScan(z);
    }

    private static void handleSongs(Integer num) {
    }

    /**
     * True starts a fresh scan; false only tells an attached view it is paused; restorePlayback
     * behaves the same way.
     */
    public void updatePlaybackState(boolean z) {
        if (z) loadSongs(true);
        else if (getListener() != null) ((PlaybackView) getListener()).showPaused();
    }

    public void restorePlayback(boolean z) {
        if (z) loadSongs(true);
        else if (getListener() != null) ((PlaybackView) getListener()).showPaused();
    }

    public void setLoading(boolean z) {
        this.loading = z;
    }
}
