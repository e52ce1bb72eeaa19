/*
 * Persists two song queues, the playing queue and the original queue, as SQLite tables that mirror
 * Song fields, and rebuilds Song objects from their rows. getInstance lazily creates a shared
 * helper on the application context. saveOriginalQueue rewrites both tables through replaceSongs.
 * getOriginalQueue reads back every row, while getPlayingQueueSongs keeps only rows whose ids
 * match the given songs. The favourite and fnc flags are packed into the single IS_FAV integer by
 * getFavouriteState and unpacked by isFavouriteFlag and decodeFncFlag.
 */
package app.playback.state;

import ads.MusicUtils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteBlobTooBigException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.search.music.data.models.Song;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class PlaybackStateDbHelper extends SQLiteOpenHelper {

  /**
   * Raising this runs onUpgrade on existing databases, so a new column has to be added both in
   * createTable and in an upgrade branch, or upgraded installs lack it.
   */
  private static final int VERSION = 9;
  private static final String DATABASE_NAME = "music_playback_state.db";

  /**
   * Set once by getInstance under the class lock and reused by later callers.
   */
  private static PlaybackStateDbHelper sInstance;
  private static final String PLAYING_QUEUE_TABlE_NAME = "playing_queue";
  private static final String ORIGINAL_PLAYING_QUEUE_TABlE_NAME = "original_playing_queue";

  private static final String NAME_COLUMN = "title";
  private static final String TRACK_COLUMN = "track";
  private static final String YEAR_COLUMN = "year";
  private static final String DURATION_COLUMN = "duration";
  private static final String DATA_COLUMN = "_data";
  private static final String DATE_MODIFIED_COLUMN = "date_modified";
  private static final String ALBUM_ID_COLUMN = "album_id";
  private static final String ALBUM_NAME_COLUMN = "album";
  private static final String ARTIST_ID_COLUMN = "artist_id";
  private static final String ARTIST_NAME_COLUMN = "artist";
  private static final String GREEN_DAO_SONG_ID = "green_dao_song_id";
  private static final String ID = "_id";
  private static final String COLUMN_CPHOTO = "CPHOTO";
  private static final String COLUMN_CPHOTO_NAME = "PHOTO_NAME";
  private static final String COLUMN_CPHOTO_LAST_MODIFIED = "CUSTOM_PHOTO_LAST_MODIFIED";
  private static final String COLUMN_IS_FAV = "IS_FAV";

  private static final String COLUMN_DATE_ADDED = "date_added";
  private static final String COLUMN_IS_OUT_STORE = "IS_OUT_STORE";
  /**
   * Rows inserted per transaction in replaceSongs; for example, 800 songs are written as batches
   * of 350, 350 and 100.
   */
  public static final int BATCH_INSERTION_P_COUNT = 350;

  public PlaybackStateDbHelper(Context context) {
    super(context, DATABASE_NAME, null, VERSION);
  }

  /**
   * IS_FAV packs two flags, with 1 meaning favourite, 2 meaning fnc and 3 meaning both, so 1 and 3
   * decode as favourite and 2 does not.
   */
  public static boolean isFavouriteFlag(int fav) {
    return  fav == 1 || fav == 3;
  }

  /**
   * Maps 2 or 3 to 1 and anything else to 0, undoing the fnc half of getFavouriteState.
   */
  public static int decodeFncFlag(int fnc) {
    return ( fnc == 2 || fnc == 3 )  ? 1 : 0;
  }

  /**
   * Both queue tables use the same schema.
   */
  @Override public void onCreate(SQLiteDatabase db) {
    createTable(db, PLAYING_QUEUE_TABlE_NAME);
    createTable(db, ORIGINAL_PLAYING_QUEUE_TABlE_NAME);
  }

  /**
   * Only targets of 8 or higher are altered in place; each branch adds the columns newer than
   * oldVersion, so going from 5 to 9 runs the 5, 6, 7 and 9 branches. An exception ends only its
   * own branch and is swallowed. Lower targets drop and recreate both tables, which discards the
   * saved queues.
   */
  @Override public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    boolean needCreateTable = false;

    if (newVersion >= 8) {
      if (oldVersion <= 3) {
        // add CPHOTO column
        try {
          db.execSQL("ALTER TABLE " + PLAYING_QUEUE_TABlE_NAME + " ADD " + COLUMN_CPHOTO +
              " INTEGER DEFAULT 0");
          db.execSQL("ALTER TABLE " + ORIGINAL_PLAYING_QUEUE_TABlE_NAME + " ADD " + COLUMN_CPHOTO +
              " INTEGER DEFAULT 0");
        } catch (Exception ex) {
        }
      }
      if (oldVersion <= 5) {
        // add Date added and is out store columns
        try {
          db.execSQL("ALTER TABLE " + PLAYING_QUEUE_TABlE_NAME + " ADD " + COLUMN_DATE_ADDED +
                  " INTEGER DEFAULT 0");
          db.execSQL("ALTER TABLE " + ORIGINAL_PLAYING_QUEUE_TABlE_NAME + " ADD " + COLUMN_DATE_ADDED +
                  " INTEGER DEFAULT 0");

          db.execSQL("ALTER TABLE " + PLAYING_QUEUE_TABlE_NAME + " ADD " + COLUMN_IS_OUT_STORE +
                  " INTEGER DEFAULT 0");
          db.execSQL("ALTER TABLE " + ORIGINAL_PLAYING_QUEUE_TABlE_NAME + " ADD " + COLUMN_IS_OUT_STORE +
                  " INTEGER DEFAULT 0");
        } catch (Exception ex) {
        }
      }
      if (oldVersion <= 6) {
        // add COLUMN_CPHOTO_NAME
        try {
          db.execSQL("ALTER TABLE " + PLAYING_QUEUE_TABlE_NAME + " ADD " + COLUMN_CPHOTO_NAME +
              " STRING DEFAULT NULL");
          db.execSQL("ALTER TABLE " + ORIGINAL_PLAYING_QUEUE_TABlE_NAME + " ADD " + COLUMN_CPHOTO_NAME +
              " STRING DEFAULT NULL");
        } catch (Exception ex) {
        }
      }

      if (oldVersion <= 7) {
        // add COLUMN_CPHOTO_LAST_MODIFIED
        try {
          db.execSQL("ALTER TABLE " + PLAYING_QUEUE_TABlE_NAME + " ADD " + COLUMN_CPHOTO_LAST_MODIFIED +
              " LONG DEFAULT 0");
          db.execSQL("ALTER TABLE " + ORIGINAL_PLAYING_QUEUE_TABlE_NAME + " ADD "+  COLUMN_CPHOTO_LAST_MODIFIED +
              " LONG DEFAULT 0");
        } catch (Exception ex) {
        }
      }

      // Also guarded by newVersion, so IS_FAV is added only when the target is at least 9.
      if (newVersion >= 9 && oldVersion < 9) {
        try {
          db.execSQL("ALTER TABLE " + PLAYING_QUEUE_TABlE_NAME + " ADD " + COLUMN_IS_FAV +
                  " INTEGER DEFAULT 0");
          db.execSQL("ALTER TABLE " + ORIGINAL_PLAYING_QUEUE_TABlE_NAME + " ADD " + COLUMN_IS_FAV +
                  " INTEGER DEFAULT 0");
        } catch (Exception ex) {
        }
      }

    } else {
      needCreateTable = true;
    }

    if (needCreateTable) {
      db.execSQL("DROP TABLE IF EXISTS " + PLAYING_QUEUE_TABlE_NAME);
      db.execSQL("DROP TABLE IF EXISTS " + ORIGINAL_PLAYING_QUEUE_TABlE_NAME);
      onCreate(db);
    }
  }

  /**
   * Any downgrade discards both queues and rebuilds them with this version's schema.
   */
  @Override public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    db.execSQL("DROP TABLE IF EXISTS " + PLAYING_QUEUE_TABlE_NAME);
    db.execSQL("DROP TABLE IF EXISTS " + ORIGINAL_PLAYING_QUEUE_TABlE_NAME);
    onCreate(db);
  }

  /**
   * readSong reads columns 0 to 12 by position (_id through CPHOTO), so new columns must go after
   * CPHOTO. Later columns are looked up by name. Inserts from replaceSongs always supply
   * CUSTOM_PHOTO_LAST_MODIFIED, which is NOT NULL here.
   */
  private void createTable(SQLiteDatabase db, String tableName) {
    String queryString =
        "CREATE TABLE IF NOT EXISTS "
            + tableName
            + "("
            + ID
            + " INT NOT NULL,"
            + NAME_COLUMN
            + " STRING NOT NULL,"
            + TRACK_COLUMN
            + " INT NOT NULL,"
            + YEAR_COLUMN
            + " INT NOT NULL,"
            + DURATION_COLUMN
            + " LONG NOT NULL,"
            + DATA_COLUMN
            + " STRING NOT NULL,"
            + DATE_MODIFIED_COLUMN
            + " LONG NOT NULL,"
            + ALBUM_ID_COLUMN
            + " INT NOT NULL,"
            + ALBUM_NAME_COLUMN
            + " STRING NOT NULL,"
            + ARTIST_ID_COLUMN
            + " INT NOT NULL,"
            + ARTIST_NAME_COLUMN
            + " STRING NOT NULL,"
            + GREEN_DAO_SONG_ID
            + " LONG NOT NULL,"
            + COLUMN_CPHOTO
            + " INTEGER DEFAULT 0,"
            + COLUMN_DATE_ADDED
            + " INTEGER DEFAULT 0,"
            + COLUMN_IS_OUT_STORE
            + " INTEGER DEFAULT 0,"
            + COLUMN_CPHOTO_LAST_MODIFIED
            + " LONG NOT NULL,"
            + COLUMN_CPHOTO_NAME
            + " STRING DEFAULT NULL,"
            +  COLUMN_IS_FAV
            + " INTEGER DEFAULT 0"
            + ");";
    db.execSQL(queryString);
  }

  /**
   * synchronized so concurrent first calls share one instance; holding the application context
   * keeps a passed Activity from being retained.
   */
  public static synchronized PlaybackStateDbHelper getInstance(Context context) {
    if (PlaybackStateDbHelper.sInstance == null) {
      PlaybackStateDbHelper.sInstance = new PlaybackStateDbHelper(context.getApplicationContext());
    }
    return PlaybackStateDbHelper.sInstance;
  }

  /**
   * Rows are read with isDetailQueue false, so no file existence check drops any of them.
   */
  public ArrayList getOriginalQueue() {
    return querySongs(ORIGINAL_PLAYING_QUEUE_TABlE_NAME);
  }

  /**
   * Reads the whole table; readSongs closes the cursor. If reading throws
   * SQLiteBlobTooBigException and the table still has an FNC column, both queue tables are dropped
   * and recreated, and an empty list is returned. Every other failure is rethrown to the caller.
   */
  private ArrayList querySongs(String tableName) {
    SQLiteDatabase lDataBaseInstance = getReadableDatabase();
    Cursor cursor = lDataBaseInstance.query(tableName, null, null, null, null, null, null);
    List returnSongs = new ArrayList<>();
    try {
      returnSongs = readSongs(cursor);
    } catch (Exception e) {
      // an oversized row in a legacy table with an FNC column: reset both queue tables
      if (e instanceof SQLiteBlobTooBigException) {
        if (hasColumn(lDataBaseInstance, tableName, "FNC")) {
          // The DROP and CREATE statements need a writable handle.
          lDataBaseInstance = getWritableDatabase();
          lDataBaseInstance.execSQL("DROP TABLE IF EXISTS " + PLAYING_QUEUE_TABlE_NAME);
          lDataBaseInstance.execSQL("DROP TABLE IF EXISTS " + ORIGINAL_PLAYING_QUEUE_TABlE_NAME);
          onCreate(lDataBaseInstance);
          returnSongs = new ArrayList<>();
        } else {
          throw e;
        }
      } else {
        throw e;
      }
    }

    return (ArrayList) returnSongs;
  }

  public boolean hasColumn(SQLiteDatabase lDataBaseInstance, String table, String columnName) {
    Cursor cursor = null;
    try {
      cursor = lDataBaseInstance.rawQuery("PRAGMA table_info(" + table + ")", null);
      if (cursor != null) {
        while (cursor.moveToNext()) {
          String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
          if (name.equalsIgnoreCase(columnName)) {
            return true;
          }
        }
      }
    } finally {
      if (cursor != null) cursor.close();
    }

    return false;
  }

  /**
   * Keeps the rows whose stored song id (column 11, applied via setId) appears among the given
   * songs' ids. Results follow table row order, not the order of the songs list. An empty songs
   * list yields an empty result. Any exception is swallowed and returns whatever was collected
   * before it.
   */
  private ArrayList querySongsByIds(String tableName, ArrayList songs) {
    ArrayList resultSongs = new ArrayList<>();
    HashSet songIdSet = new HashSet<>(songs.size());
    for (Song element : (ArrayList<Song>) songs) {
      songIdSet.add(element.getId());
    }
    Cursor cursor = null;

    try {
      SQLiteDatabase lDataBaseInstance = getReadableDatabase();
      cursor = lDataBaseInstance.query(tableName, null, null, null, null, null, null);
      if (cursor != null) {
        if (cursor.moveToFirst()) {
          do {
            Song song = readSong(cursor, false);
            if (song != null && songIdSet.contains(song.getId())) {
              resultSongs.add(song);
            }
          } while (cursor.moveToNext());
        }
      }
    } catch (Exception e) {
    } finally {
      if (cursor != null) {
        try {
          cursor.close();
        } catch (Exception e) {
        }
      }
    }
    return resultSongs;
  }

  /**
   * Closes the cursor on every path and rethrows, so querySongs can react to oversized rows.
   */
  private ArrayList readSongs(Cursor songCursor) {
    ArrayList<Song> returnSongs = new ArrayList<>();

    if (songCursor != null) {
      try {
        if (songCursor.moveToFirst()) {
          do {
            Song song = readSong(songCursor, false);
            if (song != null) {
              returnSongs.add(song);
            }
          } while (songCursor.moveToNext());
        }
      } catch (Exception e) {
        throw e;
      } finally {
        songCursor.close();
      }
    }

    return returnSongs;
  }

  /**
   * Columns 0 to 12 are read by position. Newer columns are found by name, so tables that lack
   * them still load. When isDetailQueue is true, rows whose file path no longer exists give null;
   * all callers here pass false.
   */
  private static Song readSong(Cursor songCursor, boolean isDetailQueue) {
    String path = songCursor.getString(5);
    // the file's existence is only checked when the flag is set
    if (!isDetailQueue || new File(path).exists()) {
      Song song =
          new Song(
              songCursor.getInt(0),
              songCursor.getString(1),
              songCursor.getInt(2),
              songCursor.getInt(3),
              songCursor.getLong(4),
              path,
              songCursor.getLong(6),
              songCursor.getLong(7),
              songCursor.getString(8),
              songCursor.getInt(9),
              songCursor.getString(10));
      song.setId(songCursor.getLong(11));
      // CPHOTO is stored as 1 or 0.
      song.setCphoto((songCursor.getInt(12)) == 1);

      int index = songCursor.getColumnIndex(COLUMN_DATE_ADDED);
      if (index != -1) {
        song.setDateAdded(songCursor.getLong(index));
      }

      index = songCursor.getColumnIndex(COLUMN_IS_OUT_STORE);
      if (index != -1) {
        song.setOutStore(songCursor.getInt(index) == 1);
      }

      index = songCursor.getColumnIndex(COLUMN_CPHOTO_NAME);
      if (index != -1) {
        song.setPhotoName(songCursor.getString(index));
      }

      index = songCursor.getColumnIndex(COLUMN_CPHOTO_LAST_MODIFIED);
      if (index != -1) {
        song.setCustomPhotoLastModified(songCursor.getLong(index));
      }

      // For example, a stored 3 gives isFavourite true and fnc 1, while a stored 2 gives
      // isFavourite false and fnc 1.
      index = songCursor.getColumnIndex(COLUMN_IS_FAV);
      if (index != -1) {
        int fnf = songCursor.getInt(index);
        song.isFavourite = isFavouriteFlag(fnf);
        song.setFnc(decodeFncFlag(fnf));
      }

      // Every restored song is marked as coming from the saved queue.
      song.isFromRestoreQueue = true;

      return song;
    } else {
      return null;
    }
  }

  /**
   * Filters the playing-queue table down to rows matching the ids in songsList.
   */
  public ArrayList getPlayingQueueSongs(ArrayList songsList) {
    return querySongsByIds(PLAYING_QUEUE_TABlE_NAME, songsList);
  }

  /**
   * The first list is written to the playing queue table, then the second to the original queue
   * table.
   */
  public synchronized void saveOriginalQueue(ArrayList songsToBeInserted, ArrayList songs) {
    replaceSongs(PLAYING_QUEUE_TABlE_NAME, songsToBeInserted);
    replaceSongs(ORIGINAL_PLAYING_QUEUE_TABlE_NAME, songs);
  }

  /**
   * The table is cleared in its own transaction, and rows are then inserted in transactions of
   * BATCH_INSERTION_P_COUNT. A batch that throws is rolled back alone, while earlier batches stay
   * committed. Callers are serialized on this instance together with saveOriginalQueue.
   */
  private synchronized void replaceSongs(String tableName, ArrayList songs) {
    SQLiteDatabase lDataBaseInstance = getWritableDatabase();
    lDataBaseInstance.beginTransaction();
    try {
      lDataBaseInstance.delete(tableName, null, null);
      lDataBaseInstance.setTransactionSuccessful();
    } catch (Exception ex) {
    } finally {
      lDataBaseInstance.endTransaction();
    }

    for (int position = 0; position < songs.size(); position += BATCH_INSERTION_P_COUNT) {
      lDataBaseInstance.beginTransaction();
      try {
        int currentPointer = 0;
        currentPointer = position;

        // Stops at the end of the list or at the end of the batch; with 800 songs, the batch at
        // position 700 inserts indexes 700 to 799.
        while (currentPointer < songs.size() && currentPointer < position + BATCH_INSERTION_P_COUNT) {
          Song song = (Song) songs.get(currentPointer);
          ContentValues contentValues = new ContentValues(18);
          // Runs before the photo fields are read below, so whatever it sets on the song is what
          // gets stored.
          MusicUtils.updateCustomPhotoTime(song);

          contentValues.put(ID, song.cursorId);
          contentValues.put(NAME_COLUMN, song.title);
          contentValues.put(TRACK_COLUMN, song.trackNumber);
          contentValues.put(YEAR_COLUMN, song.year);
          contentValues.put(DURATION_COLUMN, song.duration);
          contentValues.put(DATA_COLUMN, song.data);
          contentValues.put(DATE_MODIFIED_COLUMN, song.dateModified);
          contentValues.put(ALBUM_ID_COLUMN, song.albumId);
          contentValues.put(ALBUM_NAME_COLUMN, song.albumName);
          contentValues.put(ARTIST_ID_COLUMN, song.artistId);
          contentValues.put(ARTIST_NAME_COLUMN, song.artistName);
          contentValues.put(GREEN_DAO_SONG_ID, song.getId());
          contentValues.put(COLUMN_CPHOTO, song.getCphoto() ? 1 : 0);
          contentValues.put(COLUMN_DATE_ADDED, song.dateAdded);
          // The boolean is stored as 1 or 0 in the integer column.
          contentValues.put(COLUMN_IS_OUT_STORE, song.isOutStore());
          contentValues.put(COLUMN_CPHOTO_NAME, song.getPhotoName());
          contentValues.put(COLUMN_CPHOTO_LAST_MODIFIED, song.getCustomPhotoLastModified());
          // Stores the packed value produced by getFavouriteState.
          contentValues.put(COLUMN_IS_FAV, getFavouriteState(song));

          lDataBaseInstance.insert(tableName, null, contentValues);
          currentPointer++;
        }
        lDataBaseInstance.setTransactionSuccessful();
      } catch (Exception ex) {
      } finally {
        lDataBaseInstance.endTransaction();
      }
    }
  }

  /**
   * Closes the cached writable handle; a later getWritableDatabase or getReadableDatabase call on
   * this helper opens it again.
   */
  public void releaseDatabase() {
    SQLiteDatabase lDataBaseInstance = getWritableDatabase();
    try {
      lDataBaseInstance = getWritableDatabase();
    } finally {
      if (lDataBaseInstance != null && lDataBaseInstance.isOpen()) {
        try {
          lDataBaseInstance.close();
        } catch (Exception ex) {
        }
      }
    }
  }

  /**
   * Builds an IN list from the cursor ids, so ids 4 and 7 give "(4,7)". It updates the photo
   * fields only in the original-queue table and stamps them with the current time. An empty list
   * leaves "(", which SQLite rejects; the exception is caught and no row changes.
   */
  public void updatePhotoInfo(List<Song> songs, boolean cphoto, String cPhotoName) {
    SQLiteDatabase database;
    try {
      StringBuilder builder = new StringBuilder("(");
      for (int i = 0; i< songs.size(); i++) {
        Song song = songs.get(i);
        builder.append(song.getCursorId());
        if (i < songs.size()-1) {
          builder.append(",");
        } else {
          builder.append(")");
        }
      }
      database = getWritableDatabase();
      ContentValues contentValues = new ContentValues();
      contentValues.put(COLUMN_CPHOTO, cphoto ? 1 : 0);
      contentValues.put(COLUMN_CPHOTO_NAME, cPhotoName);
      contentValues.put(COLUMN_CPHOTO_LAST_MODIFIED, System.currentTimeMillis());
      database.update(ORIGINAL_PLAYING_QUEUE_TABlE_NAME, contentValues, ID + " in " + builder, null);
    } catch (Exception e) {
    }
  }

  /**
   * Favourite contributes 1 and fnc equal to 1 contributes 2, so a favourite song with fnc 1 gives
   * 3; decodeFncFlag and isFavouriteFlag reverse this.
   */
  public int getFavouriteState(Song song) {
    if (!song.isFavourite && song.getFnc() != 1) {
      return 0; // not favourite and not fnc
    } else if (song.isFavourite && song.getFnc() != 1) {
      return 1; // favourite and not fnc
    } else if (!song.isFavourite && song.getFnc() == 1){
      return 2; // not favourite and fnc
    } else if (song.isFavourite && song.getFnc() == 1){
      return 3; // favourite and fnc
    } else {
      return 0;
    }
  }

  /**
   * Writes the packed flag to the original-queue rows whose _id equals the song's cursor id. The
   * playing-queue table is not touched, and errors are swallowed.
   */
  public void updateFavouriteState(Song song) {
    SQLiteDatabase database;
    try {
      database = getWritableDatabase();
      ContentValues contentValues = new ContentValues();
      contentValues.put(COLUMN_IS_FAV, getFavouriteState(song));
      database.update(ORIGINAL_PLAYING_QUEUE_TABlE_NAME, contentValues, ID + " = " + song.getCursorId(), null);
    } catch (Exception e) {
    }
  }
}
