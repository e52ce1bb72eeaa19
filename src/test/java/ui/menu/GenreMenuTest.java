/*
 * A Robolectric test that grants storage, adds two songs and opens the main activity's genre tab,
 * which should list one row. It picks Play from that row's action sheet and checks that the player
 * queues only the first song and makes it the current one. The activity controller is kept in a
 * field so that the @After method can end the activity after every test.
 */
package ui.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.search.music.R;
import com.search.music.data.models.Song;
import com.search.music.services.music.MusicPlayer;
import com.search.music.ui.LibraryFixture;
import com.search.music.ui.genre.list.ListGenreFragt;
import com.search.music.ui.main.Launch;
import com.search.music.ui.main.MainAct;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GenreMenuTest {

  /**
   * This is set during the test and read by finish() after it, including when an assert has
   * already failed.
   */
  private ActivityController<MainAct> controller;

  @After
  public void finish() {
    Launch.finish(controller);
  }

  @Test
  public void genreMenuPlaysOnlyTheGenresSongs() throws Exception {
    Launch.grantStorage();
    // The store's one genre, Jazz, holds the first song.
    Launch.song(11, "Morning Walk", "Ann Lee");
    Launch.song(12, "Night Drive", "Bob Ray");
    controller = Launch.mainAct();
    MainAct act = controller.get();
    ListGenreFragt tab = LibraryFixture.openTab(act, pages -> pages.getGenreIndex(), ListGenreFragt.class);
    // The list is expected to show one row, since the store has only the one genre.
    RecyclerView list = LibraryFixture.list(tab, R.id.rv_genres, 1);

    list.getChildAt(0).findViewById(R.id.ib_item_more).performClick();
    View sheet = LibraryFixture.sheet(act);
    // The sheet must name the genre before Play is chosen, which ties the sheet to the Jazz row.
    assertTrue(LibraryFixture.texts(LibraryFixture.layout(sheet)).contains("Jazz"));
    assertTrue(LibraryFixture.clickText(sheet, act.getString(R.string.GeneralPlay)));

    // Playback is checked only once Launch.await reports the condition met; assertTrue fails if it
    // never is. A queue size of one shows that the second song, which is outside the genre, was
    // left out.
    assertTrue(Launch.await(() -> MusicPlayer.getQueue() != null && MusicPlayer.getQueue().size() == 1
        && MusicPlayer.getCurrentSong() != null));
    assertEquals("Morning Walk", ((Song) MusicPlayer.getQueue().get(0)).getTitle());
    assertEquals("Morning Walk", MusicPlayer.getCurrentSong().getTitle());
  }
}
