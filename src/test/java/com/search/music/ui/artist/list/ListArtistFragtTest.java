/*
 * Checks the artist tab: Amy has two songs on two albums and Zed has one song, their summary texts
 * show, and opening Amy lists only her songs.
 */
package com.search.music.ui.artist.list;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.search.music.R;
import com.search.music.ui.LibraryFixture;
import com.search.music.ui.artist.details.ArtistSongsFragt_New;
import com.search.music.ui.main.MainAct;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListArtistFragtTest {

  @Test
  public void artistTabListsArtistsAndOpensOneWithItsSongs() throws Exception {
    LibraryFixture.addSong(11, "First", "Blue", "Amy", "Music");
    LibraryFixture.addSong(12, "Second", "Red", "Amy", "Music");
    LibraryFixture.addSong(13, "Third", "Red", "Zed", "Music");
    MainAct act = LibraryFixture.startMainAct();
    ListArtistFragt tab = LibraryFixture.openTab(act, pages -> pages.getArtistIndex(), ListArtistFragt.class);
    RecyclerView list = LibraryFixture.list(tab, R.id.rvArtists, 2);
    List<String> rows = LibraryFixture.texts(list);
    // Amy's songs sit on Blue and Red, giving 2 albums, 2 tracks; Zed has one of each, so the
    // singular forms are expected.
    assertTrue(rows.containsAll(Arrays.asList("Amy", "2 albums, 2 tracks", "Zed", "1 album, 1 track")));

    // Child 0 or 1 depending on which name comes first in the texts; Third, by Zed, must not
    // appear in Amy's details.
    List<String> details = LibraryFixture.tapAndShow(act, list.getChildAt(rows.indexOf("Amy") < rows.indexOf("Zed") ? 0 : 1),
        ArtistSongsFragt_New.class, "Second");
    assertTrue(details.contains("First"));
    assertFalse(details.contains("Third"));
  }
}
