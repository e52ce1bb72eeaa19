package com.search.music.data.models;

import java.util.List;

/**
 * Section header row of the excluded songs / folders list, with the items under it.
 */
public class Header {

    public String name;
    public List items;
    private boolean hideAddButton;

    public boolean isHideAddButton() {
        return hideAddButton;
    }

    public void setHideAddButton(boolean hideAddButton) {
        this.hideAddButton = hideAddButton;
    }

    /**
     * True when the items under this header are songs (otherwise they are folders).
     */
    public boolean isSongList() {
        return items != null && !items.isEmpty() && items.get(0) instanceof Song;
    }
}
