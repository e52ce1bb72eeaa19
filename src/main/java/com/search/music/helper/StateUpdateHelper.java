/*
 * Static hooks taking a scan listener plus a selection, scanning flag, path or song list; every
 * method body is empty, so calls have no effect.
 */
package com.search.music.helper;

import java.util.List;

public abstract class StateUpdateHelper {
    public static void applySelection(SongScanner.ScanListener viewState, SongSelection songSelection) {}

    public static void applyScanning(SongScanner.ScanListener viewState, boolean scanning) {}

    public static void applyPath(SongScanner.ScanListener viewState, String path) {}

    public static void clear(SongScanner.ScanListener viewState) {}

    public static void applySongs(SongScanner.ScanListener viewState, List list) {}
}
