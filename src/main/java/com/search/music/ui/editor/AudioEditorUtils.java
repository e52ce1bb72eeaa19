/*
 * Tells from the text after the last dot, in any case, whether a path is a type the cutter
 * handles; isEditableAudio runs the same test.
 */
package com.search.music.ui.editor;

import java.util.Locale;

/**
 * Which audio files the cutter (ActivityEditAudio) can open, by file extension.
 */
public class AudioEditorUtils {

    private static final String[] EDITABLE_EXTENSIONS = {"mp3", "wav", "m4a", "aac", "3gp", "amr"};

    public static boolean isEditable(String path) {
        // Null and paths without a dot are never editable.
        if (path == null) return false;
        int dot = path.lastIndexOf('.');
        if (dot < 0) return false;
        String extension = path.substring(dot + 1).toLowerCase(Locale.US);
        for (String editable : EDITABLE_EXTENSIONS) {
            if (editable.equals(extension)) return true;
        }
        return false;
    }

    public static boolean isEditableAudio(String path) {
        return isEditable(path);
    }
}
