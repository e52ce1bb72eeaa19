package com.search.music.ui.editor;

import com.search.music.ui.base.RootAct;

/**
 * The audio cutter screen, started with ACTION_EDIT on a song file. Its views (MarkerView,
 * FileSaveDialog, GuideView ...) are in this package; the screen's own source is not in the
 * repository, so it is only the entry point that callers name.
 */
public class ActivityEditAudio extends RootAct {
}
