/*
 * Checks that the folder tab lists each scanned folder with its song count, and that tapping a
 * folder opens FolderSongsFragt2 with only that folder's songs.
 */
package com.search.music.ui.folder.list;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.search.music.R;
import com.search.music.ui.LibraryFixture;
import com.search.music.ui.folder.details.FolderSongsFragt2;
import com.search.music.ui.main.MainAct;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListFolderFragt2Test {

  @Test
  public void folderTabListsFoldersAndOpensOneWithItsSongs() throws Exception {
    LibraryFixture.addSong(11, "First", "Blue", "Amy", "Music");
    LibraryFixture.addSong(12, "Second", "Blue", "Amy", "Music");
    LibraryFixture.addSong(13, "Third", "Red", "Zed", "Podcasts");
    MainAct act = LibraryFixture.startMainAct();
    ListFolderFragt2 tab = LibraryFixture.openTab(act, pages -> pages.getFolderIndex(), ListFolderFragt2.class);
    RecyclerView list = LibraryFixture.list(tab, R.id.rv_folders, 2);
    List<String> rows = LibraryFixture.texts(list);
    assertTrue(rows.containsAll(Arrays.asList("Music", "2 Songs", "Podcasts", "1 Song")));

    // The row texts come in list order, so whichever of Music or Podcasts appears first is child
    // 0; the tap goes to the Music row's container, and tapAndShow waits for Second in the
    // details.
    List<String> details = LibraryFixture.tapAndShow(act, list.getChildAt(rows.indexOf("Music") < rows.indexOf("Podcasts") ? 0 : 1)
        .findViewById(R.id.containerFolder),
        FolderSongsFragt2.class, "Second");
    assertTrue(details.contains("First"));
    assertFalse(details.contains("Third"));
  }
}
