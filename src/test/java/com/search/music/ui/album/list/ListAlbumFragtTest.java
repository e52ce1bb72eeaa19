/*
 * Checks the album tab of MainAct. Three songs make two albums, and the test checks their row
 * texts and that opening one album shows only its songs. A second test saves the track-count sort,
 * descending, in preferences before start and checks the resulting order.
 */
package com.search.music.ui.album.list;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.search.music.R;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.data.models.sorts.AlbumSort;
import com.search.music.ui.LibraryFixture;
import com.search.music.ui.album.details.AlbumSongsFragt_New;
import com.search.music.ui.main.MainAct;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ListAlbumFragtTest {

  @Test
  public void albumTabListsAlbumsAndOpensOneWithItsSongs() throws Exception {
    LibraryFixture.addSong(11, "First", "Blue", "Amy", "Music");
    LibraryFixture.addSong(12, "Second", "Blue", "Amy", "Music");
    LibraryFixture.addSong(13, "Third", "Red", "Zed", "Music");
    MainAct act = LibraryFixture.startMainAct();
    ListAlbumFragt tab = LibraryFixture.openTab(act, pages -> pages.getAlbumIndex(), ListAlbumFragt.class);
    RecyclerView list = LibraryFixture.list(tab, R.id.rv_albums_fragment, 2);
    List<String> rows = LibraryFixture.texts(list);
    // Blue holds two songs by Amy and Red holds one by Zed, which gives Amy - 2 Songs and Zed - 1
    // Song.
    assertTrue(rows.containsAll(Arrays.asList("Blue", "Red", "Amy - 2 Songs", "Zed - 1 Song")));

    // Picks the Blue row by where its title falls in the collected texts: child 0 if Blue comes
    // before Red, else child 1; the details must then show Second.
    List<String> details = LibraryFixture.tapAndShow(act, list.getChildAt(rows.indexOf("Blue") < rows.indexOf("Red") ? 0 : 1),
        AlbumSongsFragt_New.class, "Second");
    assertTrue(details.contains("First"));
    assertFalse(details.contains("Third"));
  }

  @Test
  public void albumsSortByTrackCountDescending() throws Exception {
    // As the album sort menu stores it.
    PreferenceHelper.setAlbumSort(RuntimeEnvironment.getApplication(), AlbumSort.NO_OF_TRACKS);
    // Descending, so Zulu with two tracks must come before Alpha with one.
    PreferenceHelper.setAlbumSortAscending(RuntimeEnvironment.getApplication(), false);
    LibraryFixture.addSong(11, "First", "Alpha", "Amy", "Music");
    LibraryFixture.addSong(12, "Second", "Zulu", "Zed", "Music");
    LibraryFixture.addSong(13, "Third", "Zulu", "Zed", "Music");
    MainAct act = LibraryFixture.startMainAct();
    ListAlbumFragt tab = LibraryFixture.openTab(act, pages -> pages.getAlbumIndex(), ListAlbumFragt.class);
    List<String> rows = LibraryFixture.texts(LibraryFixture.list(tab, R.id.rv_albums_fragment, 2));
    // indexOf on the flattened texts gives row order, since texts walks children in order.
    assertTrue(rows.indexOf("Zulu") < rows.indexOf("Alpha"));
  }
}
