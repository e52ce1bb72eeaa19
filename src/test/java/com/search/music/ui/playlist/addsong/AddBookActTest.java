/*
 * Tests the screen that adds library songs to a playlist or to audio books. Each test stores three
 * songs, starts the main screen, opens AddBookAct through its own start method, taps Second then
 * First and saves. It then checks that the target holds just those two, in tap order, under manual
 * sort. The helper addSecondThenFirst serves both targets, and the playlist test also checks that
 * the screen finishes.
 */
package com.search.music.ui.playlist.addsong;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import app.database.DatabaseManager;

import com.search.music.R;
import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.models.Playlist;
import com.search.music.data.models.Song;
import com.search.music.data.models.sorts.SongSort;
import com.search.music.ui.LibraryFixture;
import com.search.music.ui.main.MainAct;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import addsong.AddSongType;
import ads.MusicUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddBookActTest {

  private static GreenDAOHelper dao() {
    return DatabaseManager.getInstance().getGreenDAOHelper();
  }

  /** Opens AddBookAct by the intent start() sends, taps Second then First, saves. */
  private static AddBookAct addSecondThenFirst(MainAct main, Object playlist, AddSongType type) {
    // The playlist argument is null for the audio book target.
    AddBookAct.start(main, playlist, type);
    Intent intent = shadowOf(main).getNextStartedActivity();
    AddBookAct act = Robolectric.buildActivity(AddBookAct.class, intent).setup().get();
    RecyclerView list = act.findViewById(R.id.rvAddAudio);
    // One row per stored song; the adapter fills asynchronously, so its count is polled.
    LibraryFixture.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
    // RecyclerView has no child views until it is measured and laid out, so this makes the rows
    // clickable.
    LibraryFixture.layout(list);
    // The loop order is the tap order, Second before First, which the saved order is expected to
    // follow.
    for (String title : Arrays.asList("Second", "First")) {
      for (int i = 0; i < list.getChildCount(); i++) {
        if (LibraryFixture.texts(list.getChildAt(i)).contains(title)) {
          list.getChildAt(i).performClick();
        }
      }
      // Lays the list out again after each tap so the next search sees rows rebound after the
      // selection.
      LibraryFixture.layout(list);
    }
    act.findViewById(R.id.ivSave).performClick();
    return act;
  }

  @Test
  public void addsTappedSongsToThePlaylistInOrder() throws Exception {
    LibraryFixture.addSong(11, "First", "Blue", "Amy", "Music");
    LibraryFixture.addSong(12, "Second", "Blue", "Amy", "Music");
    LibraryFixture.addSong(13, "Third", "Red", "Zed", "Music");
    MainAct main = LibraryFixture.startMainAct();
    // Waits for the scan to store the last song before the playlist is created.
    LibraryFixture.waitFor(() -> dao().getSongByCursorId(13) != null);
    MusicUtils.createPlaylist("Road");
    Playlist road = dao().getPlaylistByName("Road");

    AddBookAct act = addSecondThenFirst(main, road, AddSongType.PLAY_LIST);
    // Waits for exactly two entries, so Third must not have been added.
    LibraryFixture.waitFor(() -> dao().getSongListOfPlaylist(road.getId(), SongSort.MANUAL, true).size() == 2);
    // Under MANUAL sort the list follows stored positions, which must match the tap order.
    assertEquals(Arrays.asList("Second", "First"), titles(dao().getSongListOfPlaylist(road.getId(), SongSort.MANUAL, true)));
    assertEquals(true, act.isFinishing());
  }

  @Test
  public void addsTappedSongsToAudioBooksInOrder() throws Exception {
    LibraryFixture.addSong(11, "First", "Blue", "Amy", "Music");
    LibraryFixture.addSong(12, "Second", "Blue", "Amy", "Music");
    LibraryFixture.addSong(13, "Third", "Red", "Zed", "Music");
    MainAct main = LibraryFixture.startMainAct();
    LibraryFixture.waitFor(() -> dao().getSongByCursorId(13) != null);

    AddBookAct act = addSecondThenFirst(main, null, AddSongType.AUDIO_BOOK);
    // Two audio books, for the two tapped songs.
    LibraryFixture.waitFor(() -> dao().getAudioBooks().size() == 2);
    assertEquals(Arrays.asList("Second", "First"), titles(dao().getAllSongsInAudioBook(SongSort.MANUAL, true)));
  }

  /**
   * Maps songs to their titles in list order for comparison.
   */
  private static List<String> titles(List<Song> songs) {
    List<String> titles = new ArrayList<>();
    for (Song song : songs) {
      titles.add(song.getTitle());
    }
    return titles;
  }
}
