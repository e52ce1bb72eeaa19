/*
 * Tests the playlists tab of the main screen. It covers creating a playlist through the create
 * dialog, refusing a blank or taken name, listing and opening the new playlist, and the most
 * played system playlist counting a recorded play. createNamed types into every text field of the
 * dialog and clicks its confirm text, while rowOf finds a system playlist row by title. Each test
 * starts its own main screen and polls until the asynchronous list and database work settles.
 */
package com.search.music.ui.playlist.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.database.DatabaseManager;
import app.playlist2.DefaultPlaylists;

import com.search.music.R;
import com.search.music.data.models.Playlist;
import com.search.music.ui.LibraryFixture;
import com.search.music.ui.main.MainAct;
import com.search.music.ui.playlist.addsong.AddBookAct;
import com.search.music.ui.playlist.details.PlaylistSongsFragt_New;
import com.search.music.utils.dialogutils.CommonDialogFragment;

import ads.MusicUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListPlaylistFragtTest {

  /** Taps "create playlist", types the name and confirms, as a user does. */
  private static void createNamed(MainAct act, ListPlaylistFragt tab, String name) {
    tab.getView().findViewById(R.id.create_playlist_btn).performClick();
    // Idling lets the dialog fragment be added before it is looked up by its tag.
    shadowOf(Looper.getMainLooper()).idle();
    CommonDialogFragment dialog = (CommonDialogFragment) act.getSupportFragmentManager().findFragmentByTag(CommonDialogFragment.TAG);
    // Every EditText in the dialog's content gets the name, so the test does not depend on the
    // field's id.
    List<View> views = LibraryFixture.views(dialog.getDialog().findViewById(android.R.id.content));
    for (View view : views) {
      if (view instanceof EditText) {
        ((EditText) view).setText(name);
      }
    }
    // Confirms by clicking the text of a string resource looked up by its raw id, then idles so
    // the dialog's work runs.
    LibraryFixture.clickText(dialog.getDialog().findViewById(android.R.id.content), act.getString(2131886978));
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void emptyOrTakenNameCreatesNoPlaylist() throws Exception {
    MainAct act = LibraryFixture.startMainAct();
    // Opens the playlist tab by its index in the main pager.
    ListPlaylistFragt tab = LibraryFixture.openTab(act, pages -> pages.getPlaylistIndex(), ListPlaylistFragt.class);
    LibraryFixture.waitFor(() -> tab.getView().findViewById(R.id.create_playlist_btn) != null);
    // A name of spaces only; named("") counts playlists whose trimmed name is empty, and that
    // count must be zero.
    createNamed(act, tab, "   ");
    assertEquals(0, named(""));
    // The dialog stays open on a refused name.
    assertTrue(act.getSupportFragmentManager().findFragmentByTag(CommonDialogFragment.TAG) != null);

    // Road is made directly so that the name typed below is already taken.
    MusicUtils.createPlaylist("Road");
    // Removes the dialog left open by the refused name so createNamed finds the fresh one.
    act.getSupportFragmentManager().beginTransaction()
        .remove(act.getSupportFragmentManager().findFragmentByTag(CommonDialogFragment.TAG)).commitNow();
    createNamed(act, tab, "Road");
    // A single Road means the duplicate was refused.
    assertEquals(1, named("Road"));
  }

  /**
   * Names are trimmed before comparing, so " Road " and "Road" both count as "Road".
   */
  private static int named(String name) {
    int count = 0;
    for (Playlist playlist : DatabaseManager.getInstance().getGreenDAOHelper().getPlaylistQuickly()) {
      if (name.equals(playlist.getPlaylistName().trim())) {
        count++;
      }
    }
    return count;
  }

  @Test
  public void createdPlaylistIsListedAndOpens() throws Exception {
    LibraryFixture.addSong(11, "First", "Blue", "Amy", "Music");
    MainAct act = LibraryFixture.startMainAct();
    ListPlaylistFragt tab = LibraryFixture.openTab(act, pages -> pages.getPlaylistIndex(), ListPlaylistFragt.class);
    LibraryFixture.waitFor(() -> tab.getView().findViewById(R.id.create_playlist_btn) != null);
    // Typed with surrounding spaces and expected to be stored as "Road".
    createNamed(act, tab, " Road ");
    assertEquals("Road", DatabaseManager.getInstance().getGreenDAOHelper().getPlaylistByName("Road").getPlaylistName());

    // Waits for one row in the user playlist list.
    RecyclerView list = LibraryFixture.list(tab, R.id.rv_playlist, 1);
    assertTrue(LibraryFixture.texts(list).contains("Road"));
    // Tapping the row opens the detail fragment, which must show "Σ 0" for a playlist with no
    // songs.
    List<String> details = LibraryFixture.tapAndShow(act, list.getChildAt(0), PlaylistSongsFragt_New.class, "Σ 0");
    assertTrue(details.contains(act.getString(R.string.add_songs)));

    // The empty playlist's "Add songs" opens the song picker for it.
    PlaylistSongsFragt_New playlist = LibraryFixture.fragment(act.getSupportFragmentManager(), PlaylistSongsFragt_New.class);
    playlist.getView().findViewById(R.id.tv_playlist_add_songs).performClick();
    Intent started = shadowOf(act).getNextStartedActivity();
    assertEquals(AddBookAct.class.getName(), started.getComponent().getClassName());
    // The started intent carries the playlist as a Parcelable under EXTRA_PLAYLIST_OBJ.
    assertEquals("Road", ((Playlist) started.getParcelableExtra("EXTRA_PLAYLIST_OBJ")).getPlaylistName());
  }

  @Test
  public void aPlayedSongIsCountedInMostPlayed() throws Exception {
    LibraryFixture.addSong(11, "First", "Blue", "Amy", "Music");
    MainAct act = LibraryFixture.startMainAct();
    ListPlaylistFragt tab = LibraryFixture.openTab(act, pages -> pages.getPlaylistIndex(), ListPlaylistFragt.class);
    LibraryFixture.waitFor(() -> tab.getView().findViewById(R.id.create_playlist_btn) != null
        && DatabaseManager.getInstance().getGreenDAOHelper().getSongByCursorId(11) != null);
    createNamed(act, tab, "Road");
    LibraryFixture.list(tab, R.id.rv_playlist, 1);
    // System playlists have their own list, apart from rv_playlist.
    RecyclerView system = tab.getView().findViewById(R.id.rv_system_playlist);
    // Uses the playlist's shown name, so the row match follows the app's own label.
    String mostPlayed = DefaultPlaylists.getMostPlayed(act).getShowedPlaylistName();
    // The row shows its count in parentheses, starting at zero.
    LibraryFixture.waitFor(() -> rowOf(system, mostPlayed).contains("(0)"));

    // Records one play in the history for cursor id 11 without playing anything.
    DatabaseManager.getInstance().getGreenDAOHelper().increasePlayCountSongHistory(11);
    LibraryFixture.waitFor(() -> rowOf(system, mostPlayed).contains("(1)"));
  }

  /** The texts of the laid-out row that shows the title; empty when none does. */
  private static List<String> rowOf(RecyclerView list, String title) {
    // Lays the list out on every call so its children reflect the latest adapter data while being
    // polled.
    LibraryFixture.layout(list);
    for (int i = 0; i < list.getChildCount(); i++) {
      List<String> texts = LibraryFixture.texts(list.getChildAt(i));
      if (texts.contains(title)) {
        return texts;
      }
    }
    // Returns an empty list rather than null so callers can call contains on the result directly.
    return new ArrayList<>();
  }
}
