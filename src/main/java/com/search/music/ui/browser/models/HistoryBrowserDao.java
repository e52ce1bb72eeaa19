/*
 * Stores HistoryEntity objects as rows of the HISTORY_BROWSER table, with five columns in the
 * order id, title, url, tabId, created. greenDAO's AbstractDao calls bindValues to fill insert and
 * update parameters 1 to 5, and readEntity to build or refill entities from a cursor at an offset.
 * updateKeyAfterInsert then writes the generated row id back onto the entity. Unlike the bookmark
 * table, URL has no UNIQUE constraint, so the same url can appear in several rows. Adding or
 * moving a column means changing createTable, Properties, both binders and both readers together.
 */
package com.search.music.ui.browser.models;

import entity.HistoryEntity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.search.music.data.models.DaoSession;

import org.greenrobot.greendao.internal.DaoConfig;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "HISTORY_BROWSER".
 */
public class HistoryBrowserDao extends AbstractDao {

    public static final String TABLENAME = "HISTORY_BROWSER";

    /**
     * Properties of entity HistoryEntity.
     */
    public static class Properties {
        /**
         * The ordinal is the column index used when binding and reading; id maps to the _id
         * primary key column.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property url = new Property(2, String.class, "url", false, "URL");
        /**
         * tabId sits at ordinal 3, which pushes created to ordinal 4 and to binding index 5.
         */
        public final static Property tabId = new Property(3, String.class, "tabId", false, "TAB_ID");
        /**
         * A primitive long, so it can never be null, in line with the NOT NULL column.
         */
        public final static Property created = new Property(4, long.class, "created", false, "CREATED");
    }


    public HistoryBrowserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // Passing true makes the statement a no-op when the table already exists, rather than an
        // error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"HISTORY_BROWSER\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TITLE\" TEXT," + // 1: title
                "\"URL\" TEXT," + // 2: url
                "\"TAB_ID\" TEXT," + // 3: tabId
                "\"CREATED\" INTEGER NOT NULL );"); // 4: created
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HISTORY_BROWSER\"";
        db.execSQL(sql);
    }




    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Object entity) {
        bindStatement(stmt, ( (HistoryEntity) entity ));
    }



    /** @inheritdoc */
    @Override
    public Object getKey(Object entity) {
        return getEntityKey(( (HistoryEntity) entity ));
    }
    protected final void bindStatement(SQLiteStatement stmt, HistoryEntity entity) {
        // Fields that are null are skipped rather than bound, so clearing first stops a reused
        // statement from carrying the last entity's values. A skipped id binds as NULL, and
        // AUTOINCREMENT then assigns one.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }

        // A null tabId leaves index 4 unbound, which stores NULL in TAB_ID.
        String tabId = entity.getTabId();
        if (tabId != null) {
            stmt.bindString(4, tabId);
        }
        // created is always bound, at index 5, the last column.
        stmt.bindLong(5, entity.getCreated());
    }

    @Override
    public boolean hasKey(Object entity) {
        return hasEntityKey(( (HistoryEntity) entity ));
    }

    protected final void bindDatabaseStatement(DatabaseStatement stmt, HistoryEntity entity) {
        // Mirrors bindStatement for the DatabaseStatement type, with the same indexes 1 to 5.
        stmt.clearBindings();
    
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
    
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }
    
        String tabId = entity.getTabId();
        if (tabId != null) {
            stmt.bindString(4, tabId);
        }
        stmt.bindLong(5, entity.getCreated());
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, Object entity) {
        bindDatabaseStatement(stmt, ( (HistoryEntity) entity ));
    }



    public Long getEntityKey(HistoryEntity entity) {
        // A null entity and an entity not yet inserted both give null.
        return entity != null ? entity.getId() : null;
    }

    public boolean hasEntityKey(HistoryEntity entity) {
        // Does not guard against a null entity; calling it with null throws NullPointerException.
        return entity.getId() != null;
    }

    @Override
    public HistoryEntity readEntity(Cursor cursor, int offset) {
        HistoryEntity entity;
        // Columns are read from offset through offset + 4. For example, with offset 0 the tabId is
        // cursor column 3 and created is column 4.
        entity = new HistoryEntity(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // url
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // tabId
            cursor.getLong(offset + 4) // created
        );
        return entity;
    }


    /** @inheritdoc */
    @Override
    public void readEntity( Cursor cursor, Object entity, int offset) {
        readEntityValues(cursor, ((HistoryEntity) entity), offset);
    }


    public void readEntityValues(Cursor cursor, HistoryEntity entity, int offset) {
        // Refills an existing entity's fields from the cursor, in the same column order as
        // readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTabId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCreated(cursor.getLong(offset + 4));
     }


    protected final Long updateEntityKey(HistoryEntity entity, long rowId) {
        // Sets the generated row id as the entity's key, so the object now refers to its stored
        // row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Object updateKeyAfterInsert(Object entity,long rowId ) {
        return updateEntityKey(( (HistoryEntity) entity ), rowId);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key column alone, giving null when _id is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }


    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // True tells AbstractDao that these entities can be changed in place, such as receiving
        // their key after an insert.
        return true;
    }

}
