/*
 * A Robolectric test that puts two songs in the folders "Music" and "Podcasts", opens the main
 * activity's folder tab and excludes "Podcasts" through the action sheet on that row. It then
 * checks the result in three places: the list is down to the Music row, ExcludeHelper's excluded
 * folders hold the song file's parent path, and the database's exclude-folder records hold exactly
 * one folder, named "Podcasts".
 */
package folderselection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.database.DatabaseManager;

import com.search.music.R;
import com.search.music.data.models.Folder;
import com.search.music.helper.ExcludeHelper;
import com.search.music.ui.LibraryFixture;
import com.search.music.ui.folder.list.ListFolderFragt2;
import com.search.music.ui.main.MainAct;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FolderMenuTest {

  @Test
  public void excludedFolderLeavesTheFolderTab() throws Exception {
    LibraryFixture.addSong(11, "First", "Blue", "Amy", "Music");
    File podcast = LibraryFixture.addSong(13, "Third", "Red", "Zed", "Podcasts");
    MainAct act = LibraryFixture.startMainAct();
    ListFolderFragt2 tab = LibraryFixture.openTab(act, pages -> pages.getFolderIndex(), ListFolderFragt2.class);
    RecyclerView list = LibraryFixture.list(tab, R.id.rv_folders, 2);
    // The test does not assume the order of the two rows, so it finds the Podcasts row by its text
    // and otherwise takes the other one.
    int row = LibraryFixture.texts(list.getChildAt(0)).contains("Podcasts") ? 0 : 1;

    // This runs any main-looper tasks due within the next second before the tap, so the row's more
    // button is tapped with those tasks already done.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    list.getChildAt(row).findViewById(R.id.iv_item_folder_more).performClick();
    View sheet = LibraryFixture.sheet(act);
    assertTrue(LibraryFixture.clickText(sheet, act.getString(R.string.action_exclude)));

    // The wait needs both conditions: the adapter has shrunk to one item, and the laid-out rows
    // show "Music". Only then can the next assert read the rows to check that "Podcasts" is gone.
    LibraryFixture.waitFor(() -> list.getAdapter().getItemCount() == 1
        && LibraryFixture.texts(LibraryFixture.layout(list)).contains("Music"));
    assertFalse(LibraryFixture.texts(list).contains("Podcasts"));
    // The exclusion is keyed by the song file's parent directory, not by the file itself.
    assertTrue(ExcludeHelper.getExcludedFolders(act).contains(podcast.getParent()));
    List<Folder> hidden = DatabaseManager.getInstance().getGreenDAOHelper().getExcludeFolder();
    assertEquals(1, hidden.size());
    assertEquals("Podcasts", hidden.get(0).getName());
  }
}
