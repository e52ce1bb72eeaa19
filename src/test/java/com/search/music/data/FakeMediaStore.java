/*
 * Answers the app's queries to the media authority from a static list of rows that add() fills and
 * clear() empties. query() branches on the URI path: the genre list, the members of genre 7, or
 * audio rows filtered by the id in the path, a _data=? selection or an "_id = " selection. Each
 * requested column is projected by its index in COLUMNS. The write methods store nothing.
 */
package com.search.music.data;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * MediaStore's "media" authority as the app queries it: the audio rows a test adds (all, one by
 * id or path) and one genre, Jazz, holding the first row.
 */
public class FakeMediaStore extends ContentProvider {
  /**
   * Rows passed to add() follow this order, and query() maps projection names to row indexes
   * through it.
   */
  private static final List<String> COLUMNS = Arrays.asList("_id", "title", "track", "year", "duration", "_data",
      "date_modified", "album_id", "album", "artist_id", "artist", "date_added", "_size");
  /**
   * Static, so rows persist across tests until clear() is called.
   */
  private static final List<Object[]> songs = new ArrayList<>();

  /** A row with values in COLUMNS order (the size may be left out); registers the provider. */
  public static void add(Object... row) {
    songs.add(row);
    // Registers the provider again on each add.
    Robolectric.setupContentProvider(FakeMediaStore.class, "media");
  }

  public static void clear() {
    songs.clear();
  }

  @Override
  public boolean onCreate() {
    return true;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
    // The cursor's columns are exactly the requested projection.
    MatrixCursor cursor = new MatrixCursor(projection);
    String path = uri.getPath();
    // Genre rows appear only once a song exists. Id 7 matches the members path below.
    if (path.endsWith("/audio/genres") && !songs.isEmpty()) {
      cursor.addRow(new Object[] {7L, "Jazz"});
    } else if (path.endsWith("/audio/genres/7/members") && !songs.isEmpty()) {
      // The genre's only member is the first added row's _id.
      cursor.addRow(new Object[] {songs.get(0)[0]});
    } else if (path.contains("/audio/media")) {
      for (Object[] row : songs) {
        // For path /audio/media/12, row 11 is skipped and row 12 is kept. The bare list path keeps
        // every row.
        boolean otherId = !path.endsWith("/audio/media") && !path.endsWith("/" + row[0]);
        // For "_data=?", the row's path column must equal the first argument.
        boolean otherData = selection != null && selection.startsWith("_data=?") && !row[5].equals(args[0]);
        // The selection "_id = 11" keeps only the row with id 11.
        boolean otherSelected = selection != null && selection.startsWith("_id = ") && !selection.equals("_id = " + row[0]);
        if (!otherId && !otherData && !otherSelected) {
          Object[] values = new Object[projection.length];
          for (int i = 0; i < projection.length; i++) {
            int column = COLUMNS.indexOf(projection[i]);
            // An unknown column, or a row too short to hold it, yields null. A 12-value row gives
            // null for _size at index 12.
            values[i] = column >= 0 && column < row.length ? row[column] : null;
          }
          cursor.addRow(values);
        }
      }
    }
    return cursor;
  }

  @Override
  public String getType(Uri uri) {
    return null;
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    // Nothing is inserted, and null is returned.
    return null;
  }

  @Override
  public int delete(Uri uri, String selection, String[] args) {
    return 0;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] args) {
    return 0;
  }
}
