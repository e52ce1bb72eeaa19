/*
 * Robolectric tests for the search screen opened from the songs tab. openSearch grants storage,
 * adds two songs, launches MainAct through Launch, waits for a title, taps the search icon and
 * waits for the search box. type() fills that box and returns the result list. The controller and
 * decor fields are set by openSearch and shared with type() and the tests, and the @After method
 * finishes the activity after each test.
 */
package app.search;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.search.music.R;
import com.search.music.ui.main.Launch;
import com.search.music.ui.main.MainAct;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

  /**
   * Set by openSearch and finished in finish(), so every test must call openSearch first.
   */
  private ActivityController<MainAct> controller;
  private View decor;

  @After
  public void finish() {
    // Runs after each test, so no activity carries over to the next one.
    Launch.finish(controller);
  }

  /** Starts the app on two songs in one folder and opens search from the songs tab. */
  private void openSearch() throws Exception {
    Launch.grantStorage();
    Launch.song(11, "Morning Walk", "Ann Lee");
    Launch.song(12, "Night Drive", "Bob Ray");
    controller = Launch.mainAct();
    decor = controller.get().getWindow().getDecorView();
    // Waiting for a song title means the songs tab has loaded before search is opened.
    assertTrue(Launch.waitForText(decor, "Night Drive"));
    decor.findViewById(R.id.iv_search).performClick();
    assertTrue(Launch.await(() -> decor.findViewById(R.id.crp_et_search) != null));
  }

  /** Types the text into the search box; returns the result list. */
  private View type(String text) {
    EditText query = decor.findViewById(R.id.crp_et_search);
    query.setText(text);
    return decor.findViewById(R.id.crp_rv_items);
  }

  @Test
  public void searchFromTheSongsTabShowsMatchingSongs() throws Exception {
    openSearch();
    // The query has padding and lower case, so a match shows the search trims and ignores case.
    View results = type("  night ");
    assertTrue(Launch.waitForText(results, "Night Drive"));
    // findText returns null when no view shows the text, so the other song is not listed.
    assertNull(Launch.findText(results, "Morning Walk"));
  }

  @Test
  public void aFoundFolderCountsItsSongs() throws Exception {
    openSearch();
    decor.findViewById(R.id.crp_ll_search_type).performClick();
    // The search-type chooser appears as a popup whose content is a ListView of type labels.
    ListView types = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    String folders = controller.get().getString(R.string.folders);
    // Clicks the row whose adapter item equals the localized folders label.
    for (int i = 0; i < types.getAdapter().getCount(); i++) {
      if (folders.equals(types.getAdapter().getItem(i))) {
        types.performItemClick(null, i, i);
      }
    }
    View results = type("music");
    // Both songs sit in one folder, so the found folder row reads "2 " plus the songs label.
    assertTrue(Launch.waitForText(results, "2 " + controller.get().getString(R.string.songs)));
  }
}
