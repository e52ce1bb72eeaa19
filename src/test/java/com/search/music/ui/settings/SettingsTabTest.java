/*
 * Tests the settings tab of the main activity under Robolectric. The two public helpers are also
 * called from other settings tests. resetClickGuards reopens the static tap guards that survive
 * between tests. startMainOnSettings grants storage and audio permissions, launches the main
 * activity and switches to settings. Each test then taps a row and checks the activity it starts,
 * the dialog or fragment it shows, or the preference it writes.
 */
package com.search.music.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ads.MusicUtils;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import app.settings.IgnoreSettingsFragment;

import butterknife.internal.DebouncingOnClickListener;

import com.search.music.R;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.ui.exclude.IgnoreListAct;
import com.search.music.ui.main.MainAct;
import com.search.music.ui.theme.ManageThemeAct;
import com.search.music.ui.trash.ReTrashAct;
import com.search.music.ui.LibraryFixture;
import com.search.music.utils.dialogutils.CommonDialogFragment;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTabTest {

  /**
   * Robolectric keeps static fields between tests and drops queued messages: clear the click
   * guards a new process starts with (butterknife's debounce, MusicUtils' last tap).
   */
  public static void resetClickGuards() {
    try {
      // Sets butterknife's static enabled flag back to true. A click swallowed by the debounce in
      // an earlier test would otherwise block the first click here.
      Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
      enabled.setAccessible(true);
      enabled.setBoolean(null, true);
      Field lastClick = MusicUtils.class.getDeclaredField("lastClickTime");
      lastClick.setAccessible(true);
      // Moves the last tap far into the past, so MusicUtils' guard treats the next tap as new.
      lastClick.setLong(null, -1_000_000L);
    } catch (ReflectiveOperationException e) {
      // A missing or renamed field fails the test at once instead of silently leaving the guards
      // shut.
      throw new AssertionError(e);
    }
  }

  public static MainAct startMainOnSettings() {
    resetClickGuards();
    // Permissions are granted before the activity is built, so its startup takes the path where
    // storage and audio access are already allowed.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_MEDIA_AUDIO);
    Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    // setup() runs the activity through create, start and resume. The idle that follows runs
    // whatever that startup posted to the main looper.
    MainAct main = Robolectric.buildActivity(MainAct.class, launcher).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    main.goToSettingsPage();
    // past the 300 ms double-tap guards
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    return main;
  }

  private static String clickAndGetStarted(MainAct main, int rowId) {
    // Taps the row with the given id and returns the class name of the activity it started.
    main.findViewById(rowId).performClick();
    // butterknife's debounce lets the next click through once the main looper has run
    shadowOf(Looper.getMainLooper()).idle();
    // getNextStartedActivity takes the intent off Robolectric's queue. So in a sequence of calls,
    // each one sees only the activity started by its own tap.
    Intent next = shadowOf(main).getNextStartedActivity();
    assertNotNull(next);
    return next.getComponent().getClassName();
  }

  @Test
  public void rowsOpenTheirScreens() {
    MainAct main = startMainOnSettings();
    // Each row id is checked against the screen it must open, one after another in the same
    // activity.
    assertEquals(ManageThemeAct.class.getName(), clickAndGetStarted(main, 2131362672));
    assertEquals(ReTrashAct.class.getName(), clickAndGetStarted(main, 2131362686));
    assertEquals(IgnoreListAct.class.getName(), clickAndGetStarted(main, 2131362674));

    main.findViewById(2131362685).performClick();
    AlertDialog languages = (AlertDialog) ShadowDialog.getLatestDialog();
    assertTrue(languages.isShowing());
    // The language dialog's list holds one more entry than the R.array.languages string array.
    assertEquals(main.getResources().getStringArray(R.array.languages).length + 1,
        languages.getListView().getAdapter().getCount());
  }

  @Test
  public void scanRowOpensIgnoreSettingsWhoseListOpensIgnoreList() {
    MainAct main = startMainOnSettings();
    main.findViewById(R.id.viewScanMusic).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    Fragment top = null;
    // Keeps the last IgnoreSettingsFragment in the manager's list. A null means the scan row never
    // added it.
    for (Fragment f : main.getSupportFragmentManager().getFragments()) {
      if (f instanceof IgnoreSettingsFragment) {
        top = f;
      }
    }
    assertNotNull(top);
    // Lets a second of looper time pass before the tap on the fragment's row.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    top.getView().findViewById(R.id.excluded_song_list).performClick();
    Intent next = shadowOf(main).getNextStartedActivity();
    assertEquals(IgnoreListAct.class.getName(), next.getComponent().getClassName());
  }

  @Test
  public void audioSwitchesShowTheStoredDefaultsAndATapWritesBack() {
    MainAct main = startMainOnSettings();
    ItemSettingView gapless = main.findViewById(R.id.crp_stv_gapless_playback);
    ItemSettingView fade = main.findViewById(R.id.crp_stv_fade_at_the_end);
    // The stored defaults show gapless on and fade off before any tap.
    assertTrue(gapless.isChecked());
    assertFalse(fade.isChecked());

    // One tap on each switch must flip the stored preference, so gapless becomes false and fade
    // becomes true.
    gapless.performClick();
    fade.performClick();
    assertFalse(PreferenceHelper.isGaplessPlay(main));
    assertTrue(PreferenceHelper.isFadeVolume(main));
  }

  @Test
  public void hideShortSongsOkSavesTheChosenTime() {
    MainAct main = startMainOnSettings();
    main.findViewById(R.id.viewHideSong).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    View dialog = ((CommonDialogFragment) main.getSupportFragmentManager()
        .findFragmentByTag(CommonDialogFragment.TAG)).getDialog().findViewById(android.R.id.content);
    // Picks the rd_30 option and confirms with the button whose text is R.string.ok.
    dialog.findViewById(R.id.rd_30).performClick();
    assertTrue(LibraryFixture.clickText(dialog, main.getString(R.string.ok)));
    shadowOf(Looper.getMainLooper()).idle();
    // The preference must hold 3000 after OK, and the activity must stay open.
    assertEquals(3000L, PreferenceHelper.getDurationHideSong(main));
    assertFalse(main.isFinishing());
  }

  @Test
  public void bluetoothRowTurnsOnOnceItsPermissionsAreGranted() {
    // These Bluetooth permissions are granted on top of the ones startMainOnSettings grants. With
    // them, a tap can turn the row on instead of asking for access.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH,
        Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.BLUETOOTH_CONNECT);
    MainAct main = startMainOnSettings();
    ItemSettingView bluetooth = main.findViewById(R.id.itViaBluetooth);
    // The row starts off and turns on with a single tap, which also stores the allow-autoplay
    // preference.
    assertFalse(bluetooth.isChecked());

    bluetooth.performClick();
    assertTrue(bluetooth.isChecked());
    assertTrue(PreferenceHelper.isAllowAutoplay(main));
  }
}
