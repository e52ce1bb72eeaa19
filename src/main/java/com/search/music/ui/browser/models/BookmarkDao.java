/*
 * Maps BookmarkEntity objects to rows of the BOOKMARK table through the hooks that greenDAO's
 * AbstractDao calls on insert, update, load and key lookup. Writes go through bindValues, which
 * fills statement parameters 1 to 4 in the order id, title, url, created. Reads go through
 * readEntity, which takes the same four columns from a cursor starting at a given offset. After an
 * insert, updateKeyAfterInsert puts the new row id on the entity. The column order in createTable,
 * Properties, the binders and the readers must stay in step, or values land in the wrong fields.
 */
package com.search.music.ui.browser.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.search.music.data.models.DaoSession;

import entity.BookmarkEntity;

import org.greenrobot.greendao.internal.DaoConfig;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "BOOKMARK".
 */
public class BookmarkDao extends AbstractDao {

    public static final String TABLENAME = "BOOKMARK";

    /**
     * Properties of entity BookmarkEntity.
     */
    public static class Properties {
        /**
         * The ordinal is the column position that the binders and readers use; id is the primary
         * key and is stored in column _id.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property url = new Property(2, String.class, "url", false, "URL");
        /**
         * Primitive long has no null state, which matches the NOT NULL column in createTable.
         */
        public final static Property created = new Property(3, long.class, "created", false, "CREATED");
    }


    public BookmarkDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true, creating a table that already exists does nothing instead of
        // failing with an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"BOOKMARK\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TITLE\" TEXT," + // 1: title
                "\"URL\" TEXT UNIQUE ," + // 2: url
                "\"CREATED\" INTEGER NOT NULL );"); // 3: created
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOOKMARK\"";
        db.execSQL(sql);
    }




    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Object entity) {
        bindStatement(stmt, ( (BookmarkEntity) entity ));
    }



    /** @inheritdoc */
    @Override
    public Object getKey(Object entity) {
        return getEntityKey(( (BookmarkEntity) entity ));
    }
    protected final void bindStatement(SQLiteStatement stmt, BookmarkEntity entity) {
        // Null fields below are skipped, so without clearing, a reused statement would keep the
        // previous entity's value in that slot. Skipped slots bind as SQL NULL, so a null id lets
        // AUTOINCREMENT choose the key.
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
        // Bound without a null check because created is a primitive and cannot be null.
        stmt.bindLong(4, entity.getCreated());
    }

    @Override
    public boolean hasKey(Object entity) {
        return hasEntityKey(( (BookmarkEntity) entity ));
    }

    protected final void bindDatabaseStatement(DatabaseStatement stmt, BookmarkEntity entity) {
        // Same binding as bindStatement, for greenDAO's DatabaseStatement wrapper; indexes 1 to 4
        // must follow the table's column order.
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
        stmt.bindLong(4, entity.getCreated());
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, Object entity) {
        bindDatabaseStatement(stmt, ( (BookmarkEntity) entity ));
    }



    public Long getEntityKey(BookmarkEntity entity) {
        // Returns null both for a null entity and for one that has not been inserted yet.
        return entity != null ? entity.getId() : null;
    }

    public boolean hasEntityKey(BookmarkEntity entity) {
        // Unlike getEntityKey, a null entity here throws NullPointerException.
        return entity.getId() != null;
    }

    @Override
    public BookmarkEntity readEntity(Cursor cursor, int offset) {
        BookmarkEntity entity;
        // Example: with offset 2, id comes from cursor column 2, title from 3, url from 4 and
        // created from 5. The offset lets an entity be read from the middle of a wider row.
        entity = new BookmarkEntity(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // url
            cursor.getLong(offset + 3) // created
        );
        return entity;
    }


    /** @inheritdoc */
    @Override
    public void readEntity( Cursor cursor, Object entity, int offset) {
        readEntityValues(cursor, ((BookmarkEntity) entity), offset);
    }


    public void readEntityValues(Cursor cursor, BookmarkEntity entity, int offset) {
        // Overwrites every field of an existing entity in place, reading the columns in the same
        // order as readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCreated(cursor.getLong(offset + 3));
     }


    protected final Long updateEntityKey(BookmarkEntity entity, long rowId) {
        // The SQLite row id becomes the entity id, so later updates and deletes by key reach this
        // row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Object updateKeyAfterInsert(Object entity,long rowId ) {
        return updateEntityKey(( (BookmarkEntity) entity ), rowId);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column, so an id can be looked up without building an entity.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }


    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that entities of this type may be changed in place, for
        // example by having their key set after an insert.
        return true;
    }

}
