/*
 * Exposes the app's local greenDAO playlist database for reading through a content provider.
 * onCreate opens a writable database through the upgrade helper and builds a DaoSession. query
 * then runs raw SQL on that session, picking the SQL by matching the incoming URI. The bare
 * playlist path lists playlist rows, and playlist/<segment> lists the song-to-playlist join rows
 * for that playlist id. Insert, delete, update and getType change nothing and return null or zero.
 */
package com.search.music.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.search.music.data.local.dao.DatabaseUpgradeHelper;
import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.models.DaoMaster;
import com.search.music.data.models.DaoSession;
import com.search.music.data.models.JoinSongWithPlayListDao;
import com.search.music.data.models.PlaylistDao;

import org.greenrobot.greendao.database.Database;

public class PlaylistProvider extends ContentProvider {

  /**
   * Callers build their URIs from this value, and its authority must equal the one registered in
   * the matcher below, or query returns null.
   */
  public static final Uri CONTENT_URI = Uri.parse("content://playlist.com.media.music.mp3.musicplayer.provider/playlist");

  private DatabaseUpgradeHelper dbUpgradeHelper;
  private Database writableDb;
  private DaoSession daoSession;
  private GreenDAOHelper daoHelper;

  private static final String ID_COLUMN = PlaylistDao.Properties.Id.columnName;

  private static final int URI_TYPE_NAMES = 0;
  private static final int URI_TYPE_NAME_DETAILS = 1;

  private static final UriMatcher uriMatcher;

  static {
    // Paths that match neither pattern, such as ones with two extra segments, map to NO_MATCH
    // (-1).
    uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    uriMatcher.addURI("playlist.com.media.music.mp3.musicplayer.provider", "playlist", URI_TYPE_NAMES);
    uriMatcher.addURI("playlist.com.media.music.mp3.musicplayer.provider", "playlist/*", URI_TYPE_NAME_DETAILS);
  }




  @Override
  public boolean onCreate() {
    dbUpgradeHelper = new DatabaseUpgradeHelper(getContext(), "local-music-db");
    // query reads through the session built from this database, so onCreate must run before any
    // query.
    writableDb = dbUpgradeHelper.getWritableDb();
    daoSession = new DaoMaster(writableDb).newSession();
    daoHelper = new GreenDAOHelper(getContext(), daoSession);
    return true;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection,
      String[] selectionArgs, String sortOrder) {
    final int uriType = uriMatcher.match(uri);

    String sql = "";
    String[] args = null;

    switch (uriType) {
      case URI_TYPE_NAMES:
        // The projection, selection and sortOrder arguments are ignored, and this fixed column
        // list is always returned.
        sql = "select " + PlaylistDao.Properties.Id.columnName + ", " + PlaylistDao.Properties.PlaylistName.columnName + ", "
                + PlaylistDao.Properties.Favorite.columnName + ", " + PlaylistDao.Properties.Created.columnName + ", "
                + PlaylistDao.Properties.Modified.columnName + ", " + PlaylistDao.Properties.SortType.columnName + ", "
                + PlaylistDao.Properties.IsSortAsc.columnName + " from PLAYLIST";
        break;
      case URI_TYPE_NAME_DETAILS:
              // the playlist id from the uri is bound as an argument, not concatenated
              sql = "select * from JOIN_SONG_WITH_PLAY_LIST where JOIN_SONG_WITH_PLAY_LIST."
                      + JoinSongWithPlayListDao.Properties.PlaylistId.columnName + " = ?";
              // For example, .../playlist/5 has the last segment "5", which selects the join rows
              // whose playlist id equals 5.
              args = new String[] { uri.getLastPathSegment() };
        break;
      default:
        System.out.println("uriType: " + " Unknown URI: " + uriType + " " + uri);
        // An unknown URI yields a null cursor instead of an exception.
        return null;
    }

    // The caller owns the returned cursor and must close it.
    Cursor cursor = daoSession.getDatabase().rawQuery(sql, args);

    return cursor;
  }

  @Override public String getType(Uri uri) {
    return null;
  }

  @Override public Uri insert(Uri uri, ContentValues values) {
    return null;
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    // No rows are removed, so zero is reported.
    return 0;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection,
      String[] selectionArgs) {
      return 0;
  }
}
