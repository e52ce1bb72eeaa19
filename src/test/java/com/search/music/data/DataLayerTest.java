/*
 * Robolectric tests of the data layer. They cover the database opening at app start, a MediaStore
 * scan into the song table using FakeMediaStore, a folder scan handing files to
 * MediaScannerConnection, and the GreenDAOHelper queries behind the screens. audioFile writes real
 * files under the app's files directory so paths exist, and song() builds Song objects without a
 * scan. Tests that change static state, such as FakeMediaStore rows or the ignore-size preference,
 * set it up inside the test.
 */
package com.search.music.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.database.DatabaseManager;

import com.search.music.BaseApplication;
import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.data.models.AudioBook;
import com.search.music.data.models.JoinSongWithPlayList;
import com.search.music.data.models.Playlist;
import com.search.music.data.models.Song;
import com.search.music.data.models.sorts.SongSort;
import com.search.music.helper.SongScanner.ScanListener;
import com.search.music.helper.SongSelection;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import scan.SongScanner;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

  private static GreenDAOHelper dao() {
    return DatabaseManager.getInstance().getGreenDAOHelper();
  }

  /**
   * Creates the folder if needed and writes 1024 zero bytes, so the file exists with a non-zero
   * size.
   */
  private static File audioFile(String dir, String name) throws IOException {
    File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), dir);
    folder.mkdirs();
    File file = new File(folder, name);
    try (FileOutputStream out = new FileOutputStream(file)) {
      out.write(new byte[1024]);
    }
    return file;
  }

  private static Song song(int cursorId, String title, String album, String artist, String data) {
    // The cursor id fills three slots, and the other numbers are fixed, so songs differ only in
    // title, album, artist and path.
    return new Song(cursorId, title, 1, 2020, 200000, data, 1000L, cursorId, album, cursorId, artist);
  }

  @Test
  public void applicationStartOpensTheDatabase() {
    // No @Config override here, so the app's own BaseApplication starts and opens the database.
    assertTrue(RuntimeEnvironment.getApplication() instanceof BaseApplication);
    assertTrue(DatabaseManager.getInstance().isInitialized());
    assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("local-music-db").exists());
    // The song table starts empty, which the other tests rely on.
    assertTrue(dao().isSongTableEmpty());
  }

  @Test
  public void scanPutsMediaStoreSongsInTheSongTable() throws Exception {
    File first = audioFile("Music", "first.mp3");
    File second = audioFile("Music", "second.mp3");
    // Values follow FakeMediaStore's column order, with the size left out. Id 11 is the first row,
    // so it alone is in the Jazz genre.
    FakeMediaStore.add(11, "First", 1, 2020, 180000L, first.getPath(), 100L, 5L, "Album A", 3, "Artist A", 100L);
    FakeMediaStore.add(12, "Second", 2, 2021, 240000L, second.getPath(), 200L, 6L, "Album B", 4, "Artist B", 200L);

    // A one-slot array lets the anonymous listener hand back its result.
    final SongSelection[] result = new SongSelection[1];
    SongScanner scanner = new SongScanner(new ScanListener() {
      @Override public void onLoadingStarted() {}
      @Override public void onFileScanned(String filePath) {}
      @Override public void onSongListUpdated(List<Song> list) {}
      @Override public void onLoadingFinished(boolean done) {}
      @Override public void onScanResult(SongSelection selection) {
        result[0] = selection;
      }
      @Override public void onSongsDelivered(List<Song> songs) {}
    }, new CompositeDisposable());
    scanner.startScanWithoutCheck();
    long deadline = System.currentTimeMillis() + 60_000;
    // Polls for up to 60 s. Each pass drains the main looper so the scanner's main-thread
    // callbacks can run.
    while (System.currentTimeMillis() < deadline && result[0] == null) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
    scanner.release();
    // Rows are static in FakeMediaStore, so they are cleared before later tests query it.
    FakeMediaStore.clear();

    assertNotNull(result[0]);
    assertTrue(result[0].isChecked());
    Song scanned = dao().getSongByCursorId(11);
    assertEquals("Album A", scanned.getAlbumName());
    // The genre comes from FakeMediaStore's genre-member lookup, which holds only id 11.
    assertEquals("Jazz", scanned.getGenreName());
    assertEquals(first.getParent(), dao().getFolder(scanned.getFolderId()).getPath());
    // Both files are in one folder, so that folder lists two songs.
    assertEquals(2, dao().getSongListInFolder(scanned.getFolderId(), SongSort.NAME, true).size());
    assertTrue(dao().getScanLastTime() > 0);
  }

  @Test
  public void folderScanWalksASiblingWhoseNameStartsWithTheOther() throws Exception {
    File first = audioFile("Songs", "a.mp3");
    File second = audioFile("Songs2", "b.mp3");
    // A zero ignore size keeps the 1024-byte files from being filtered out.
    PreferenceHelper.setSizeIgnoreSongOnScan(RuntimeEnvironment.getApplication(), 0);
    ScanListener listener = new ScanListener() {};
    // Passes the sibling whose name extends the other's first. Both files must still reach the
    // media scanner.
    new com.search.music.helper.SongScanner(RuntimeEnvironment.getApplication(), new CompositeDisposable(), listener)
        .scanFolders(new ArrayList<>(Arrays.asList(second.getParent(), first.getParent())));
    long deadline = System.currentTimeMillis() + 5_000;
    // Polls for up to 5 s until the shadow has recorded two paths.
    while (System.currentTimeMillis() < deadline && ShadowMediaScannerConnection.getSavedPaths().size() < 2) {
      Thread.sleep(10);
    }
    assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(first.getPath()));
    assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(second.getPath()));
  }

  @Test
  public void screenQueriesReturnWhatWasStored() throws Exception {
    Song a = song(21, "Alpha", "Blue", "Zed", audioFile("Lib", "a.mp3").getPath());
    Song b = song(22, "Beta", "Blue", "Amy", audioFile("Lib", "b.mp3").getPath());
    Song c = song(23, "Gamma", "Red", "Amy", audioFile("Lib", "c.mp3").getPath());
    // Two songs share album Blue and two share one artist, for the album and artist queries below.
    dao().saveSongs(new ArrayList<>(Arrays.asList(a, b, c)));

    List<Song> byName = dao().getSongListIgnoreSongDuration(SongSort.NAME, false);
    // NAME descending gives reverse alphabetical order.
    assertEquals(Arrays.asList("Gamma", "Beta", "Alpha"), titles(byName));
    assertEquals(2, dao().getSongListInAlbum("Blue", SongSort.NAME, true).size());
    assertEquals(2, dao().getSongListOfArtist("Amy", SongSort.NAME, true).size());

    Playlist playlist = new Playlist(null, "Road", false, 1L, 1L, SongSort.MANUAL.getType(), 1, false, 0);
    dao().savePlayList(playlist);
    long playlistId = dao().getPlaylistByName("Road").getId();
    // Join positions put Gamma at 0 and Alpha at 1, so MANUAL order is not alphabetical.
    dao().saveJoins(Arrays.asList(new JoinSongWithPlayList(null, c.getId(), playlistId, 0),
        new JoinSongWithPlayList(null, a.getId(), playlistId, 1)));
    assertEquals(Arrays.asList("Gamma", "Alpha"), titles(dao().getSongListOfPlaylist(playlistId, SongSort.MANUAL, true)));

    dao().increasePlayCountSongHistory(22);
    dao().increasePlayCountSongHistory(22);
    dao().increasePlayCountSongHistory(21);
    // Song 22 was played twice and 21 once, so Beta comes first. Gamma, never played, is absent.
    assertEquals(Arrays.asList("Beta", "Alpha"), titles(dao().getSongListMostPlayed()));

    // The audiobook row refers to cursor id 23, which is Gamma.
    dao().saveAudioBook(new AudioBook(23, -1L, 1));
    assertEquals(Arrays.asList("Gamma"), titles(dao().getAllSongsInAudioBook(SongSort.NAME, true)));

    dao().excludeSongs(new ArrayList<>(Arrays.asList(b)), true);
    // After Beta is excluded, the full list in ascending order holds only the other two.
    assertEquals(Arrays.asList("Alpha", "Gamma"), titles(dao().getSongListIgnoreSongDuration(SongSort.NAME, true)));
  }

  private static List<String> titles(List<Song> songs) {
    List<String> titles = new ArrayList<>();
    for (Song song : songs) {
      titles.add(song.getTitle());
    }
    return titles;
  }
}
