/*
 * onCreate opens the file at the intent's data path with AudioCutter, and shows a toast and closes
 * if that fails. The selection starts as the whole song, with startMs 0 and endMs the song's
 * length. Marker callbacks from keys and drags go through moveMarker, which clamps the times and
 * then redraws markers and labels through updateMarkers. Play reuses one MediaPlayer and checks it
 * every 100 ms on handler, pausing once it reaches endMs. Save hands a Message from handler to
 * FileSaveDialog; handleMessage then cuts on an io thread and finishes with RESULT_OK on success.
 * onDestroy drops pending handler work and releases the player.
 */
package com.search.music.ui.editor;

import ads.MusicUtils;

import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.search.music.R;
import com.search.music.ui.base.RootAct;
import com.utility.DebugLog;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;

import prefs.GuidePreferences;

/**
 * The audio cutter, started with ACTION_EDIT on a song file. The start and end markers lie over a
 * bar that stands for the whole song; Save asks for a name and a type (FileSaveDialog) and writes
 * the part between the markers to that type's public folder, then returns RESULT_OK.
 */
public class ActivityEditAudio extends RootAct implements MarkerView.MarkerListener {

    /** The step of one key press, times the marker's velocity. */
    private static final long KEY_STEP_MS = 100L;
    /**
     * The least gap kept between the start and end markers.
     */
    private static final long MIN_LENGTH_MS = 100L;
    /** The save folders, in the order of FileSaveDialog's types. */
    private static final String[] TYPE_FOLDERS = {Environment.DIRECTORY_MUSIC, Environment.DIRECTORY_ALARMS,
            Environment.DIRECTORY_NOTIFICATIONS, Environment.DIRECTORY_RINGTONES};

    private FrameLayout mainContent;
    private TextView tvSongTitle;
    private TextView tvStartTime;
    private TextView tvEndTime;
    private View trackBar;
    private MarkerView startMarker;
    private MarkerView endMarker;

    private File source;
    private AudioCutter cutter;
    private long startMs;
    private long endMs;
    private float pressX;
    private long pressMs;
    private MediaPlayer previewPlayer;
    /**
     * Messages go to handleMessage on the main thread; posted Runnables such as checkPreviewEnd
     * also run there.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), this::handleMessage);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_audio);
        mainContent = findViewById(R.id.main_content);
        tvSongTitle = findViewById(R.id.tvSongTitle);
        tvStartTime = findViewById(R.id.tvStartTime);
        tvEndTime = findViewById(R.id.tvEndTime);
        trackBar = findViewById(R.id.trackBar);
        startMarker = findViewById(R.id.startMarker);
        endMarker = findViewById(R.id.endMarker);
        updateTheme(mainContent);
        // The data URI's path is used directly as a file path.
        source = new File(getIntent().getData().getPath());
        try {
            cutter = new AudioCutter(source);
        } catch (IOException | RuntimeException e) {
            DebugLog.loge(e);
            MusicUtils.showToastByResId(this, R.string.error_open_file, "error_open_file");
            finish();
            return;
        }
        String name = source.getName();
        // Shows the file name without its extension, cut at the last dot.
        tvSongTitle.setText(name.substring(0, name.lastIndexOf('.')));
        // startMs keeps its default of 0, so the first selection covers the whole song.
        endMs = cutter.getDurationMs();
        startMarker.setListener(this);
        endMarker.setListener(this);
        findViewById(R.id.btnBack).setOnClickListener(view -> finish());
        findViewById(R.id.btnPlay).setOnClickListener(view -> onPlayClicked());
        findViewById(R.id.btnSave).setOnClickListener(view -> onSaveClicked());
        // Posted so trackBar is laid out and has a width before the markers are placed.
        trackBar.post(this::updateMarkers);
        // The guide overlay covers the screen until it is tapped.
        if (!GuidePreferences.isGuideChecked(this)) {
            GuideView guide = new GuideView(this);
            guide.setOnClickListener(view -> mainContent.removeView(view));
            mainContent.addView(guide, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    protected void onDestroy() {
        // Drops pending preview checks so none run on a released player after the screen is gone.
        handler.removeCallbacksAndMessages(null);
        if (previewPlayer != null) {
            previewPlayer.release();
        }
        super.onDestroy();
    }

    private void updateMarkers() {
        float width = trackBar.getWidth();
        // At least 1 so a zero-length song cannot cause a division by zero.
        long duration = Math.max(1L, cutter.getDurationMs());
        // Example: 600px bar, 60000 ms song, startMs 15000 gives x = 150; half the marker's width
        // is taken off so the marker is centered on that point.
        startMarker.setTranslationX(width * startMs / duration - startMarker.getWidth() / 2f);
        endMarker.setTranslationX(width * endMs / duration - endMarker.getWidth() / 2f);
        tvStartTime.setText(MusicUtils.formatMinuteSecond(startMs));
        tvEndTime.setText(MusicUtils.formatMinuteSecond(endMs));
    }

    /** Keeps the start before the end, both inside the song. */
    private void moveMarker(MarkerView marker, long positionMs) {
        if (marker == startMarker) {
            // The start stays between 0 and endMs - 100. Example: endMs 5000 and a request for
            // 4950 give 4900.
            startMs = Math.max(0L, Math.min(positionMs, endMs - MIN_LENGTH_MS));
        } else {
            // The end stays between startMs + 100 and the song's length.
            endMs = Math.min(cutter.getDurationMs(), Math.max(positionMs, startMs + MIN_LENGTH_MS));
        }
        updateMarkers();
    }

    private long positionOf(MarkerView marker) {
        return marker == startMarker ? startMs : endMs;
    }

    @Override
    public void onMoveLeft(MarkerView markerView, int velocity) {
        // Each key press moves by velocity times 100 ms; velocity 3 moves 300 ms.
        moveMarker(markerView, positionOf(markerView) - velocity * KEY_STEP_MS);
    }

    @Override
    public void onMoveRight(MarkerView markerView, int velocity) {
        moveMarker(markerView, positionOf(markerView) + velocity * KEY_STEP_MS);
    }

    @Override
    public void onCenterKey(MarkerView markerView) {
        onPlayClicked();
    }

    @Override
    public void onFocused(MarkerView markerView) {
    }

    @Override
    public void onRedraw() {
    }

    @Override
    public void onPress(MarkerView markerView, float position) {
        // Records where and at what time the drag began, so each drag step is measured from the
        // press and errors do not add up.
        pressX = position;
        pressMs = positionOf(markerView);
    }

    @Override
    public void onDrag(MarkerView markerView, float position) {
        float width = Math.max(1, trackBar.getWidth());
        // Turns pixels into time over the bar's width. Example: 600px bar, 60000 ms song, 30px
        // drag gives 3000 ms.
        moveMarker(markerView, pressMs + (long) ((position - pressX) * cutter.getDurationMs() / width));
    }

    @Override
    public void onRelease(MarkerView markerView) {
    }

    @Override
    public void onKeyReleased() {
    }

    /** Plays the part between the markers, or stops a preview that is playing. */
    private void onPlayClicked() {
        try {
            // The player is prepared once and reused for every later preview.
            if (previewPlayer == null) {
                MediaPlayer player = new MediaPlayer();
                try {
                    player.setDataSource(source.getPath());
                    player.prepare();
                } catch (IOException | RuntimeException e) {
                    // Releases the unfinished player, then rethrows so the outer catch logs the
                    // error.
                    player.release();
                    throw e;
                }
                previewPlayer = player;
            } else if (previewPlayer.isPlaying()) {
                previewPlayer.pause();
                return;
            }
            // Every preview starts at the start marker, whatever point the player was paused at.
            previewPlayer.seekTo((int) startMs);
            previewPlayer.start();
            // Starts the checks that stop the preview at endMs.
            handler.post(this::checkPreviewEnd);
        } catch (IOException | RuntimeException e) {
            DebugLog.loge(e);
        }
    }

    private void checkPreviewEnd() {
        // The checks stop once the player is no longer playing, whether it was paused by the
        // button or reached the file's end.
        if (previewPlayer.isPlaying()) {
            if (previewPlayer.getCurrentPosition() >= endMs) {
                previewPlayer.pause();
            } else {
                handler.postDelayed(this::checkPreviewEnd, 100L);
            }
        }
    }

    private void onSaveClicked() {
        // The current title is offered as the default name; the dialog sends back the handler
        // message it is given.
        new FileSaveDialog(this, tvSongTitle.getText().toString(), handler.obtainMessage()).show();
    }

    /** FileSaveDialog's answer: the name in obj, the type in arg1. */
    private boolean handleMessage(Message message) {
        // arg1 indexes TYPE_FOLDERS, so it must lie between 0 and 3.
        File folder = Environment.getExternalStoragePublicDirectory(TYPE_FOLDERS[message.arg1]);
        // obj's text plus the extension the cutter writes, such as "m4a" for an aac source.
        File dest = new File(folder, message.obj + "." + cutter.getOutputExtension());
        // Copies of the marker times taken on the main thread, so the background cut uses the
        // selection as it was at save time.
        long from = startMs;
        long to = endMs;
        showLoading();
        disposables.add(Completable.fromAction(() -> {
                    // A failure to create the folder shows up as an error from cut.
                    folder.mkdirs();
                    cutter.cut(from, to, dest);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    hideLoading();
                    // Scans the new file so it appears in the media library.
                    MediaScannerConnection.scanFile(getApplicationContext(), new String[] {dest.getPath()}, null, null);
                    setResult(RESULT_OK);
                    finish();
                }, error -> {
                    DebugLog.loge(error);
                    hideLoading();
                    // On failure the screen stays open so the user can try again.
                    MusicUtils.showToastByResId(this, R.string.edit_audio_not_saved, "edit_audio_not_saved");
                }));
        // True marks the message as handled.
        return true;
    }
}
