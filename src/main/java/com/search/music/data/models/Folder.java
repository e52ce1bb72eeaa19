/*
 * Maps a FOLDER row, plus view state held only in memory (songIncludeList, isCheckBoxSelected,
 * isPinned) that FolderDao neither writes nor reads. When FolderDao attaches a Folder it passes in
 * the session, which getSongList needs to query the folder's songs by id; a Folder made with new
 * has no session until then. As a Shortcutable it supplies its shortcut type, its name as label,
 * and an id built from the type and its path.
 */
package com.search.music.data.models;

import com.search.music.shortcut.ShortcutHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * A scanned music directory. Pinned folders are built with created = -1.
 */
public class Folder implements Shortcutable {
    private Long id;

    private String name;

    private String path;

    private long created;

    /**
     * Stored as 1 or 0 in the IS_OUT_STORE column.
     */
    private boolean isOutStore;

    /**
     * The folder's songs left after the exclude and duration filters; set by the screens.
     */
    public List<Song> songIncludeList = new ArrayList<>();

    public boolean isCheckBoxSelected;

    public boolean isPinned;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient FolderDao myDao;

    /**
     * Null until getSongList first loads it.
     */
    private List<Song> songList;

    /**
     * No id: an insert leaves the key to AUTOINCREMENT and sets it afterwards; isOutStore starts
     * false.
     */
    public Folder(String name, String path, long created) {
        this.name = name;
        this.path = path;
        this.created = created;
    }

    public Folder(Long id, String name, String path, long created, boolean isOutStore) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.created = created;
        this.isOutStore = isOutStore;
    }

    public Folder() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getCreated() {
        return this.created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public boolean getIsOutStore() {
        return this.isOutStore;
    }

    public void setIsOutStore(boolean isOutStore) {
        this.isOutStore = isOutStore;
    }

    /**
     * Writes the same field as setIsOutStore; FolderDao's readEntity uses setIsOutStore.
     */
    public void setOutStore(boolean outStore) {
        this.isOutStore = outStore;
    }

    public List<Song> getSongIncludeList() {
        return songIncludeList;
    }

    public void updateSongIncludeList(List<Song> songIncludeList) {
        // Keeps the given list reference; later changes to that list show here.
        this.songIncludeList = songIncludeList;
    }

    @Override
    public ShortcutHelper.ShortcutType getType() {
        return ShortcutHelper.ShortcutType.E_FOLDER;
    }

    @Override
    public String getUniqueId() {
        // Built from type and path only, so two Folder objects with the same path get the same
        // shortcut id whatever their names or ids.
        return ShortcutHelper.ShortcutType.E_FOLDER.toString() + getPath();
    }

    @Override
    public String getLabel() {
        return getName();
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the folder and clears myDao as well.
        myDao = daoSession != null ? daoSession.getFolderDao() : null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to-many-relations are not persisted, make changes to the target entity.
     */
    public List<Song> getSongList() {
        // The query runs outside the lock, so two threads may both query, but only the first
        // result is stored and both calls return that stored list. A detached folder throws
        // DaoException before any query.
        if (songList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<Song> songListNew = daoSession.getSongDao()._queryFolder_SongList(id);
            synchronized (this) {
                if (songList == null) {
                    songList = songListNew;
                }
            }
        }
        return songList;
    }
}
