/*
 * Maps AudioBook objects to rows of the AUDIO_BOOK table for greenDAO. The static createTable and
 * dropTable build and remove the table, bindValues copies an entity's fields into an insert or
 * update statement, and readEntity turns a cursor row back into an entity. Columns have fixed
 * positions: 0 id, 1 trackId, 2 seekPos, 3 order. The Properties indexes, the SQL column order,
 * the bind slots (position + 1) and the cursor offsets must all agree, so adding or reordering a
 * column means changing all four together. After an insert, greenDAO calls updateKeyAfterInsert so
 * the entity learns its new row id.
 */
package com.search.music.data.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "AUDIO_BOOK".
*/
public class AudioBookDao extends AbstractDao<AudioBook, Long> {

    public static final String TABLENAME = "AUDIO_BOOK";

    /**
     * Properties of entity AudioBook.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is the primary key (the true flag) and maps to the "_id" column; it is a boxed Long
         * so an entity that has not been saved can carry null.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TrackId = new Property(1, int.class, "trackId", false, "TRACK_ID");
        public final static Property SeekPos = new Property(2, long.class, "seekPos", false, "SEEK_POS");
        /**
         * ORDER is an SQL keyword, so the table SQL wraps it in double quotes like every other
         * column name.
         */
        public final static Property Order = new Property(3, int.class, "order", false, "ORDER");
    }


    public AudioBookDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * DaoSession uses this constructor; this DAO keeps no session reference, because nothing in
     * AudioBook is resolved through the session.
     */
    public AudioBookDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the call does nothing on an existing table; with false an existing
        // table makes SQLite raise an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"AUDIO_BOOK\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TRACK_ID\" INTEGER NOT NULL ," + // 1: trackId
                "\"SEEK_POS\" INTEGER NOT NULL ," + // 2: seekPos
                "\"ORDER\" INTEGER NOT NULL );"); // 3: order
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AUDIO_BOOK\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AudioBook entity) {
        // The statement is reused between rows, so bindings are cleared first; when id is null,
        // slot 1 then stays NULL and AUTOINCREMENT assigns a fresh key instead of the previous
        // entity's id.
        stmt.clearBindings();
         
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bind slots are 1-based, so column n goes in slot n + 1; for example trackId, column 1,
        // binds at 2.
        stmt.bindLong(2, entity.getTrackId());
        stmt.bindLong(3, entity.getSeekPos());
        stmt.bindLong(4, entity.getOrder());
    }

    /**
     * Same binding for the platform SQLiteStatement; both overloads must stay identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, AudioBook entity) {
        stmt.clearBindings();
         
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTrackId());
        stmt.bindLong(3, entity.getSeekPos());
        stmt.bindLong(4, entity.getOrder());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so joined queries can
        // place other columns first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public AudioBook readEntity(Cursor cursor, int offset) {
        AudioBook entity = new AudioBook( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // trackId
            cursor.getLong(offset + 2), // seekPos
            cursor.getInt(offset + 3) // order
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, AudioBook entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTrackId(cursor.getInt(offset + 1));
        entity.setSeekPos(cursor.getLong(offset + 2));
        entity.setOrder(cursor.getInt(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(AudioBook entity, long rowId) {
        // For an INTEGER PRIMARY KEY column the SQLite row id is the _id value, so an insert
        // returning 5 leaves getId() == 5.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(AudioBook entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AudioBook entity) {
        // Unlike getKey, a null entity here throws NullPointerException.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
