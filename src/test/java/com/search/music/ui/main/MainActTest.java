/*
 * Drives MainAct through back presses, the storage permission request, tab preferences, the home
 * tab's shuffle-all and the mini player's play button. Permission, preferences and fake songs are
 * set before Launch.mainAct whenever MainAct must see them while it is created. The @After hook
 * closes the activity and service and clears the store.
 */
package com.search.music.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.search.music.R;
import com.search.music.services.music.MusicPlayer;
import com.search.music.ui.LibraryFixture;
import com.utility.SharedPreference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import ui.MainPagerAdapter;
import ui.TabItem;

@RunWith(RobolectricTestRunner.class)
public class MainActTest {

  private ActivityController<MainAct> controller;

  @After
  public void finish() {
    Launch.finish(controller);
  }

  @Test
  public void backAtTheRootShowsTheExitDialog() throws Exception {
    Launch.grantStorage();
    controller = Launch.mainAct();
    MainAct act = controller.get();
    // The idle that follows lets the exit dialog fragment commit and show before it is looked up
    // by tag.
    act.onBackPressed();
    Launch.idle();
    DialogFragment dialog = (DialogFragment) act.getSupportFragmentManager().findFragmentByTag("dialogExitApp");
    assertNotNull(dialog);
    assertTrue(dialog.getDialog().isShowing());
    assertFalse(act.isFinishing());
  }

  @Test
  public void backAtTheRootWithExitPreferenceFinishesWithoutDialog() throws Exception {
    Launch.grantStorage();
    controller = Launch.mainAct();
    MainAct act = controller.get();
    // Set after launch, so the preference is evidently read at back-press time rather than on
    // creation.
    SharedPreference.setBoolean(act, ".EXIT_APP_PREF", true);
    act.onBackPressed();
    // Finishing is awaited rather than asserted at once, in case it is posted rather than done
    // inside onBackPressed.
    assertTrue(Launch.await(act::isFinishing));
    assertNull(act.getSupportFragmentManager().findFragmentByTag("dialogExitApp"));
  }

  @Test
  public void withoutStoragePermissionTheLauncherAsksForIt() throws Exception {
    // Storage is not granted in this test, so MainAct has to ask; READ_MEDIA_AUDIO must be among
    // the requested permissions.
    controller = Launch.mainAct();
    String[] asked = org.robolectric.Shadows.shadowOf(controller.get()).getLastRequestedPermission().requestedPermissions;
    assertTrue(java.util.Arrays.asList(asked).contains("android.permission.READ_MEDIA_AUDIO"));
    assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("dialogExitApp"));
  }

  @Test
  public void pagerHoldsOnlyTheShownTabsAndOpensOnSongs() throws Exception {
    Launch.grantStorage();
    // The order list decides the order; the shown list only picks tabs from it.
    SharedPreference.setString(RuntimeEnvironment.getApplication(), "ALL_TAB_ORDER_LIST", "[31, 38, 30]");
    SharedPreference.setString(RuntimeEnvironment.getApplication(), "NEW_TAB_SHOWED_LIST", "[30, 31]");
    controller = Launch.mainAct();
    ViewPager pager = controller.get().findViewById(R.id.id_vp_main);
    MainPagerAdapter adapter = (MainPagerAdapter) pager.getAdapter();
    assertEquals(2, adapter.getCount());
    assertEquals(1, adapter.getSongsIndex());
    assertFalse(adapter.isAlbumMissing());
    assertTrue(adapter.isArtistMissing());
    // The pager opens on the songs page, here at index 1 rather than 0.
    assertEquals(1, pager.getCurrentItem());
  }

  @Test
  public void homeTabShuffleAllPlaysTheLibrary() throws Exception {
    Launch.grantStorage();
    Launch.song(11, "Morning Walk", "Ann Lee");
    Launch.song(12, "Night Drive", "Bob Ray");
    controller = Launch.mainAct();
    MainAct act = controller.get();
    ViewPager pager = act.findViewById(R.id.id_vp_main);
    MainPagerAdapter adapter = (MainPagerAdapter) pager.getAdapter();
    int home = -1;
    for (int i = 0; i < adapter.getCount(); i++) {
      // The home tab is picked by an id whose remainder mod 30 is 8, such as 38; if several
      // matched, the last one would win.
      if (((TabItem) adapter.tabs.get(i)).id % 30 == 8) {
        home = i;
      }
    }
    assertTrue(home >= 0);
    pager.setCurrentItem(home);
    View page = adapter.getItem(home).getView();
    assertTrue(Launch.waitForText(page, act.getString(R.string.shuffle_all)));
    View shuffle = Launch.findText(page, act.getString(R.string.shuffle_all));
    // The label may not take clicks itself, so the walk climbs parents to the first view that has
    // a click listener.
    while (!shuffle.hasOnClickListeners()) {
      shuffle = (View) shuffle.getParent();
    }
    shuffle.performClick();
    // Shuffle-all queues both fake songs, hence a queue size of 2.
    assertTrue(Launch.await(() -> MusicPlayer.getQueue() != null && MusicPlayer.getQueue().size() == 2));
  }

  @Test
  public void miniPlayerPlayButtonPausesThePlayingSong() throws Exception {
    Launch.grantStorage();
    Launch.song(11, "Morning Walk", "Ann Lee");
    Launch.song(12, "Night Drive", "Bob Ray");
    controller = Launch.mainAct();
    View decor = controller.get().getWindow().getDecorView();
    assertTrue(Launch.waitForText(decor, "Morning Walk"));
    // Tapping the song row starts playback, which the next await confirms.
    assertTrue(LibraryFixture.clickText(decor, "Morning Walk"));
    assertTrue(Launch.await(MusicPlayer::isPlayingNow));
    controller.get().findViewById(R.id.iv_playing_play).performClick();
    assertTrue(Launch.await(() -> !MusicPlayer.isPlayingNow()));
    // Pausing leaves the two-song queue in place.
    assertEquals(2, MusicPlayer.getQueue().size());
  }
}
