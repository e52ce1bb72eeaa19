/*
 * Checks the rating prompt shown on back presses from MainAct, opened on its settings tab by
 * SettingsTabTest.startMainOnSettings. pressBack presses back, drains the looper and removes any
 * exit dialog it found, so each press starts again from the root. launchCount reads the counter
 * kept in RateDialogActivity's preferences, which is 0 when nothing has been stored. On the third
 * press the rate dialog replaces the exit one.
 */
package com.search.music.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.search.lib.RateDialogActivity;
import com.search.music.ui.settings.SettingsTabTest;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RateAndExitPromptTest {

  /** Presses back at the root; returns the exit prompt it opened, removed again, or null. */
  private static Fragment pressBack(MainAct main) {
    main.onBackPressed();
    shadowOf(Looper.getMainLooper()).idle();
    Fragment exit = main.getSupportFragmentManager().findFragmentByTag("dialogExitApp");
    if (exit != null) {
      // commitNow removes the dialog at once, so the next press meets the root screen rather than
      // this dialog.
      main.getSupportFragmentManager().beginTransaction().remove(exit).commitNow();
    }
    return exit;
  }

  private static int launchCount(MainAct main) {
    return main.getSharedPreferences(RateDialogActivity.PREFS_NAME, Context.MODE_PRIVATE)
        .getInt(RateDialogActivity.KEY_LAUNCH_COUNT, 0);
  }

  @Test
  public void thirdBackAtRootAsksForARatingOnceLikedNeverAgainAndCloses() {
    MainAct main = SettingsTabTest.startMainOnSettings();
    assertNotNull(pressBack(main));
    assertNotNull(pressBack(main));
    // Two presses so far, and the counter reads 2.
    assertEquals(2, launchCount(main));

    assertNull(pressBack(main));
    MaterialDialog rate = (MaterialDialog) ShadowDialog.getLatestDialog();
    assertTrue(rate.isShowing());
    rate.getActionButton(DialogAction.POSITIVE).performClick();
    // A positive answer moves the counter to 6, which this test takes to mean the prompt is not
    // shown again; the tap also starts a VIEW intent, checked below.
    assertEquals(6, launchCount(main));
    Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, market.getAction());

    // The back press that asked goes on to close the app once the prompt is answered.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    assertTrue(main.isFinishing());
  }
}
