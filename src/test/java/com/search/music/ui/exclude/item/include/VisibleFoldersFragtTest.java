/*
 * Checks the include side of the exclusion screen. From IgnoreListAct the add button opens a
 * bottom sheet, and its folder option opens VisibleFoldersFragt, which lists the scanned folders
 * with their song counts. The add button on the Podcasts row excludes that folder, after which the
 * row must be gone from the picker and the folder's song missing from the database's song list.
 */
package com.search.music.ui.exclude.item.include;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.database.DatabaseManager;

import com.search.music.R;
import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.models.Song;
import com.search.music.ui.LibraryFixture;
import com.search.music.ui.exclude.IgnoreListAct;
import com.search.music.ui.main.MainAct;
import com.search.music.utils.bottommenu.ui.CommonBottomMenuDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VisibleFoldersFragtTest {

  private static GreenDAOHelper dao() {
    return DatabaseManager.getInstance().getGreenDAOHelper();
  }

  @Test
  public void excludingAVisibleFolderHidesItsSongsFromTheLibrary() throws Exception {
    LibraryFixture.addSong(11, "First", "Blue", "Amy", "Music");
    LibraryFixture.addSong(12, "Second", "Blue", "Amy", "Music");
    LibraryFixture.addSong(13, "Third", "Red", "Zed", "Podcasts");
    MainAct main = LibraryFixture.startMainAct();
    LibraryFixture.waitFor(() -> dao().getSongByCursorId(13) != null);
    // The folder id of song 13 identifies Podcasts, the folder excluded later.
    long podcasts = dao().getSongByCursorId(13).getFolderId();

    IgnoreListAct act = Robolectric.buildActivity(IgnoreListAct.class, new Intent(main, IgnoreListAct.class)).setup().get();
    // Each one-second idle runs the main looper's posted and delayed work, so the screen, the
    // sheet and the picker rows are in place before the next tap.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    act.findViewById(R.id.floating_add).performClick();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    // The sheet is a dialog fragment, so its options live in its dialog window's decor view and
    // not in the activity's views.
    View sheet = LibraryFixture.fragment(act.getSupportFragmentManager(), CommonBottomMenuDialog.class)
        .getDialog().getWindow().getDecorView();
    assertTrue(LibraryFixture.clickText(sheet, act.getString(R.string.add_folder_including_its_sub)));
    LibraryFixture.waitFor(() -> LibraryFixture.fragment(act.getSupportFragmentManager(), VisibleFoldersFragt.class) != null);
    RecyclerView list = LibraryFixture.list(
        LibraryFixture.fragment(act.getSupportFragmentManager(), VisibleFoldersFragt.class), R.id.rvExInSongs, 2);
    // Music holds First and Second and Podcasts holds Third, so the counts read 2 Songs and 1
    // Song.
    assertTrue(LibraryFixture.texts(list).containsAll(Arrays.asList("Music", "2 Songs", "Podcasts", "1 Song")));

    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    for (int i = 0; i < list.getChildCount(); i++) {
      if (LibraryFixture.texts(list.getChildAt(i)).contains("Podcasts")) {
        list.getChildAt(i).findViewById(R.id.ib_item_add).performClick();
      }
    }
    LibraryFixture.waitFor(() -> dao().isExcludeFolder(podcasts));
    // A fresh layout pass shows that the picker has dropped the excluded folder's row.
    assertFalse(LibraryFixture.texts(LibraryFixture.layout(list)).contains("Podcasts"));
    List<String> titles = new ArrayList<>();
    for (Song song : dao().getSongList()) {
      titles.add(song.getTitle());
    }
    // getSongList must leave excluded songs out, so only First and Second remain.
    assertEquals(2, titles.size());
    assertFalse(titles.contains("Third"));
  }
}
