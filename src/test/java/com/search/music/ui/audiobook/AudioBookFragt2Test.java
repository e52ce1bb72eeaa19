/*
 * Covers the audiobook tab. The tab order and the shown list are saved in preferences before start
 * so that the tab exists. Songs are then scanned, and two of them are stored as audiobooks through
 * the GreenDAO helper. The first test checks that the strip names the tab, that only the saved
 * books are listed and that the manage button starts ListBookAct. The second plays a book, pauses
 * it and taps the same row again to check that it resumes.
 */
package com.search.music.ui.audiobook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import app.database.DatabaseManager;

import com.search.music.R;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.data.models.AudioBook;
import com.search.music.services.music.MusicPlayer;
import com.search.music.ui.LibraryFixture;
import com.search.music.ui.audiobook.managebook.ListBookAct;
import com.search.music.ui.main.Launch;
import com.search.music.ui.main.MainAct;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import ui.TabItem;

@RunWith(RobolectricTestRunner.class)
public class AudioBookFragt2Test {

  @Test
  public void audioBookTabListsBooksAndOpensTheManager() throws Exception {
    // The tab settings store the shown tabs; the audiobook tab (34) is chosen here.
    PreferenceHelper.putString(RuntimeEnvironment.getApplication(), "ALL_TAB_ORDER_LIST", "[38, 30, 31, 32, 33, 34, 35, 37, 36]");
    // Both keys get the same list of ids, 34 included, so the tab is both in the order and shown.
    PreferenceHelper.putString(RuntimeEnvironment.getApplication(), "NEW_TAB_SHOWED_LIST", "[38, 30, 31, 32, 33, 34, 35, 37, 36]");
    LibraryFixture.addSong(11, "First", "Blue", "Amy", "Books");
    LibraryFixture.addSong(12, "Second", "Blue", "Amy", "Books");
    LibraryFixture.addSong(13, "Third", "Red", "Zed", "Music");
    MainAct act = LibraryFixture.startMainAct();
    // Books are saved only after song 13 is in the database, so the scan has stored songs before
    // they are referred to.
    LibraryFixture.waitFor(() -> DatabaseManager.getInstance().getGreenDAOHelper().getSongByCursorId(13) != null);
    DatabaseManager.getInstance().getGreenDAOHelper().saveAudioBook(new AudioBook(12, -1L, 1));
    DatabaseManager.getInstance().getGreenDAOHelper().saveAudioBook(new AudioBook(11, -1L, 2));

    // Finds the tab by id: 34 % 30 is 4, matching the audiobook id in the saved list; the lambda
    // returns -1 when no tab matches.
    AudioBookFragt2 tab = LibraryFixture.openTab(act, pages -> {
      for (int i = 0; i < pages.tabs.size(); i++) {
        if (((TabItem) pages.tabs.get(i)).id % 30 == 4) {
          return i;
        }
      }
      return -1;
    }, AudioBookFragt2.class);
    // The tab strip names the tab.
    assertTrue(LibraryFixture.texts(LibraryFixture.layout(act.findViewById(R.id.id_tl_tabs)))
        .contains(act.getString(R.string.tab_audiobooks)));
    RecyclerView list = LibraryFixture.list(tab, R.id.rvSongs, 2);
    List<String> rows = LibraryFixture.texts(list);
    assertTrue(rows.containsAll(Arrays.asList("First", "Second")));
    // Third was scanned but not saved as a book, so it must be absent.
    assertFalse(rows.contains("Third"));

    tab.getView().findViewById(R.id.iv_manage).performClick();
    // The click only records the intent, so the target class is read from it without building
    // ListBookAct.
    Intent started = shadowOf(act).getNextStartedActivity();
    assertEquals(ListBookAct.class.getName(), started.getComponent().getClassName());
  }

  @Test
  public void tappingThePausedCurrentBookResumesIt() throws Exception {
    PreferenceHelper.putString(RuntimeEnvironment.getApplication(), "ALL_TAB_ORDER_LIST", "[38, 30, 31, 32, 33, 34, 35, 37, 36]");
    PreferenceHelper.putString(RuntimeEnvironment.getApplication(), "NEW_TAB_SHOWED_LIST", "[38, 30, 31, 32, 33, 34, 35, 37, 36]");
    Launch.grantStorage();
    Launch.song(11, "First", "Amy");
    Launch.song(12, "Second", "Amy");
    // Uses Launch so the controller is kept and can be finished at the end.
    ActivityController<MainAct> controller = Launch.mainAct();
    // Waits for the second song to be stored before both are saved as books.
    LibraryFixture.waitFor(() -> DatabaseManager.getInstance().getGreenDAOHelper().getSongByCursorId(12) != null);
    DatabaseManager.getInstance().getGreenDAOHelper().saveAudioBook(new AudioBook(11, -1L, 1));
    DatabaseManager.getInstance().getGreenDAOHelper().saveAudioBook(new AudioBook(12, -1L, 2));
    AudioBookFragt2 tab = LibraryFixture.openTab(controller.get(), pages -> {
      for (int i = 0; i < pages.tabs.size(); i++) {
        if (((TabItem) pages.tabs.get(i)).id % 30 == 4) {
          return i;
        }
      }
      return -1;
    }, AudioBookFragt2.class);
    RecyclerView list = LibraryFixture.list(tab, R.id.rvSongs, 2);
    assertTrue(LibraryFixture.clickText(list, "First"));
    assertTrue(Launch.await(() -> MusicPlayer.isPlayingNow() && "First".equals(MusicPlayer.getCurrentSong().getTitle())));
    // Pauses through MusicPlayer directly, then waits until playback has stopped before the second
    // tap.
    MusicPlayer.pause();
    assertTrue(Launch.await(() -> !MusicPlayer.isPlayingNow()));

    // The same row again: the paused book goes on, it is not skipped.
    assertTrue(LibraryFixture.clickText(list, "First"));
    // The same title playing again shows the tap resumed the paused book rather than moving on to
    // Second.
    assertTrue(Launch.await(() -> MusicPlayer.isPlayingNow() && "First".equals(MusicPlayer.getCurrentSong().getTitle())));
    Launch.finish(controller);
  }
}
