/*
 * Robolectric tests for the scan settings page, IgnoreSettingsFragment. They cover its
 * hide-interval radios, its ignore-size radio, the excluded-folder picker and that picker's folder
 * browser. tap() clicks and then advances the main looper, and scanPage() opens the page from the
 * settings tab and returns the fragment's view. Tests either read PreferenceHelper after the taps,
 * or go through the picker, confirm and scan, then check the songs tab. The browser tests first
 * create folders under the emulated external storage root.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import app.folders.FolderPickerFragment;

import com.search.music.R;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.ui.LibraryFixture;
import com.search.music.ui.folder.tree.DirFragt;
import com.search.music.ui.main.MainAct;
import com.search.music.ui.settings.SettingsTabTest;
import com.search.music.ui.songs.ListSongsFragt;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IgnoreSettingsFragmentTest {

  /**
   * Every click in this file goes through here, so consecutive taps are spaced out in looper time.
   */
  private static void tap(View root, int id) {
    root.findViewById(id).performClick();
    // past MusicUtils' 300 ms tap guard
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
  }

  /** The scan page, opened from the settings tab's "scan music" row. */
  private static View scanPage(MainAct main) {
    main.findViewById(R.id.viewScanMusic).performClick();
    // One second of looper time lets the fragment transaction that opens the page run.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    View page = null;
    // Searches all fragments of the activity. If several match, the last one wins, and the assert
    // below fails if none do.
    for (Fragment f : main.getSupportFragmentManager().getFragments()) {
      if (f instanceof IgnoreSettingsFragment) {
        page = f.getView();
      }
    }
    assertNotNull(page);
    return page;
  }

  @Test
  public void choosingAHideTimeTurnsHidingOnAndOffKeepsTheTime() {
    MainAct main = SettingsTabTest.startMainOnSettings();
    // Defaults before any tap: hiding is on with 10000 ms.
    assertTrue(PreferenceHelper.isHideSongEnabled(main));
    assertEquals(10000L, PreferenceHelper.getDurationHideSong(main));
    View page = scanPage(main);

    tap(page, R.id.rbHideInterval00);
    assertFalse(PreferenceHelper.isHideSongEnabled(main));
    // The 5-second radio turns hiding back on and stores 5000 ms.
    tap(page, R.id.rbHideInterval5sec);
    assertTrue(PreferenceHelper.isHideSongEnabled(main));
    assertEquals(5000L, PreferenceHelper.getDurationHideSong(main));
    tap(page, R.id.rbHideInterval00);
    assertFalse(PreferenceHelper.isHideSongEnabled(main));
    // Turning hiding off only clears the flag; the stored 5000 ms duration stays.
    assertEquals(5000L, PreferenceHelper.getDurationHideSong(main));
  }

  @Test
  public void theStoredIgnoreSizeIsCheckedWhenThePageOpens() {
    MainAct main = SettingsTabTest.startMainOnSettings();
    // Stores 200 * 1024 = 204800 before the page opens, so the page must show that value as
    // checked.
    PreferenceHelper.setSizeIgnoreSongOnScan(main, 200 * 1024L);
    View page = scanPage(main);

    RadioButton custom = page.findViewById(R.id.rbNumberSongIgnoreLessThan200);
    assertTrue(custom.isChecked());
    // The label starts with "200 ", so the stored value is shown in units of 1024.
    assertTrue(custom.getText().toString().startsWith("200 "));
  }

  @Test
  public void folderUntickedInThePickerLeavesTheSongsTabAfterTheScan() throws Exception {
    LibraryFixture.addSong(11, "First", "Blue", "Amy", "Music");
    // The two songs sit in different folders, so excluding one folder should leave one song.
    LibraryFixture.addSong(13, "Third", "Red", "Zed", "Podcasts");
    MainAct main = LibraryFixture.startMainAct();
    ListSongsFragt songs = LibraryFixture.openTab(main, pages -> pages.getSongsIndex(), ListSongsFragt.class);
    // Kept so the same songs tab list can be checked after the scan.
    RecyclerView songList = LibraryFixture.list(songs, R.id.recyclerView, 2);
    main.goToSettingsPage();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    View page = scanPage(main);

    tap(page, R.id.tv_folder_excluded);
    FolderPickerFragment picker = LibraryFixture.fragment(main.getSupportFragmentManager(), FolderPickerFragment.class);
    RecyclerView folders = LibraryFixture.list(picker, R.id.crp_rcvFolder, 2);
    // The order of the picker rows is not fixed, so the test finds the Podcasts row's index.
    int row = LibraryFixture.texts(folders.getChildAt(0)).contains("Podcasts") ? 0 : 1;
    // the row's tap target (the layout gives it no size yet)
    folders.getChildAt(row).findViewById(R.id.container).performClick();
    tap(picker.getView(), R.id.crp_btnConfirm);
    tap(page, R.id.btn_scan_all_songs);

    // The scan runs asynchronously, so the test polls the adapter until one song remains.
    LibraryFixture.waitFor(() -> songList.getAdapter().getItemCount() == 1);
    assertFalse(LibraryFixture.texts(LibraryFixture.layout(songList)).contains("Third"));
  }

  /** Opens the scan page's folder picker and, from its internal storage row, the folder browser. */
  private static DirFragt openPickersBrowser(MainAct main) {
    // Returns to the settings tab first, since scanPage clicks a row on that tab.
    main.goToSettingsPage();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    tap(scanPage(main), R.id.tv_folder_excluded);
    FolderPickerFragment picker = LibraryFixture.fragment(main.getSupportFragmentManager(), FolderPickerFragment.class);
    tap(picker.getView(), R.id.crp_layoutInternalStorage);
    // The browser is a child fragment of the picker.
    return LibraryFixture.fragment(picker.getChildFragmentManager(), DirFragt.class);
  }

  @Test
  public void theInternalStorageRowOpensTheBrowserOnThatStorageToTick() {
    File root = Environment.getExternalStorageDirectory();
    // Creates a folder so the storage root has at least one row to render.
    new File(root, "Music").mkdirs();
    DirFragt browser = openPickersBrowser(LibraryFixture.startMainAct());
    RecyclerView rows = LibraryFixture.list(browser, R.id.rvFolder, 1);
    // the browser starts at that storage's root, in picker mode: its rows carry checkboxes
    assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.checkbox).getVisibility());
    // The browser's path label shows the storage root itself.
    assertEquals(root.getPath(), ((TextView) browser.getView().findViewById(R.id.tvCurrentPath)).getText().toString());
  }

  @Test
  public void aSubfolderOpenInThePickersBrowserIsStillListedAfterRotation() {
    File root = Environment.getExternalStorageDirectory();
    // Creates a nested folder, so opening the parent reveals a child row.
    new File(root, "Music/Rock").mkdirs();
    MainAct main = LibraryFixture.startMainAct();
    DirFragt browser = openPickersBrowser(main);
    LibraryFixture.list(browser, R.id.rvFolder, 1);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    // Opens the parent folder inside the browser.
    assertTrue(LibraryFixture.clickText(browser.getView(), "Music"));
    LibraryFixture.waitFor(() -> LibraryFixture.texts(LibraryFixture.layout(browser.getView())).contains("Rock"));

    // Recreates the activity as a configuration change would, then idles so the new instance
    // resumes.
    main.recreate();
    shadowOf(Looper.getMainLooper()).idle();
    // The recreated activity is a new object, so it is taken from the lifecycle monitor's resumed
    // activities.
    MainAct rotated = (MainAct) ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).iterator().next();
    // The browser is looked up again because the old fragment instance belongs to the destroyed
    // activity.
    DirFragt restored = LibraryFixture.fragment(rotated.getSupportFragmentManager(), DirFragt.class);
    RecyclerView rows = LibraryFixture.list(restored, R.id.rvFolder, 1);
    // the browser lists the folder it was on, not the storage root
    assertTrue(LibraryFixture.texts(rows).contains("Rock"));
  }
}
