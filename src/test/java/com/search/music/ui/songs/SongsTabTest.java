/*
 * Exercises the songs tab of the main activity against three seeded songs. Each test finds rows by
 * their title text, then taps them, their more menus, the selection screen or the sort sheet. It
 * then polls MusicPlayer's queue and current song, the DAO's favorites, the list's row order or
 * the latest toast. The activity controller and its decor view are set up before each test and
 * shared by the helpers. The controller is finished after each test.
 */
package com.search.music.ui.songs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import ads.MusicUtils;

import app.database.DatabaseManager;

import com.search.music.R;
import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.models.Song;
import com.search.music.data.models.sorts.SongSort;
import com.search.music.services.music.MusicPlayer;
import com.search.music.ui.LibraryFixture;
import com.search.music.ui.main.Launch;
import com.search.music.ui.main.MainAct;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SongsTabTest {

  private ActivityController<MainAct> controller;
  private View decor;

  @Before
  public void launch() throws Exception {
    Launch.grantStorage();
    // Songs are added in id order 11, 12, 13, and their titles sort alphabetically in the same
    // order.
    Launch.song(11, "Morning Walk", "Ann Lee");
    Launch.song(12, "Night Drive", "Bob Ray");
    // The longest song, and the first added.
    Launch.song(13, "Quiet Lake", "Cy Dee", 240000L, 50L);
    controller = Launch.mainAct();
    decor = controller.get().getWindow().getDecorView();
    // Waits until the list has loaded before any test taps a row.
    assertTrue(Launch.waitForText(decor, "Night Drive"));
  }

  @After
  public void finish() {
    Launch.finish(controller);
  }

  /** The row's parent that the adapter gave the click to. */
  private View row(String title) {
    // Climbs from the title's text view to the nearest ancestor with a click listener. The title
    // view itself is always skipped, even if it has one.
    View view = Launch.findText(decor, title);
    while (!view.hasOnClickListeners() || view == Launch.findText(decor, title)) {
      view = (View) view.getParent();
    }
    return view;
  }

  @Test
  public void songTapPlaysTheListFromThatSong() throws Exception {
    row("Night Drive").performClick();
    // The whole list of three songs is queued, and playback starts at the tapped song.
    assertTrue(Launch.await(() -> MusicPlayer.getQueue() != null && MusicPlayer.getQueue().size() == 3
        && "Night Drive".equals(MusicPlayer.getCurrentSong().getTitle())));
    // The queue keeps the list's order, so the first entry is still "Morning Walk" while "Night
    // Drive" plays.
    assertEquals("Morning Walk", ((Song) MusicPlayer.getQueue().get(0)).getTitle());
    // The player controls must show the new current title.
    assertTrue(Launch.waitForText(decor.findViewById(R.id.fl_player_controls), "Night Drive"));
  }

  @Test
  public void multiSelectActionWithNothingSelectedOnlyWarns() throws Exception {
    decor.findViewById(R.id.iv_selection).performClick();
    assertTrue(Launch.await(() -> decor.findViewById(R.id.item_favorites) != null));
    decor.findViewById(R.id.item_favorites).performClick();
    // The selection screen stays open after the warning, and no song has been written to
    // favorites.
    Launch.idle();
    assertTrue(decor.findViewById(R.id.item_favorites).isShown());
    GreenDAOHelper dao = DatabaseManager.getInstance().getGreenDAOHelper();
    for (Song song : dao.getSongListIgnoreSongDuration(SongSort.NAME, true)) {
      assertFalse(dao.isExistSongInFavorites(song.getId()));
    }
  }

  /** Opens the selection screen and selects every song. */
  private void selectAll() throws Exception {
    decor.findViewById(R.id.iv_selection).performClick();
    assertTrue(Launch.await(() -> decor.findViewById(R.id.ivSelectAll) != null));
    decor.findViewById(R.id.ivSelectAll).performClick();
    Toolbar toolbar = decor.findViewById(R.id.toolbar);
    // The toolbar title starts with the selection count, so "3 " means all three songs are
    // selected.
    assertTrue(Launch.await(() -> toolbar.getTitle().toString().startsWith("3 ")));
  }

  @Test
  public void multiSelectAddsTheSelectedSongsToFavorites() throws Exception {
    selectAll();
    decor.findViewById(R.id.item_favorites).performClick();
    GreenDAOHelper dao = DatabaseManager.getInstance().getGreenDAOHelper();
    for (Song song : dao.getSongListIgnoreSongDuration(SongSort.NAME, true)) {
      // Each song's favorite state is polled separately, since the adds may land one by one.
      assertTrue(Launch.await(() -> dao.isExistSongInFavorites(song.getId())));
    }
  }

  private static List<String> titles(List<?> songs) {
    List<String> titles = new ArrayList<>();
    for (Object song : songs) {
      titles.add(((Song) song).getTitle());
    }
    return titles;
  }

  /** The titles of the song list's rows, top to bottom. */
  private List<String> shownTitles() {
    // The clickable row's parent is taken to be the song RecyclerView.
    RecyclerView list = (RecyclerView) row("Night Drive").getParent();
    List<String> titles = new ArrayList<>();
    // Only title views are kept, so the result holds one entry per laid-out row, in layout order.
    for (View child : LibraryFixture.views(LibraryFixture.layout(list))) {
      if (child.getId() == R.id.tv_item_song_title) {
        titles.add(((TextView) child).getText().toString());
      }
    }
    return titles;
  }

  private void menuItem(String title, int item) {
    // Opens the row's own more sheet and taps the entry with the given string's text.
    row(title).findViewById(R.id.ib_item_song_more).performClick();
    MainAct act = controller.get();
    assertTrue(LibraryFixture.clickText(LibraryFixture.sheet(act), act.getString(item)));
  }

  @Test
  public void songMenuPlaysNextOrAddsToTheQueueEnd() throws Exception {
    row("Night Drive").performClick();
    assertTrue(Launch.await(() -> "Night Drive".equals(MusicPlayer.getCurrentSong().getTitle())));
    // With the queue at Morning Walk, Night Drive, Quiet Lake and Night Drive playing, "play next"
    // moves Morning Walk right after the current song. The result is Night Drive, Morning Walk,
    // Quiet Lake.
    menuItem("Morning Walk", R.string.play_next);
    assertTrue(Launch.await(() -> titles(MusicPlayer.getQueue()).equals(Arrays.asList("Night Drive", "Morning Walk", "Quiet Lake"))));
    // "Add to play queue" then moves the same song to the end: Night Drive, Quiet Lake, Morning
    // Walk.
    menuItem("Morning Walk", R.string.add_to_play_queue);
    assertTrue(Launch.await(() -> titles(MusicPlayer.getQueue()).equals(Arrays.asList("Night Drive", "Quiet Lake", "Morning Walk"))));
  }

  @Test
  public void sortByDateAddedThenByDuration() throws Exception {
    MainAct act = controller.get();
    // Quiet Lake was added first and is the longest.
    for (int choice : new int[] {R.string.sort_date_added, R.string.sort_duration}) {
      decor.findViewById(R.id.iv_sort).performClick();
      View sheet = LibraryFixture.sheet(act);
      assertTrue(LibraryFixture.clickText(sheet, act.getString(choice)));
      assertTrue(LibraryFixture.clickText(sheet, act.getString(R.string.apply)));
      // Under date added, Quiet Lake must be the first row. Under duration, it must be the third.
      int at = choice == R.string.sort_date_added ? 0 : 2;
      assertTrue(Launch.await(() -> shownTitles().size() == 3 && shownTitles().get(at).equals("Quiet Lake")));
    }
  }

  @Test
  public void multiSelectPlaysTheSelectedSongsFromTheFirst() throws Exception {
    selectAll();
    decor.findViewById(R.id.itemPlayNow).performClick();
    // The selection plays from its first song, with the queue in list order.
    assertTrue(Launch.await(() -> MusicPlayer.isPlayingNow() && "Morning Walk".equals(MusicPlayer.getCurrentSong().getTitle())
        && titles(MusicPlayer.getQueue()).equals(Arrays.asList("Morning Walk", "Night Drive", "Quiet Lake"))));
  }

  @Test
  public void multiSelectAddsToAPlaylistAndSaysThePlaylist() throws Exception {
    // The playlist exists before the selection screen opens, so the picker sheet can list it.
    MusicUtils.createPlaylist("Road");
    selectAll();
    decor.findViewById(R.id.item_add_to).performClick();
    View picker = LibraryFixture.sheet(controller.get());
    LibraryFixture.waitFor(() -> LibraryFixture.texts(LibraryFixture.layout(picker)).contains("Road"));
    assertTrue(LibraryFixture.clickText(picker, "Road"));
    // The toast begins with the number of songs added, here 3.
    String added = "3 " + controller.get().getString(R.string.songs_added_to_playlist);
    assertTrue(Launch.await(() -> added.equals(ShadowToast.getTextOfLatestToast())));
  }
}
