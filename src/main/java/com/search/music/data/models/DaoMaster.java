/*
 * Holds schema version 15 and the list of DAO classes for the music database. The constructor
 * registers each DAO so the greenDAO base class builds one config per class, and newSession hands
 * those configs to a new DaoSession. OpenHelper creates every table on a fresh database through
 * createAllTables; it leaves upgrades to its subclasses. Adding an entity means adding its DAO to
 * createAllTables, to the constructor and to DaoSession together.
 */
package com.search.music.data.models;

import android.content.Context;
import android.util.Log;

import com.search.music.ui.browser.models.BookmarkDao;
import com.search.music.ui.browser.models.HistoryBrowserDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;


/**
 * Master of DAO (schema version 15): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Raising this number makes the open helper take the upgrade path on databases created with an
     * older version.
     */
    public static final int SCHEMA_VERSION = 15;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        SongDao.createTable(db, ifNotExists);
        PlaylistDao.createTable(db, ifNotExists);
        FolderDao.createTable(db, ifNotExists);
        JoinSongWithPlayListDao.createTable(db, ifNotExists);
        HistoryDao.createTable(db, ifNotExists);
        AudioBookDao.createTable(db, ifNotExists);
        LyricDao.createTable(db, ifNotExists);
        PlayedPositionDao.createTable(db, ifNotExists);
        ScanDao.createTable(db, ifNotExists);
        // The browser's bookmark and history tables, from another package, live in this same
        // database.
        BookmarkDao.createTable(db, ifNotExists);
        HistoryBrowserDao.createTable(db, ifNotExists);
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(SongDao.class);
        registerDaoClass(PlaylistDao.class);
        registerDaoClass(FolderDao.class);
        registerDaoClass(JoinSongWithPlayListDao.class);
        registerDaoClass(HistoryDao.class);
        registerDaoClass(AudioBookDao.class);
        registerDaoClass(LyricDao.class);
        registerDaoClass(PlayedPositionDao.class);
        registerDaoClass(ScanDao.class);
        registerDaoClass((Class) BookmarkDao.class);
        registerDaoClass((Class) HistoryBrowserDao.class);
    }

    public DaoSession newSession() {
        // Session scope: within one session, loading the same row twice returns the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)} -
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false: on a fresh database an existing table would be an error rather than being
            // kept.
            createAllTables(db, false);
        }
    }

}
