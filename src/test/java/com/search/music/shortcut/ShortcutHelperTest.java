/*
 * Checks, under Robolectric, that the app publishes four dynamic shortcuts and that opening one of
 * them starts playback. Each shortcut must open ReceiveActionAppShortcutActivity and carry its own
 * id as the action extra. Opening the shuffle-all shortcut's intent must fill a bound music
 * service's queue with the three scanned songs, play them, and turn shuffle mode to 1. The fields
 * hold whatever a test started, so tearDown can end it. Each test sets at most one of them.
 */
package com.search.music.shortcut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import com.search.music.services.music.MusicService;
import com.search.music.services.music.ServiceTestSupport;
import com.search.music.ui.main.Launch;
import com.search.music.ui.main.MainAct;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class ShortcutHelperTest {

  /**
   * Set only by the launcher test and left null otherwise, which is why tearDown checks it before
   * finishing.
   */
  private ActivityController<MainAct> main;
  /**
   * Set only by the shuffle test; tearDown passes it to unbind whether or not it was set.
   */
  private ServiceController<MusicService> service;

  @After
  public void tearDown() throws Exception {
    if (main != null) {
      Launch.finish(main);
    }
    ServiceTestSupport.unbind(service);
  }

  /**
   * Reads the dynamic shortcuts from the application's ShortcutManager rather than from an
   * activity, so it sees what either test published.
   */
  private static List<ShortcutInfo> published() {
    return RuntimeEnvironment.getApplication().getSystemService(ShortcutManager.class).getDynamicShortcuts();
  }

  @Test
  public void theLauncherScreenPublishesTheFourAppShortcuts() throws Exception {
    Launch.grantStorage();
    main = Launch.mainAct();
    // Publishing may finish after setup returns, so the test polls until exactly four shortcuts
    // show instead of reading the list once.
    assertTrue(Launch.await(() -> published().size() == 4));
    List<String> ids = new ArrayList<>();
    for (ShortcutInfo shortcut : published()) {
      ids.add(shortcut.getId());
      // Each opens the shortcut screen with its own id as the action extra.
      Intent intent = shortcut.getIntent();
      assertEquals(ReceiveActionAppShortcutActivity.class.getName(), intent.getComponent().getClassName());
      assertEquals(shortcut.getId(), intent.getStringExtra("ACTION_FROM_APP_SHORTCUT"));
    }
    // With the size check above, containsAll on four distinct ids means these are the whole set,
    // in no fixed order.
    assertTrue(ids.containsAll(List.of("APP_SHORTCUT_CONTINUE_PLAY", "APP_SHORTCUT_PLAY_RECENTLY_ADDED",
        "APP_SHORTCUT_PLAY_MOST_PLAYED", "APP_SHORTCUT_PLAY_SHUFFLE_ALL")));
  }

  @Test
  public void theShuffleAllShortcutPlaysTheWholeLibraryShuffled() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    Launch.grantStorage();
    ServiceTestSupport.scanSongs("Alpha", "Beta", "Gamma");
    service = ServiceTestSupport.bindService();
    // Publishes the shortcuts without starting MainAct; the loop below keeps the shuffle-all
    // intent, and open stays null if that shortcut is missing.
    ShortcutHelper.getInstance().addAppShortcuts(app);
    Intent open = null;
    for (ShortcutInfo shortcut : published()) {
      if (shortcut.getId().equals("APP_SHORTCUT_PLAY_SHUFFLE_ALL")) {
        open = shortcut.getIntent();
      }
    }
    // setup runs create, start and resume, so the screen handles the intent's extra before the
    // wait below.
    Robolectric.buildActivity(ReceiveActionAppShortcutActivity.class, open).setup();
    assertTrue(ServiceTestSupport.await(() -> service.get().getQueueSize() == 3 && service.get().isPlaying()));
    // 1 is the shuffle mode this test expects once the shortcut has played the library shuffled.
    assertEquals(1, service.get().getShuffleMode());
  }
}
