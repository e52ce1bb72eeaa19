package com.search.music.data.models;

import com.search.music.shortcut.ShortcutHelper;

/**
 * An item that can be pinned to the launcher as a shortcut.
 */
public interface Shortcutable {

    ShortcutHelper.ShortcutType getType();

    /**
     * The type string followed by the item's own id.
     */
    String getUniqueId();

    String getLabel();
}
