/*
 * Tests the home tab of MainAct. homeTab grants storage, starts the app, moves the pager to the
 * first tab and waits until its continue-play text shows. The tests tap continue play with and
 * without a song, favorite a song and restart to see the favorites section and play from it, and
 * close the widget card through its confirm dialog. The controller field hands the started
 * activity from homeTab to the tests and to the After method, which finishes it.
 */
package com.search.music.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import app.database.DatabaseManager;


import com.search.music.R;
import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.services.music.MusicPlayer;
import com.search.music.ui.LibraryFixture;
import com.search.music.ui.main.Launch;
import com.search.music.ui.main.MainAct;
import com.search.music.ui.player.CreativePlayingAct;
import com.utility.SharedPreference;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ui.MainPagerAdapter;
import ui.TabItem;

@RunWith(RobolectricTestRunner.class)
public class FreatureFragtTest {

  private ActivityController<MainAct> controller;

  @After
  public void finish() {
    Launch.finish(controller);
  }

  /** MainAct from the launcher on its first tab, home in the default tab list; the page once its buttons show. */
  private View homeTab() throws Exception {
    Launch.grantStorage();
    controller = Launch.mainAct();
    ViewPager pager = controller.get().findViewById(R.id.id_vp_main);
    MainPagerAdapter adapter = (MainPagerAdapter) pager.getAdapter();
    // The first tab's id modulo 30 must equal 8; the test fails here if the default tab list no
    // longer puts the expected page first.
    assertEquals(8, ((TabItem) adapter.tabs.get(0)).id % 30);
    pager.setCurrentItem(0);
    View page = adapter.getItem(0).getView();
    assertTrue(Launch.waitForText(page, controller.get().getString(R.string.continue_play)));
    return page;
  }

  private void tapContinuePlay(View page) {
    // The label itself may carry no click listener, so the walk climbs through its parents to the
    // nearest view that has one, which is the view that reacts to a tap.
    View button = Launch.findText(page, controller.get().getString(R.string.continue_play));
    while (!button.hasOnClickListeners()) {
      button = (View) button.getParent();
    }
    button.performClick();
  }

  @Test
  public void continuePlayOpensThePlayer() throws Exception {
    Launch.song(11, "Morning Walk", "Ann Lee");
    View page = homeTab();
    MainAct act = controller.get();
    tapContinuePlay(page);
    // The player may start after the click returns, so the test waits for a started intent before
    // taking it.
    assertTrue(Launch.await(() -> shadowOf(act).peekNextStartedActivity() != null));
    Intent intent = shadowOf(act).getNextStartedActivity();
    assertEquals(CreativePlayingAct.class.getName(), intent.getComponent().getClassName());
    // The extra set to true marks this start as a continue-play launch.
    assertTrue(intent.getBooleanExtra("EXTRA_CONTINUE_PLAY_SONG", false));
  }

  @Test
  public void continuePlayOnAnEmptyLibraryOnlySaysSo() throws Exception {
    View page = homeTab();
    MainAct act = controller.get();
    tapContinuePlay(page);
    String noSong = act.getString(R.string.no_song_to_play);
    // The library's toast shows its text in a view of its own.
    assertTrue(Launch.await(() -> ShadowToast.getLatestToast() != null));
    assertEquals(Arrays.asList(noSong), LibraryFixture.texts(ShadowToast.getLatestToast().getView()));
    // A null here shows that no screen was started for an empty library.
    assertNull(shadowOf(act).getNextStartedActivity());
  }

  @Test
  public void homeShowsTheLibrarysFavoritesAsASection() throws Exception {
    Launch.song(11, "Morning Walk", "Ann Lee");
    homeTab();
    GreenDAOHelper dao = DatabaseManager.getInstance().getGreenDAOHelper();
    assertTrue(Launch.await(() -> dao.getSongByCursorId(11) != null));
    // The favorite is stored in the database before the restart, so the next start must read it
    // back from there.
    dao.addToFavorite(dao.getSongByCursorId(11));
    Launch.finish(controller);
    // The next start shows the favorite in the library it scanned before.
    Launch.song(11, "Morning Walk", "Ann Lee");
    View page = homeTab();
    String favorites = controller.get().getString(R.string.ads_favorites);
    assertTrue(Launch.await(() -> LibraryFixture.texts(LibraryFixture.layout(page)).contains(favorites)));

    // A song of the section plays from there.
    assertFalse(MusicPlayer.isPlayingNow());
    // Nothing plays before the tap, so the play check below comes from the tap on the favorites
    // row and not from an earlier start.
    View row = Launch.findText(page, "Morning Walk");
    while (!row.hasOnClickListeners()) {
      row = (View) row.getParent();
    }
    row.performClick();
    assertTrue(Launch.await(() -> MusicPlayer.isPlayingNow() && "Morning Walk".equals(MusicPlayer.getCurrentSong().getTitle())));
  }

  @Test
  public void closingTheWidgetCardAsksThenHidesItForGood() throws Exception {
    View page = homeTab();
    RecyclerView sections = page.findViewById(R.id.rv_data_section);
    LibraryFixture.layout(page);
    // The section count drops from 2 to 1 once the card is closed and the close is confirmed.
    assertEquals(2, sections.getAdapter().getItemCount());
    page.findViewById(R.id.iv_close).performClick();
    MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    dialog.getActionButton(DialogAction.POSITIVE).performClick();
    // Launch.idle lets pending main-thread work run before the count is read.
    Launch.idle();
    assertEquals(1, sections.getAdapter().getItemCount());
    Application app = RuntimeEnvironment.getApplication();
    // The stored flag defaults to true when absent, so reading false shows that the confirm wrote
    // it off; the card then stays hidden on later starts.
    assertFalse(SharedPreference.getBoolean(app, "com.search.music.mp3.musicplayerSHOW_SECTION_WIDGETS_TAB_HOME", true));
  }
}
