/*
 * Tests adding all of one artist's songs to a playlist from the artist list's row menu. Three
 * fixture songs give Amy two songs and Zed one. The test opens the artist tab, creates an empty
 * playlist named "Road", and picks it from the menu's playlist sheet. It then waits until the
 * playlist holds two songs and checks their titles.
 */
package cysalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.database.DatabaseManager;

import com.search.music.R;
import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.models.Song;
import com.search.music.data.models.sorts.SongSort;
import com.search.music.ui.LibraryFixture;
import com.search.music.ui.artist.list.ListArtistFragt;
import com.search.music.ui.main.MainAct;

import ads.MusicUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArtistMenuControllerTest {

  private static GreenDAOHelper dao() {
    return DatabaseManager.getInstance().getGreenDAOHelper();
  }

  @Test
  public void artistMenuAddsTheArtistsSongsToAPickedPlaylist() throws Exception {
    // Amy owns "First" and "Second" and Zed owns "Third", so the expected result is exactly two
    // songs.
    LibraryFixture.addSong(11, "First", "Blue", "Amy", "Music");
    LibraryFixture.addSong(12, "Second", "Red", "Amy", "Music");
    LibraryFixture.addSong(13, "Third", "Red", "Zed", "Music");
    MainAct act = LibraryFixture.startMainAct();
    ListArtistFragt tab = LibraryFixture.openTab(act, pages -> pages.getArtistIndex(), ListArtistFragt.class);
    RecyclerView list = LibraryFixture.list(tab, R.id.rvArtists, 2);
    MusicUtils.createPlaylist("Road");

    // Row order is not assumed; Amy's row is chosen by its text.
    int amy = LibraryFixture.texts(list.getChildAt(0)).contains("Amy") ? 0 : 1;
    list.getChildAt(amy).findViewById(R.id.ib_item_album_more).performClick();
    assertTrue(LibraryFixture.clickText(LibraryFixture.sheet(act), act.getString(R.string.add_to_list)));
    View picker = LibraryFixture.sheet(act);
    // The picker loads playlists asynchronously, so the test waits for "Road" to appear before
    // clicking it.
    LibraryFixture.waitFor(() -> LibraryFixture.texts(LibraryFixture.layout(picker)).contains("Road"));
    assertTrue(LibraryFixture.clickText(picker, "Road"));
    long road = dao().getPlaylistByName("Road").getId();
    // Waits on the count first, then reads the list sorted by name so the comparison does not
    // depend on insertion order.
    LibraryFixture.waitFor(() -> dao().getSongListOfPlaylist(road, SongSort.MANUAL, true).size() == 2);
    List<String> titles = new ArrayList<>();
    for (Song song : dao().getSongListOfPlaylist(road, SongSort.NAME, true)) {
      titles.add(song.getTitle());
    }
    assertEquals(Arrays.asList("First", "Second"), titles);
  }
}
