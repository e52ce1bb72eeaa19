/*
 * Checks that ListBookAct deletes only the ticked book. Two scanned songs are saved as books, and
 * the row showing Second is tapped. Delete is pressed and the material dialog's positive button
 * confirmed. The database must then hold one book, whose song is First.
 */
package com.search.music.ui.audiobook.managebook;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import app.database.DatabaseManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.search.music.R;
import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.models.AudioBook;
import com.search.music.data.models.Song;
import com.search.music.data.models.sorts.SongSort;
import com.search.music.ui.LibraryFixture;
import com.search.music.ui.main.MainAct;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ListBookActTest {

  private static GreenDAOHelper dao() {
    return DatabaseManager.getInstance().getGreenDAOHelper();
  }

  @Test
  public void deletesTheCheckedBookOnly() throws Exception {
    LibraryFixture.addSong(11, "First", "Blue", "Amy", "Books");
    LibraryFixture.addSong(12, "Second", "Blue", "Amy", "Books");
    MainAct main = LibraryFixture.startMainAct();
    // Books are saved only after song 12 is stored, so both songs exist in the database.
    LibraryFixture.waitFor(() -> dao().getSongByCursorId(12) != null);
    dao().saveAudioBook(new AudioBook(11, -1L, 1));
    dao().saveAudioBook(new AudioBook(12, -1L, 2));

    // Built straight from an explicit intent; no recorded started-activity intent is needed here.
    ListBookAct act = Robolectric.buildActivity(ListBookAct.class, new Intent(main, ListBookAct.class)).setup().get();
    RecyclerView list = act.findViewById(R.id.recyclerView);
    LibraryFixture.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
    // Lays out the list so its rows exist as children for the loop below.
    LibraryFixture.layout(list);
    for (int i = 0; i < list.getChildCount(); i++) {
      if (LibraryFixture.texts(list.getChildAt(i)).contains("Second")) {
        list.getChildAt(i).performClick();
      }
    }
    // Moves the clock a second before the delete tap, so a tap guard holding a recent time does
    // not drop it.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    act.findViewById(R.id.action_delete).performClick();
    // The cast expects the latest dialog to be the MaterialDialog opened by delete, and fails
    // otherwise.
    MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
    dialog.getActionButton(DialogAction.POSITIVE).performClick();
    // Waits for the book count to drop to one, then checks by title which book is left.
    LibraryFixture.waitFor(() -> dao().getAudioBooks().size() == 1);
    assertEquals(Arrays.asList("First"), titles(dao().getAllSongsInAudioBook(SongSort.MANUAL, true)));
  }

  /**
   * Titles in list order; an empty list gives an empty result.
   */
  private static List<String> titles(List<Song> songs) {
    List<String> titles = new ArrayList<>();
    for (Song song : songs) {
      titles.add(song.getTitle());
    }
    return titles;
  }
}
