/*
 * Tests the trash screen: restoring a trashed song and sorting the trash by title. Songs are
 * trashed through the app's own move-to-trash dialog and confirmed through the dialog's positive
 * button. The trash screen is opened from the settings page. The IO scheduler is swapped for
 * trampoline, so database work runs on the calling thread and its results can be read at once.
 * tearDown resets the Rx plugins so the swap does not reach other tests.
 */
package com.search.music.ui.trash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import ads.MusicUtils;

import app.database.DatabaseManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.search.music.R;
import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.models.Song;
import com.search.music.data.models.sorts.SongSort;
import com.search.music.data.models.sorts.TrashSort;
import com.search.music.ui.LibraryFixture;
import com.search.music.ui.main.MainAct;
import com.search.music.ui.settings.SettingsTabTest;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ReTrashActTest {

  @After
  public void tearDown() {
    RxJavaPlugins.reset();
  }

  private static GreenDAOHelper dao() {
    return DatabaseManager.getInstance().getGreenDAOHelper();
  }

  /**
   * Presses the positive button on the newest dialog, then drains the main looper so the action's
   * posted work completes.
   */
  private static void confirm() {
    ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void trashedSongIsListedAndRestored() throws Exception {
    // Runs IO-scheduled Rx work synchronously, so trashing and restoring finish before the next
    // assertion.
    RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    MainAct main = SettingsTabTest.startMainOnSettings();
    trash(main, 31, "Gone");
    // Once trashed, the song must disappear from the library list.
    assertTrue(dao().getSongListIgnoreSongDuration(SongSort.NAME, true).isEmpty());

    // The settings-page tap starts the trash screen; its intent is taken from the shadow.
    main.findViewById(2131362686).performClick();
    Intent intent = shadowOf(main).getNextStartedActivity();
    ReTrashAct trash = Robolectric.buildActivity(ReTrashAct.class, intent).setup().get();
    RecyclerView list = trash.findViewById(R.id.rv_trash);
    // Exactly one row: the song trashed above.
    assertEquals(1, list.getChildCount());
    assertEquals("Gone", ((TextView) list.getChildAt(0).findViewById(R.id.tv_trash_title)).getText().toString());

    list.getChildAt(0).findViewById(R.id.iv_trash_restore).performClick();
    confirm();
    List<Song> songs = dao().getSongListIgnoreSongDuration(SongSort.NAME, true);
    assertEquals(1, songs.size());
    assertEquals("Gone", songs.get(0).getTitle());
    // After the restore, the trash must be empty as well as the library refilled.
    assertTrue(dao().getSongListOfTrash(TrashSort.NAME, true, 0L).isEmpty());
  }

  /**
   * Creates an empty file so the song's path points at a real file, saves the row, then trashes it
   * through the app's dialog.
   */
  private static void trash(MainAct main, int id, String title) throws Exception {
    File file = new File(main.getFilesDir(), title + ".mp3");
    file.createNewFile();
    Song song = new Song(id, title, 1, 2020, 200000, file.getPath(), 1000L, id, "Album", id, "Artist");
    dao().saveSongs(new ArrayList<>(Arrays.asList(song)));
    MusicUtils.showMoveToTrashDialog(main, new ArrayList<>(Arrays.asList(song)));
    confirm();
  }

  @Test
  public void sortByNameSortsTheTrashByTitle() throws Exception {
    RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    MainAct main = SettingsTabTest.startMainOnSettings();
    // Zulu is deleted first, so it leads by deletion time, ascending
    trash(main, 31, "Zulu");
    trash(main, 32, "Alpha");

    main.findViewById(2131362686).performClick();
    ReTrashAct trash = Robolectric.buildActivity(ReTrashAct.class, shadowOf(main).getNextStartedActivity()).setup().get();
    ((Toolbar) trash.findViewById(R.id.toolbar)).getMenu()
        .performIdentifierAction(R.id.action_sort_trash, 0);
    View sheet = LibraryFixture.sheet(trash);
    // Chooses name, then ascending, then confirms with the set button; each clickText must find
    // its text.
    assertTrue(LibraryFixture.clickText(sheet, trash.getString(R.string.sort_by_name)));
    assertTrue(LibraryFixture.clickText(sheet, trash.getString(R.string.sort_ascending)));
    assertTrue(LibraryFixture.clickText(sheet, trash.getString(R.string.set)));
    shadowOf(Looper.getMainLooper()).idle();

    // Lays the list out so its children reflect the new order before they are read.
    RecyclerView list = (RecyclerView) LibraryFixture.layout(trash.findViewById(R.id.rv_trash));
    // Alpha before Zulu is the reverse of deletion order, so this order can only come from the
    // name sort.
    assertEquals("Alpha", ((TextView) list.getChildAt(0).findViewById(R.id.tv_trash_title)).getText().toString());
    assertEquals("Zulu", ((TextView) list.getChildAt(1).findViewById(R.id.tv_trash_title)).getText().toString());
  }
}
