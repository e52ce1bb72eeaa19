package com.search.music.data.models;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * A node of the file browser: a directory or an audio file. Presenters fill childSongs and
 * subFolders later, then call visual to rebind the row. Saved with a browser's state, a node
 * keeps its path, name and scroll state, not its songs or row.
 */
public class FileInfo implements Serializable {

    /**
     * The row showing a node, told when the node's data changed.
     */
    public interface OnChange {
        void onDataChange();
    }

    private String path;
    private String name;

    public boolean isDirectory;
    public int subFolders;
    public transient List<Song> childSongs = new ArrayList<>();
    public transient Song song;
    public boolean isCheckBoxSelected;
    public boolean isLoaded;
    public long modifyTime;
    public transient WeakReference<OnChange> visual;
    /**
     * Scroll state of the list while this node's child is open: first visible row and its top.
     */
    public int currentPosition;
    public int offsetPosition;

    public FileInfo(String path, String name) {
        this.path = path;
        this.name = name;
    }

    public FileInfo(String path, String name, int subFolders) {
        this.path = path;
        this.name = name;
        this.subFolders = subFolders;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }
}
