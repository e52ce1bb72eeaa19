/*
 * Checks the exclusion list screen. After MainAct has scanned three songs, one song and the
 * Podcasts folder are excluded through ExcludeHelper; IgnoreListAct must then list both and leave
 * out songs that are still included. The delete button on the song's row must include that song
 * again while the folder stays excluded.
 */
package com.search.music.ui.exclude;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.database.DatabaseManager;

import com.search.music.R;
import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.helper.ExcludeHelper;
import com.search.music.ui.LibraryFixture;
import com.search.music.ui.main.MainAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IgnoreListActTest {

  private static GreenDAOHelper dao() {
    return DatabaseManager.getInstance().getGreenDAOHelper();
  }

  @Test
  public void listsExcludedFolderAndSongAndRemovingOneIncludesIt() throws Exception {
    LibraryFixture.addSong(11, "First", "Blue", "Amy", "Music");
    LibraryFixture.addSong(12, "Second", "Blue", "Amy", "Music");
    LibraryFixture.addSong(13, "Third", "Red", "Zed", "Podcasts");
    MainAct main = LibraryFixture.startMainAct();
    // Waiting until song 13 is in the database keeps the lookups by cursor id below from getting
    // null.
    LibraryFixture.waitFor(() -> dao().getSongByCursorId(13) != null);
    ExcludeHelper.confirmExcludeSong(main, dao().getSongByCursorId(12));
    long podcasts = dao().getSongByCursorId(13).getFolderId();
    ExcludeHelper.excludeFolderAsync(main, dao().getFolder(podcasts));
    // Both exclusions may finish after the calls return, so the screen is opened only once the
    // database shows both.
    LibraryFixture.waitFor(() -> dao().isExcludeFolder(podcasts) && dao().getSongByCursorId(12).getExclude());

    IgnoreListAct act = Robolectric.buildActivity(IgnoreListAct.class, new Intent(main, IgnoreListAct.class)).setup().get();
    RecyclerView list = act.findViewById(R.id.rv_in_songs);
    // layout runs a pass so the rows exist; the second read skips it, as the first already laid
    // the list out.
    LibraryFixture.waitFor(() -> LibraryFixture.texts(LibraryFixture.layout(list)).contains("Second")
        && LibraryFixture.texts(list).contains("Podcasts"));
    assertFalse(LibraryFixture.texts(list).contains("First"));

    for (int i = 0; i < list.getChildCount(); i++) {
      View row = list.getChildAt(i);
      if (LibraryFixture.texts(row).contains("Second")) {
        // Only the row showing Second has its delete button pressed; the Podcasts row is left in
        // place.
        row.findViewById(R.id.ib_item_delete).performClick();
      }
    }
    LibraryFixture.waitFor(() -> !dao().getSongByCursorId(12).getExclude());
    assertTrue(dao().isExcludeFolder(podcasts));
  }
}
