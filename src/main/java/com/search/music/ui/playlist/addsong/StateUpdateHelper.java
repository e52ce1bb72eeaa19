package com.search.music.ui.playlist.addsong;

import com.search.music.helper.SongScanner;

import java.util.List;

/**
 * Default bodies of the scan callbacks AddSongPresenter does not use, taking the listener as first
 * argument. They do nothing.
 */
public final class StateUpdateHelper {
    private StateUpdateHelper() {
    }

    public static void onLoadingStarted(SongScanner.ScanListener listener) {
    }

    public static void onSongsLoaded(SongScanner.ScanListener listener, List songs) {
    }

    public static void onLoadingFinished(SongScanner.ScanListener listener, boolean inited) {
    }

    public static void onFileScanned(SongScanner.ScanListener listener, String filePath) {
    }
}
