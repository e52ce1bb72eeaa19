/*
 * Shortcut target for the full song list, shown with a label the caller supplies.
 */
package com.search.music.data.models;

import com.search.music.shortcut.ShortcutHelper;

/**
 * Shortcut target for the whole song list.
 */
public class AllSong implements Shortcutable {

    private String label;

    public AllSong(String label) {
        this.label = label;
    }

    @Override
    public ShortcutHelper.ShortcutType getType() {
        return ShortcutHelper.ShortcutType.E_ALL_SONG;
    }

    @Override
    public String getUniqueId() {
        // The id has no per-item part, so every AllSong gives the same id.
        return ShortcutHelper.ShortcutType.E_ALL_SONG.toString();
    }

    @Override
    public String getLabel() {
        return label;
    }
}
