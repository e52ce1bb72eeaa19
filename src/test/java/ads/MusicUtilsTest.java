/*
 * Robolectric tests of MusicUtils: adding songs to a named playlist and to favourites through the
 * GreenDAO helper, track number parsing, duration text, title casing and the 300 ms tap guard. The
 * playlist test swaps RxJava's io scheduler for trampoline so the background work runs on the test
 * thread, then idles the main looper to run what is posted back. tearDown resets the plugins so
 * later tests get the real schedulers.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import app.database.DatabaseManager;

import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.models.Playlist;
import com.search.music.data.models.Song;
import com.search.music.data.models.sorts.SongSort;
import com.search.music.ui.main.MainAct;
import com.search.music.ui.settings.SettingsTabTest;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MusicUtilsTest {

  @After
  public void tearDown() {
    RxJavaPlugins.reset();
  }

  private static GreenDAOHelper dao() {
    return DatabaseManager.getInstance().getGreenDAOHelper();
  }

  private static List<String> titles(List<Song> songs) {
    List<String> titles = new ArrayList<>();
    for (Song song : songs) {
      titles.add(song.getTitle());
    }
    return titles;
  }

  @Test
  public void addsToANamedPlaylistOnceAndFavouritesAddsToFavourites() throws Exception {
    RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    MainAct main = SettingsTabTest.startMainOnSettings();
    File file = new File(main.getFilesDir(), "song.mp3");
    // An empty file is created so the song's path names a real file on disk.
    file.createNewFile();
    Song song = new Song(41, "Tune", 1, 2020, 200000, file.getPath(), 1000L, 41, "Album", 41, "Artist");
    dao().saveSongs(new ArrayList<>(Arrays.asList(song)));
    dao().savePlayList(new Playlist(null, "Road", false, 1L, 1L, SongSort.MANUAL.getType(), 1, false, 0));
    long road = dao().getPlaylistByName("Road").getId();
    List<Song> songs = new ArrayList<>(Arrays.asList(song));

    // the picker menu's playlist rows call this with the row's title
    MusicUtils.addSongsToPlaylistNamed(main, songs, "Road");
    // The same song is added a second time; the assertion below expects it in the playlist only
    // once.
    MusicUtils.addSongsToPlaylistNamed(main, songs, "Road");
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(Arrays.asList("Tune"), titles(dao().getSongListOfPlaylist(road, SongSort.MANUAL, true)));

    MusicUtils.addSongsToFavoritesRx(main, songs);
    shadowOf(Looper.getMainLooper()).idle();
    Playlist favourites = dao().getFavoritesPlaylist();
    assertEquals(Arrays.asList("Tune"), titles(dao().getSongListOfPlaylist(favourites.getId(), SongSort.NAME, true)));
  }

  @Test
  public void trackNumberIsTheLeadingDigitsCappedAtTheMaximum() {
    assertEquals(7, MusicUtils.parseTrackNumber(" 07 Intro"));
    // With no leading digits, or with null, the result is maxTrackNumber.
    assertEquals(MusicUtils.maxTrackNumber, MusicUtils.parseTrackNumber("Intro"));
    assertEquals(MusicUtils.maxTrackNumber, MusicUtils.parseTrackNumber(null));
    // Eleven digits also yield maxTrackNumber rather than a parsed number.
    assertEquals(MusicUtils.maxTrackNumber, MusicUtils.parseTrackNumber("12345678901"));
  }

  @Test
  public void durationsShowHoursOnlyFromAnHourAndAMarkerForUnknown() {
    // 9999999 ms (about 2 h 47 min) is expected to give the unknown marker, while 3725000 ms (1 h
    // 2 min 5 s) below is formatted; a negative value shows as 00:00.
    assertEquals("--:--", MusicUtils.formatDuration(9999999L));
    assertEquals("00:00", MusicUtils.formatDuration(-5L));
    assertEquals("00:59", MusicUtils.formatDuration(59999L));
    assertEquals("01:02:05", MusicUtils.formatDuration(3725000L));
    // formatMinuteSecond shows no hours, so 3725000 ms becomes 62 minutes and 5 seconds.
    assertEquals("62:05", MusicUtils.formatMinuteSecond(3725000L));
  }

  @Test
  public void titleCaseStartsAWordAfterSpaceApostropheHyphenOrSlash() {
    assertEquals("O'Neil-Smith Rock/Pop", MusicUtils.toTitleCase("o'NEIL-smith rock/pop"));
  }

  @Test
  public void tapsWithin300msCountAsOne() {
    // Earlier taps are cleared and the clock is moved a second ahead, so the first call counts as
    // a fresh tap.
    SettingsTabTest.resetClickGuards();
    SystemClock.setCurrentTimeMillis(SystemClock.elapsedRealtime() + 1000);
    assertTrue(MusicUtils.isClickAllowed());
    assertFalse(MusicUtils.isClickAllowed());
    // Advancing exactly 300 ms allows a tap again, so a tap 300 ms after the last one already
    // counts.
    SystemClock.setCurrentTimeMillis(SystemClock.elapsedRealtime() + 300);
    assertTrue(MusicUtils.isClickAllowed());
  }
}
