/*
 * Drives the playlist manage screen end to end in Robolectric. Each test seeds three playlists,
 * starts the main activity, and reaches the manage screen through the playlists tab's more sheet.
 * One test drags a row with synthetic touch events, then checks the order both in the database and
 * in the tab after going back. The other selects a row and confirms deletion. Database reads
 * through stored() are polled with LibraryFixture.waitFor, because the writes are not assumed to
 * finish synchronously.
 */
package com.search.music.ui.playlist.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.database.DatabaseManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import com.search.music.R;
import com.search.music.data.models.Playlist;
import com.search.music.data.models.sorts.PlaylistSort;
import com.search.music.ui.LibraryFixture;
import com.search.music.ui.main.MainAct;
import com.search.music.ui.playlist.list.ListPlaylistFragt;

import ads.MusicUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SortPlaylistFragtTest {

  /**
   * Reads the playlist names back from the DAO in PlaylistSort.MANUAL order, the order a drag is
   * expected to rewrite.
   */
  private static List<String> stored() {
    List<String> names = new ArrayList<>();
    for (Playlist playlist : DatabaseManager.getInstance().getGreenDAOHelper().getPlaylistList(PlaylistSort.MANUAL, true, false)) {
      names.add(playlist.getPlaylistName());
    }
    return names;
  }

  /**
   * Builds a single-pointer event at x = 10 in the list's coordinates and dispatches it to the
   * RecyclerView itself. This way the list's touch handling sees the gesture. Each event is
   * recycled right after dispatch.
   */
  private static void touch(RecyclerView list, int action, float y) {
    MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, y, 0);
    list.dispatchTouchEvent(event);
    event.recycle();
  }

  /**
   * Creates the playlists in the order Road, Sea, Town, which the tests rely on as the initial
   * manual order, before the activity starts and loads them.
   */
  private static MainAct startWithThreePlaylists() {
    MusicUtils.createPlaylist("Road");
    MusicUtils.createPlaylist("Sea");
    MusicUtils.createPlaylist("Town");
    return LibraryFixture.startMainAct();
  }

  /** The playlists tab's "more" sheet opens the manage screen; returns its list once it shows three rows. */
  private static RecyclerView openManageScreen(MainAct act) {
    // Lets a second of posted main-looper work run after the more button appears, before it is
    // tapped.
    ListPlaylistFragt tab = LibraryFixture.openTab(act, pages -> pages.getPlaylistIndex(), ListPlaylistFragt.class);
    LibraryFixture.waitFor(() -> tab.getView().findViewById(R.id.bt_more) != null);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    tab.getView().findViewById(R.id.bt_more).performClick();
    View sheet = LibraryFixture.sheet(act);
    // The sheet entry tapped is the one whose text is R.string.menu_refresh_folder. clickText must
    // find and click it, or the test fails here.
    assertTrue(LibraryFixture.clickText(sheet, act.getString(R.string.menu_refresh_folder)));
    LibraryFixture.waitFor(() -> LibraryFixture.fragment(act.getSupportFragmentManager(), SortPlaylistFragt.class) != null);
    return LibraryFixture.list(LibraryFixture.fragment(act.getSupportFragmentManager(), SortPlaylistFragt.class), R.id.rv_playlist, 3);
  }

  @Test
  public void draggedPlaylistOrderIsStoredAndShownInTheTab() throws Exception {
    MainAct act = startWithThreePlaylists();
    RecyclerView list = openManageScreen(act);
    assertEquals("Road", ((TextView) list.getChildAt(0).findViewById(R.id.tv_item_playlist_name)).getText().toString());

    // The finger goes down on the first row's drag handle and moves it below the second row.
    View first = list.getChildAt(0);
    // Starts the gesture at the vertical centre of the first row, which shows "Road".
    float y = first.getTop() + first.getHeight() / 2f;
    touch(list, MotionEvent.ACTION_DOWN, y);
    // A finger on the handle: its own touch listener gets the down.
    MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 0, 0);
    // The down event also goes straight to the row's drag handle, in the handle's own coordinates,
    // so that the handle's listener sees the press as well as the list.
    first.findViewById(R.id.iv_item_drag).dispatchTouchEvent(down);
    down.recycle();
    // Moves in three steps of half a row height: 0.5h, 1.0h and 1.5h below the start. The finger
    // ends in the lower half of the second row, so the first row swaps past "Sea" but not "Town".
    for (int step = 1; step <= 3; step++) {
      touch(list, MotionEvent.ACTION_MOVE, y + first.getHeight() * 0.5f * step);
    }
    touch(list, MotionEvent.ACTION_UP, y + first.getHeight() * 1.5f);
    // The expected stored order after the drop is Sea, Road, Town. Only the first two playlists
    // change places.
    LibraryFixture.waitFor(() -> stored().equals(Arrays.asList("Sea", "Road", "Town")));

    // Going back must remove the manage fragment before the tab's list is read.
    act.onBackPressed();
    LibraryFixture.waitFor(() -> LibraryFixture.fragment(act.getSupportFragmentManager(), SortPlaylistFragt.class) == null);
    RecyclerView tabList = LibraryFixture.fragment(act.getSupportFragmentManager(), ListPlaylistFragt.class)
        .getView().findViewById(R.id.rv_playlist);
    // Only relative order is checked, because the tab's rows may hold other text besides these
    // names.
    LibraryFixture.waitFor(() -> {
      List<String> rows = LibraryFixture.texts(LibraryFixture.layout(tabList));
      return rows.indexOf("Sea") >= 0 && rows.indexOf("Sea") < rows.indexOf("Road");
    });
  }

  @Test
  public void onlyTheSelectedPlaylistIsDeletedAfterConfirming() throws Exception {
    MainAct act = startWithThreePlaylists();
    RecyclerView list = openManageScreen(act);
    // The bottom action bar stays hidden until a row is checked.
    View bar = list.getRootView().findViewById(R.id.ll_bottom_actions);
    assertFalse(bar.isShown());
    // Deleting with nothing selected only warns.
    list.getRootView().findViewById(R.id.btn_delete).performClick();
    // No MaterialDialog appears, so no confirmation is offered when nothing is selected.
    assertFalse(ShadowDialog.getLatestDialog() instanceof MaterialDialog);

    // Checks the second row, which is "Sea".
    list.getChildAt(1).findViewById(R.id.checkBox).performClick();
    assertTrue(bar.isShown());
    list.getRootView().findViewById(R.id.btn_delete).performClick();
    ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    // After confirming, "Sea" must be gone from both the database and the adapter, with the other
    // two kept in their order.
    LibraryFixture.waitFor(() -> stored().equals(Arrays.asList("Road", "Town")) && list.getAdapter().getItemCount() == 2);
  }
}
