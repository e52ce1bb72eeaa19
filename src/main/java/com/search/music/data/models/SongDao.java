/*
 * Maps Song objects to the SONG table through greenDAO's AbstractDao hooks, and adds two cached
 * queries that list the songs of a playlist or a folder. createTable fixes 29 columns. The
 * Properties ordinals, the bindValues slots (ordinal + 1) and the readEntity cursor positions
 * (offset + ordinal) all follow that order, so adding or moving a column means changing all of
 * them together. The id and the text fields may be NULL and are skipped when null. Every other
 * field is a primitive bound unconditionally, with booleans stored as 1 or 0.
 */
package com.search.music.data.models;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

/**
 * DAO for table "SONG".
*/
public class SongDao extends AbstractDao<Song, Long> {

    public static final String TABLENAME = "SONG";

    /**
     * Properties of entity Song.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CursorId = new Property(1, int.class, "cursorId", false, "CURSOR_ID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property ArtistName = new Property(3, String.class, "artistName", false, "ARTIST_NAME");
        public final static Property AlbumName = new Property(4, String.class, "albumName", false, "ALBUM_NAME");
        public final static Property Duration = new Property(5, long.class, "duration", false, "DURATION");
        public final static Property TrackNumber = new Property(6, int.class, "trackNumber", false, "TRACK_NUMBER");
        public final static Property Year = new Property(7, int.class, "year", false, "YEAR");
        public final static Property DateModified = new Property(8, long.class, "dateModified", false, "DATE_MODIFIED");
        public final static Property DateAdded = new Property(9, long.class, "dateAdded", false, "DATE_ADDED");
        public final static Property AlbumId = new Property(10, long.class, "albumId", false, "ALBUM_ID");
        /**
         * artistId is an int while albumId and genreId are longs, so binding widens it and reading
         * uses getInt.
         */
        public final static Property ArtistId = new Property(11, int.class, "artistId", false, "ARTIST_ID");
        public final static Property GenreName = new Property(12, String.class, "genreName", false, "GENRE_NAME");
        public final static Property GenreId = new Property(13, long.class, "genreId", false, "GENRE_ID");
        /**
         * Boolean properties map to INTEGER NOT NULL columns holding 1 for true and 0 for false.
         */
        public final static Property IsOutStore = new Property(14, boolean.class, "isOutStore", false, "IS_OUT_STORE");
        public final static Property Data = new Property(15, String.class, "data", false, "DATA");
        public final static Property NameFile = new Property(16, String.class, "nameFile", false, "NAME_FILE");
        public final static Property ExcludeOnlySongList = new Property(17, boolean.class, "excludeOnlySongList", false, "EXCLUDE_ONLY_SONG_LIST");
        public final static Property Exclude = new Property(18, boolean.class, "exclude", false, "EXCLUDE");
        /**
         * This is the column that _queryFolder_SongList filters on.
         */
        public final static Property FolderId = new Property(19, long.class, "folderId", false, "FOLDER_ID");
        public final static Property Cphoto = new Property(20, boolean.class, "cphoto", false, "CPHOTO");
        public final static Property Trash = new Property(21, boolean.class, "trash", false, "TRASH");
        public final static Property TimeGoTrash = new Property(22, long.class, "timeGoTrash", false, "TIME_GO_TRASH");
        public final static Property Status = new Property(23, int.class, "status", false, "STATUS");
        public final static Property LastUdStatus = new Property(24, long.class, "lastUdStatus", false, "LAST_UD_STATUS");
        public final static Property PhotoName = new Property(25, String.class, "photoName", false, "PHOTO_NAME");
        public final static Property CustomPhotoLastModified = new Property(26, long.class, "customPhotoLastModified", false, "CUSTOM_PHOTO_LAST_MODIFIED");
        public final static Property TitleNum = new Property(27, int.class, "titleNum", false, "TITLE_NUM");
        /**
         * fnc, ordinal 28, is the last column; a new column would take ordinal 29 and bind slot
         * 30.
         */
        public final static Property Fnc = new Property(28, int.class, "fnc", false, "FNC");
    }


    /**
     * Built on the first call of _queryPlaylist_SongList and reused afterwards with a fresh
     * parameter; creation happens inside synchronized (this).
     */
    private Query<Song> playlist_SongListQuery;
    /**
     * Built and reused the same way by _queryFolder_SongList.
     */
    private Query<Song> folder_SongListQuery;

    public SongDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session goes only to the superclass; no attachEntity override here passes it on to Song
     * objects.
     */
    public SongDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists adds IF NOT EXISTS, so creating over an existing SONG table does nothing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Text columns are nullable, while every numeric and boolean column is NOT NULL. That is
        // why only id and the String fields get null checks when binding.
        db.execSQL("CREATE TABLE " + constraint + "\"SONG\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CURSOR_ID\" INTEGER NOT NULL ," + // 1: cursorId
                "\"TITLE\" TEXT," + // 2: title
                "\"ARTIST_NAME\" TEXT," + // 3: artistName
                "\"ALBUM_NAME\" TEXT," + // 4: albumName
                "\"DURATION\" INTEGER NOT NULL ," + // 5: duration
                "\"TRACK_NUMBER\" INTEGER NOT NULL ," + // 6: trackNumber
                "\"YEAR\" INTEGER NOT NULL ," + // 7: year
                "\"DATE_MODIFIED\" INTEGER NOT NULL ," + // 8: dateModified
                "\"DATE_ADDED\" INTEGER NOT NULL ," + // 9: dateAdded
                "\"ALBUM_ID\" INTEGER NOT NULL ," + // 10: albumId
                "\"ARTIST_ID\" INTEGER NOT NULL ," + // 11: artistId
                "\"GENRE_NAME\" TEXT," + // 12: genreName
                "\"GENRE_ID\" INTEGER NOT NULL ," + // 13: genreId
                "\"IS_OUT_STORE\" INTEGER NOT NULL ," + // 14: isOutStore
                "\"DATA\" TEXT," + // 15: data
                "\"NAME_FILE\" TEXT," + // 16: nameFile
                "\"EXCLUDE_ONLY_SONG_LIST\" INTEGER NOT NULL ," + // 17: excludeOnlySongList
                "\"EXCLUDE\" INTEGER NOT NULL ," + // 18: exclude
                "\"FOLDER_ID\" INTEGER NOT NULL ," + // 19: folderId
                "\"CPHOTO\" INTEGER NOT NULL ," + // 20: cphoto
                "\"TRASH\" INTEGER NOT NULL ," + // 21: trash
                "\"TIME_GO_TRASH\" INTEGER NOT NULL ," + // 22: timeGoTrash
                "\"STATUS\" INTEGER NOT NULL ," + // 23: status
                "\"LAST_UD_STATUS\" INTEGER NOT NULL ," + // 24: lastUdStatus
                "\"PHOTO_NAME\" TEXT," + // 25: photoName
                "\"CUSTOM_PHOTO_LAST_MODIFIED\" INTEGER NOT NULL ," + // 26: customPhotoLastModified
                "\"TITLE_NUM\" INTEGER NOT NULL ," + // 27: titleNum
                "\"FNC\" INTEGER NOT NULL );"); // 28: fnc
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true a missing table is not an error; without it, DROP TABLE fails if SONG
        // is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SONG\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Song entity) {
        // Clearing the reused statement first makes each null String skipped below land as NULL
        // instead of keeping the previous song's text.
        stmt.clearBindings();
         
        Long id = entity.getId();
        // Leaving the id unbound lets SQLite's AUTOINCREMENT assign a new key on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Slot numbers are one past the Property ordinal: cursorId has ordinal 1 and binds to slot
        // 2.
        stmt.bindLong(2, entity.getCursorId());
         
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
         
        String artistName = entity.getArtistName();
        if (artistName != null) {
            stmt.bindString(4, artistName);
        }
         
        String albumName = entity.getAlbumName();
        if (albumName != null) {
            stmt.bindString(5, albumName);
        }
        // Duration, dates, ids and other numeric fields are primitives, so they are always
        // written.
        stmt.bindLong(6, entity.getDuration());
        stmt.bindLong(7, entity.getTrackNumber());
        stmt.bindLong(8, entity.getYear());
        stmt.bindLong(9, entity.getDateModified());
        stmt.bindLong(10, entity.getDateAdded());
        stmt.bindLong(11, entity.getAlbumId());
        stmt.bindLong(12, entity.getArtistId());
         
        String genreName = entity.getGenreName();
        if (genreName != null) {
            stmt.bindString(13, genreName);
        }
        stmt.bindLong(14, entity.getGenreId());
        // true becomes 1L and false 0L; every boolean column below uses the same form.
        stmt.bindLong(15, entity.getIsOutStore() ? 1L: 0L);
         
        String data = entity.getData();
        if (data != null) {
            stmt.bindString(16, data);
        }
         
        String nameFile = entity.getNameFile();
        if (nameFile != null) {
            stmt.bindString(17, nameFile);
        }
        stmt.bindLong(18, entity.getExcludeOnlySongList() ? 1L: 0L);
        stmt.bindLong(19, entity.getExclude() ? 1L: 0L);
        stmt.bindLong(20, entity.getFolderId());
        stmt.bindLong(21, entity.getCphoto() ? 1L: 0L);
        stmt.bindLong(22, entity.getTrash() ? 1L: 0L);
        stmt.bindLong(23, entity.getTimeGoTrash());
        stmt.bindLong(24, entity.getStatus());
        stmt.bindLong(25, entity.getLastUdStatus());
         
        String photoName = entity.getPhotoName();
        if (photoName != null) {
            stmt.bindString(26, photoName);
        }
        stmt.bindLong(27, entity.getCustomPhotoLastModified());
        stmt.bindLong(28, entity.getTitleNum());
        // fnc has ordinal 28, so its slot is 29.
        stmt.bindLong(29, entity.getFnc());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Song entity) {
        // This SQLiteStatement overload writes exactly the same slots as the DatabaseStatement one
        // above, so a column change has to be made in both.
        stmt.clearBindings();
         
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCursorId());
         
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
         
        String artistName = entity.getArtistName();
        if (artistName != null) {
            stmt.bindString(4, artistName);
        }
         
        String albumName = entity.getAlbumName();
        if (albumName != null) {
            stmt.bindString(5, albumName);
        }
        stmt.bindLong(6, entity.getDuration());
        stmt.bindLong(7, entity.getTrackNumber());
        stmt.bindLong(8, entity.getYear());
        stmt.bindLong(9, entity.getDateModified());
        stmt.bindLong(10, entity.getDateAdded());
        stmt.bindLong(11, entity.getAlbumId());
        stmt.bindLong(12, entity.getArtistId());
         
        String genreName = entity.getGenreName();
        if (genreName != null) {
            stmt.bindString(13, genreName);
        }
        stmt.bindLong(14, entity.getGenreId());
        stmt.bindLong(15, entity.getIsOutStore() ? 1L: 0L);
         
        String data = entity.getData();
        if (data != null) {
            stmt.bindString(16, data);
        }
         
        String nameFile = entity.getNameFile();
        if (nameFile != null) {
            stmt.bindString(17, nameFile);
        }
        stmt.bindLong(18, entity.getExcludeOnlySongList() ? 1L: 0L);
        stmt.bindLong(19, entity.getExclude() ? 1L: 0L);
        stmt.bindLong(20, entity.getFolderId());
        stmt.bindLong(21, entity.getCphoto() ? 1L: 0L);
        stmt.bindLong(22, entity.getTrash() ? 1L: 0L);
        stmt.bindLong(23, entity.getTimeGoTrash());
        stmt.bindLong(24, entity.getStatus());
        stmt.bindLong(25, entity.getLastUdStatus());
         
        String photoName = entity.getPhotoName();
        if (photoName != null) {
            stmt.bindString(26, photoName);
        }
        stmt.bindLong(27, entity.getCustomPhotoLastModified());
        stmt.bindLong(28, entity.getTitleNum());
        stmt.bindLong(29, entity.getFnc());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset lets a song be read from a cursor whose song columns do not start at 0. With
        // offset 3, _id is read at column 3 and fnc at column 31.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Song readEntity(Cursor cursor, int offset) {
        // Arguments go to the Song constructor in column order. String and id columns turn NULL
        // into null, primitives are read directly, and booleans are getShort(...) != 0, so any
        // non-zero stored value reads as true.
        Song entity = new Song( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // cursorId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // artistName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // albumName
            cursor.getLong(offset + 5), // duration
            cursor.getInt(offset + 6), // trackNumber
            cursor.getInt(offset + 7), // year
            cursor.getLong(offset + 8), // dateModified
            cursor.getLong(offset + 9), // dateAdded
            cursor.getLong(offset + 10), // albumId
            cursor.getInt(offset + 11), // artistId
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // genreName
            cursor.getLong(offset + 13), // genreId
            cursor.getShort(offset + 14) != 0, // isOutStore
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // data
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // nameFile
            cursor.getShort(offset + 17) != 0, // excludeOnlySongList
            cursor.getShort(offset + 18) != 0, // exclude
            cursor.getLong(offset + 19), // folderId
            cursor.getShort(offset + 20) != 0, // cphoto
            cursor.getShort(offset + 21) != 0, // trash
            cursor.getLong(offset + 22), // timeGoTrash
            cursor.getInt(offset + 23), // status
            cursor.getLong(offset + 24), // lastUdStatus
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // photoName
            cursor.getLong(offset + 26), // customPhotoLastModified
            cursor.getInt(offset + 27), // titleNum
            cursor.getInt(offset + 28) // fnc
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Song entity, int offset) {
        // Refills an existing Song from the same positions as the constructor form, for callers
        // that reload an object in place.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCursorId(cursor.getInt(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setArtistName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAlbumName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDuration(cursor.getLong(offset + 5));
        entity.setTrackNumber(cursor.getInt(offset + 6));
        entity.setYear(cursor.getInt(offset + 7));
        entity.setDateModified(cursor.getLong(offset + 8));
        entity.setDateAdded(cursor.getLong(offset + 9));
        entity.setAlbumId(cursor.getLong(offset + 10));
        entity.setArtistId(cursor.getInt(offset + 11));
        entity.setGenreName(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setGenreId(cursor.getLong(offset + 13));
        entity.setIsOutStore(cursor.getShort(offset + 14) != 0);
        entity.setData(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setNameFile(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setExcludeOnlySongList(cursor.getShort(offset + 17) != 0);
        entity.setExclude(cursor.getShort(offset + 18) != 0);
        entity.setFolderId(cursor.getLong(offset + 19));
        entity.setCphoto(cursor.getShort(offset + 20) != 0);
        entity.setTrash(cursor.getShort(offset + 21) != 0);
        entity.setTimeGoTrash(cursor.getLong(offset + 22));
        entity.setStatus(cursor.getInt(offset + 23));
        entity.setLastUdStatus(cursor.getLong(offset + 24));
        entity.setPhotoName(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setCustomPhotoLastModified(cursor.getLong(offset + 26));
        entity.setTitleNum(cursor.getInt(offset + 27));
        // Every field is overwritten; a NULL in a nullable text column sets the field to null
        // rather than keeping the old value.
        entity.setFnc(cursor.getInt(offset + 28));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Song entity, long rowId) {
        // The new row id becomes the song's id, matching the AUTOINCREMENT _id column.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Song entity) {
        // Returns null for a null song instead of throwing, and also for a song not yet inserted.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Song entity) {
        // A null id marks a song that has not been inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class run updates for songs.
        return true;
    }
    
    /** Internal query to resolve the "songList" to-many relationship of Playlist. */
    public List<Song> _queryPlaylist_SongList(Long playlistId) {
        // Only the lazy build is locked, so two threads cannot each create the query; running it
        // happens outside the lock.
        synchronized (this) {
            if (playlist_SongListQuery == null) {
                QueryBuilder<Song> queryBuilder = queryBuilder();
                // Joins songs whose primary key equals JOIN_SONG_WITH_PLAY_LIST.SONG_ID and keeps
                // join rows whose PLAYLIST_ID matches. A song linked twice to one playlist comes
                // back twice, and no ordering by pos is set.
                queryBuilder.join(JoinSongWithPlayList.class, JoinSongWithPlayListDao.Properties.SongId)
                    .where(JoinSongWithPlayListDao.Properties.PlaylistId.eq(playlistId));
                playlist_SongListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives the calling thread its own query instance, so setting the
        // parameter does not touch the shared built query.
        Query<Song> query = playlist_SongListQuery.forCurrentThread();
        // The built query still holds the playlist id from the first call, so parameter 0 must be
        // reset here. Without this, every later call would list the first playlist's songs.
        query.setParameter(0, playlistId);
        // list() runs the query and loads all matching songs at once.
        return query.list();
    }

    /** Internal query to resolve the "songList" to-many relationship of Folder. */
    public List<Song> _queryFolder_SongList(long folderId) {
        // Uses the same lock as the playlist query, since both lazy builds synchronize on this
        // DAO.
        synchronized (this) {
            if (folder_SongListQuery == null) {
                QueryBuilder<Song> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0 as a placeholder; the real folder id is set
                // on each call below.
                queryBuilder.where(Properties.FolderId.eq(null));
                folder_SongListQuery = queryBuilder.build();
            }
        }
        // Per-thread instance, as in the playlist query.
        Query<Song> query = folder_SongListQuery.forCurrentThread();
        // folderId is a primitive long, so FOLDER_ID is always compared against a concrete number.
        query.setParameter(0, folderId);
        return query.list();
    }

}
