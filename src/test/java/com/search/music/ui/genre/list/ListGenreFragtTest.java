/*
 * Checks that the genre tab lists a genre with its track count, and that opening it shows
 * GenreSongsFragt_New with only that genre's songs.
 */
package com.search.music.ui.genre.list;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.search.music.R;
import com.search.music.ui.LibraryFixture;
import com.search.music.ui.genre.details.GenreSongsFragt_New;
import com.search.music.ui.main.MainAct;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListGenreFragtTest {

  @Test
  public void genreTabListsGenresAndOpensOneWithItsSongs() throws Exception {
    LibraryFixture.addSong(11, "First", "Blue", "Amy", "Music");
    LibraryFixture.addSong(12, "Second", "Red", "Zed", "Music");
    MainAct act = LibraryFixture.startMainAct();
    ListGenreFragt tab = LibraryFixture.openTab(act, pages -> pages.getGenreIndex(), ListGenreFragt.class);
    // The list is awaited with one row although two songs exist, because only First falls under
    // the listed genre; the details check confirms this by finding First and not Second.
    RecyclerView list = LibraryFixture.list(tab, R.id.rv_genres, 1);
    List<String> rows = LibraryFixture.texts(list);
    assertTrue(rows.contains("Jazz"));
    assertTrue(rows.contains("1 Track"));

    List<String> details = LibraryFixture.tapAndShow(act, list.getChildAt(0), GenreSongsFragt_New.class, "First");
    assertFalse(details.contains("Second"));
  }
}
