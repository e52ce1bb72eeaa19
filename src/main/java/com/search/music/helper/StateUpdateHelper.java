package com.search.music.helper;

import java.util.List;

/**
 * Abstract with only static methods, so callers use it without an instance.
 */
public abstract class StateUpdateHelper {
    public static void applySelection(StateUpdater.ViewState viewState, SongSelection songSelection) {}

    public static void applyScanning(StateUpdater.ViewState viewState, boolean scanning) {}

    public static void applyPath(StateUpdater.ViewState viewState, String path) {}

    public static void clear(StateUpdater.ViewState viewState) {}

    public static void applySongs(StateUpdater.ViewState viewState, List list) {}
}
