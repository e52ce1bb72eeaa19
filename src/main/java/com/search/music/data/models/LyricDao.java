/*
 * Maps Lyric entities to the LYRIC table for greenDAO: createTable and dropTable manage the
 * schema, bindValues copies an entity's fields into a statement, and the readEntity overloads
 * rebuild an entity from a cursor row. The four columns keep one order everywhere (id, key, lyric,
 * songId): column positions and Property ordinals 0 to 3, cursor offsets offset+0 to offset+3, and
 * bind indexes 1 to 4. Adding or moving a column means changing every one of these together.
 */
package com.search.music.data.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.Property;

/**
 * DAO for table "LYRIC".
*/
public class LyricDao extends org.greenrobot.greendao.AbstractDao<Lyric, Long> {

    public static final String TABLENAME = "LYRIC";

    /**
     * Properties of entity Lyric.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals must equal the column positions created in createTable; Id is flagged as the
         * primary key and maps to the "_id" column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Key = new Property(1, String.class, "key", false, "KEY");
        public final static Property Lyric = new Property(2, String.class, "lyric", false, "LYRIC");
        public final static Property SongId = new Property(3, String.class, "songId", false, "SONG_ID");
    }


    public LyricDao(org.greenrobot.greendao.internal.DaoConfig config) {
        super(config);
    }
    
    public LyricDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "LYRIC" (...), so
        // running it against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"LYRIC\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"KEY\" TEXT," + // 1: key
                "\"LYRIC\" TEXT," + // 2: lyric
                "\"SONG_ID\" TEXT);"); // 3: songId
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LYRIC\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Lyric entity) {
        // Clearing first matters because a null field is skipped below and must end up as SQL
        // NULL, not as a value bound for an earlier entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id stays unbound, so SQLite's AUTOINCREMENT assigns the row id on insert;
        // updateKeyAfterInsert then copies it back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(2, key);
        }
 
        String lyric = entity.getLyric();
        if (lyric != null) {
            stmt.bindString(3, lyric);
        }
 
        String songId = entity.getSongId();
        if (songId != null) {
            stmt.bindString(4, songId);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Lyric entity) {
        // Binds exactly as the DatabaseStatement overload does, for the raw Android statement
        // type; both overloads must use the same indexes.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String key = entity.getKey();
        if (key != null) {
            stmt.bindString(2, key);
        }
 
        String lyric = entity.getLyric();
        if (lyric != null) {
            stmt.bindString(3, lyric);
        }
 
        String songId = entity.getSongId();
        if (songId != null) {
            stmt.bindString(4, songId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row, so the key is the first of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Lyric readEntity(Cursor cursor, int offset) {
        // Every column is null-checked; for the id this keeps a NULL as null instead of the 0 that
        // getLong would return.
        Lyric entity = new Lyric(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // key
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // lyric
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // songId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Lyric entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLyric(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSongId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Lyric entity, long rowId) {
        // Stores the new row id on the entity, e.g. an insert that lands in row 42 sets id to 42,
        // so hasKey becomes true for later calls.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Lyric entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Lyric entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
