/*
 * Tests PlaylistProvider through a ContentResolver, the way another app would reach it. setUp
 * saves a manual-sort playlist with join rows for song ids 7 and 9, registers the provider under
 * its manifest authority, and keeps the resolver and the playlist id for the tests. One test reads
 * the playlist list and then one playlist's songs. The other checks that an insert returns null
 * and adds no playlist.
 */
package com.search.music.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import app.database.DatabaseManager;

import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.models.JoinSongWithPlayList;
import com.search.music.data.models.Playlist;
import com.search.music.data.models.sorts.SongSort;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlaylistProviderTest {

  private GreenDAOHelper dao;
  private ContentResolver resolver;
  /**
   * The id is assigned by the database and read back by name.
   */
  private long roadId;

  @Before
  public void setUp() {
    dao = DatabaseManager.getInstance().getGreenDAOHelper();
    dao.savePlayList(new Playlist(null, "Road", false, 1L, 1L, SongSort.MANUAL.getType(), 1, false, 0));
    roadId = dao.getPlaylistByName("Road").getId();
    // Positions 0 and 1 put song 7 first. These join rows need no matching song rows here.
    dao.saveJoins(Arrays.asList(new JoinSongWithPlayList(null, 7L, roadId, 0), new JoinSongWithPlayList(null, 9L, roadId, 1)));
    // The manifest's authority, as another app reaches it.
    Robolectric.setupContentProvider(PlaylistProvider.class, "playlist.com.media.music.mp3.musicplayer.provider");
    resolver = RuntimeEnvironment.getApplication().getContentResolver();
  }

  @Test
  public void anOutsideAppReadsThePlaylistsAndTheSongsOfOne() {
    Uri playlists = Uri.parse("content://playlist.com.media.music.mp3.musicplayer.provider/playlist");
    boolean found = false;
    try (Cursor cursor = resolver.query(playlists, null, null, null, null)) {
      // Scans every row; found holds the result for the last row with that name.
      while (cursor.moveToNext()) {
        if ("Road".equals(cursor.getString(cursor.getColumnIndexOrThrow("PLAYLIST_NAME")))) {
          found = cursor.getLong(cursor.getColumnIndexOrThrow("_id")) == roadId;
        }
      }
    }
    assertTrue(found);
    // Appending the playlist id to the path asks for that playlist's songs.
    try (Cursor cursor = resolver.query(Uri.withAppendedPath(playlists, String.valueOf(roadId)), null, null, null, null)) {
      assertEquals(2, cursor.getCount());
      cursor.moveToFirst();
      // The first row is song 7, the join at position 0.
      assertEquals(7L, cursor.getLong(cursor.getColumnIndexOrThrow("SONG_ID")));
    }
  }

  @Test
  public void anOutsideAppCannotAddAPlaylist() {
    // Counted before the insert, to show that the count is unchanged afterwards.
    int before = dao.getPlaylistQuickly().size();
    ContentValues values = new ContentValues();
    values.put("PLAYLIST_NAME", "Intruder");
    // The insert returns null, and the checks below show nothing was stored.
    assertNull(resolver.insert(PlaylistProvider.CONTENT_URI, values));
    assertEquals(before, dao.getPlaylistQuickly().size());
    assertNull(dao.getPlaylistByName("Intruder"));
  }
}
