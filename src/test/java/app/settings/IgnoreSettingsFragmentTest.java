package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.search.music.R;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.ui.main.MainAct;
import com.search.music.ui.settings.SettingsTabTest;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IgnoreSettingsFragmentTest {

  private static void tap(View root, int id) {
    root.findViewById(id).performClick();
    // past MusicUtils' 300 ms tap guard
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
  }

  @Test
  public void choosingAHideTimeTurnsHidingOnAndOffKeepsTheTime() {
    MainAct main = SettingsTabTest.startMainOnSettings();
    assertTrue(PreferenceHelper.isHideSongEnabled(main));
    assertEquals(10000L, PreferenceHelper.getDurationHideSong(main));
    main.findViewById(R.id.viewScanMusic).performClick();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    View page = null;
    for (Fragment f : main.getSupportFragmentManager().getFragments()) {
      if (f instanceof IgnoreSettingsFragment) {
        page = f.getView();
      }
    }
    assertNotNull(page);

    tap(page, R.id.rbHideInterval00);
    assertFalse(PreferenceHelper.isHideSongEnabled(main));
    tap(page, R.id.rbHideInterval5sec);
    assertTrue(PreferenceHelper.isHideSongEnabled(main));
    assertEquals(5000L, PreferenceHelper.getDurationHideSong(main));
    tap(page, R.id.rbHideInterval00);
    assertFalse(PreferenceHelper.isHideSongEnabled(main));
    assertEquals(5000L, PreferenceHelper.getDurationHideSong(main));
  }
}
