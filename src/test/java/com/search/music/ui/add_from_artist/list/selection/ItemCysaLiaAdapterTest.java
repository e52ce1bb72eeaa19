/*
 * Tests the add-songs screen, AddBookAct, after its source is switched to Artist. The list then
 * becomes an ItemCysaLiaAdapter of artists, and tapping one opens AddSongFragt with that artist's
 * songs. One test ticks a single song, saves, and reads the playlist back through the GreenDAO
 * helper. The other presses back from the artist's songs and checks that no loading dialog is
 * left. Each test first waits for a scanned song to reach the database, because the screen and the
 * playlist read from there.
 */
package com.search.music.ui.add_from_artist.list.selection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import app.database.DatabaseManager;

import com.search.music.R;
import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.models.Playlist;
import com.search.music.data.models.Song;
import com.search.music.data.models.sorts.SongSort;
import com.search.music.ui.LibraryFixture;
import com.search.music.ui.main.MainAct;
import com.search.music.ui.playlist.addsong.AddBookAct;
import com.search.music.ui.playlist.addsong.AddSongFragt;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import addsong.AddSongType;
import ads.MusicUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ItemCysaLiaAdapterTest {

  /**
   * Database helper reached through the DatabaseManager singleton; both tests read saved rows
   * through it.
   */
  private static GreenDAOHelper dao() {
    return DatabaseManager.getInstance().getGreenDAOHelper();
  }

  /**
   * Depth-first search that returns the first ListView at or under view, or null when there is
   * none, because the popup's content view may wrap the list.
   */
  private static ListView listIn(View view) {
    if (view instanceof ListView) {
      return (ListView) view;
    }
    // The instanceof test in the loop condition ends the loop at once for a leaf that is not a
    // ViewGroup.
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      ListView found = listIn(((ViewGroup) view).getChildAt(i));
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  /** Switches the add screen's source to Artist (two artists listed) and opens Amy's songs. */
  private static void openAmysSongs(AddBookAct act, RecyclerView list) {
    // This button opens the source popup; pickSource reads the latest popup window, so this tap
    // must come first.
    act.findViewById(R.id.ivButtonAdd).performClick();
    pickSource(act.getString(R.string.artist));
    // Both fixtures hold exactly two artists, Amy and Zed, so two rows in an ItemCysaLiaAdapter
    // mean the artist list has replaced the song list.
    LibraryFixture.waitFor(() -> list.getAdapter() instanceof ItemCysaLiaAdapter && list.getAdapter().getItemCount() == 2);
    // Moves the clock a second so the following tap is not dropped by a tap guard.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    // clickText climbs to the nearest ancestor with a click listener, so the row gets the tap
    // rather than its label.
    assertTrue(LibraryFixture.clickText(list, "Amy"));
    LibraryFixture.waitFor(() -> LibraryFixture.fragment(act.getSupportFragmentManager(), AddSongFragt.class) != null);
  }

  /** Picks the entry of the source popup (a drop-down list) showing the title. */
  private static void pickSource(String title) {
    // Matches entries by menu item title rather than by position, so the popup's order does not
    // matter; every entry with that title is clicked.
    ListView menu = listIn(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
    ListAdapter items = menu.getAdapter();
    for (int i = 0; i < items.getCount(); i++) {
      if (title.contentEquals(((MenuItem) items.getItem(i)).getTitle())) {
        menu.performItemClick(items.getView(i, null, menu), i, items.getItemId(i));
      }
    }
  }

  @Test
  public void songsTickedUnderAnArtistAreAddedToThePlaylist() throws Exception {
    LibraryFixture.addSong(11, "First", "Blue", "Amy", "Music");
    LibraryFixture.addSong(12, "Second", "Red", "Amy", "Music");
    LibraryFixture.addSong(13, "Third", "Red", "Zed", "Music");
    MainAct main = LibraryFixture.startMainAct();
    // Waits until song 13 is stored, since the playlist and the add screen read from the database.
    LibraryFixture.waitFor(() -> dao().getSongByCursorId(13) != null);
    MusicUtils.createPlaylist("Road");
    Playlist road = dao().getPlaylistByName("Road");

    AddBookAct.start(main, road, AddSongType.PLAY_LIST);
    // AddBookAct.start only records the started intent here; the activity is built from that
    // intent so it carries the playlist and type.
    AddBookAct act = Robolectric.buildActivity(AddBookAct.class, shadowOf(main).getNextStartedActivity()).setup().get();
    RecyclerView list = act.findViewById(R.id.rvAddAudio);
    // Three rows for three songs before the source is switched.
    LibraryFixture.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
    // The artist's songs open in a list of their own: one of them is ticked and saved.
    openAmysSongs(act, list);
    // Amy has two songs, First and Second; list waits for exactly that count and lays the rows out
    // so they exist as children.
    RecyclerView songs = LibraryFixture.list(LibraryFixture.fragment(act.getSupportFragmentManager(), AddSongFragt.class),
        R.id.rvItems, 2);
    assertTrue(songs.isShown());
    assertTrue(LibraryFixture.texts(songs).containsAll(Arrays.asList("First", "Second")));
    // Only the row whose texts include Second is tapped, which ticks it.
    for (int i = 0; i < songs.getChildCount(); i++) {
      if (LibraryFixture.texts(songs.getChildAt(i)).contains("Second")) {
        songs.getChildAt(i).performClick();
      }
    }
    act.findViewById(R.id.ivSave).performClick();

    // Saving is waited for rather than assumed done after the click; one row is expected in manual
    // order.
    LibraryFixture.waitFor(() -> dao().getSongListOfPlaylist(road.getId(), SongSort.MANUAL, true).size() == 1);
    List<String> titles = new ArrayList<>();
    for (Song song : dao().getSongListOfPlaylist(road.getId(), SongSort.MANUAL, true)) {
      titles.add(song.getTitle());
    }
    // Only Second: First belongs to the same artist and was shown but not ticked.
    assertEquals(Arrays.asList("Second"), titles);
  }

  @Test
  public void backFromAnArtistsSongsLeavesNoWaitingDialog() throws Exception {
    LibraryFixture.addSong(11, "First", "Blue", "Amy", "Music");
    LibraryFixture.addSong(12, "Second", "Red", "Zed", "Music");
    MainAct main = LibraryFixture.startMainAct();
    LibraryFixture.waitFor(() -> dao().getSongByCursorId(12) != null);

    // A null playlist with the audiobook type; this test checks only the dialog state, not what is
    // saved.
    AddBookAct.start(main, null, AddSongType.AUDIO_BOOK);
    AddBookAct act = Robolectric.buildActivity(AddBookAct.class, shadowOf(main).getNextStartedActivity()).setup().get();
    RecyclerView list = act.findViewById(R.id.rvAddAudio);
    LibraryFixture.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
    openAmysSongs(act, list);

    // Back closes the artist's songs; the fragment's end must not leave a waiting dialog up.
    act.onBackPressed();
    // Searches the whole fragment tree, children included, until AddSongFragt is gone, and only
    // then checks the dialog.
    LibraryFixture.waitFor(() -> LibraryFixture.fragment(act.getSupportFragmentManager(), AddSongFragt.class) == null);
    assertFalse(act.isLoadingShowing());
  }
}
