/*
 * Robolectric tests for the albums tab's per-album menu and its sort sheet. Each test adds songs
 * through LibraryFixture, starts MainAct, opens the albums tab and waits until the album list has
 * its rows. The playlist tests go from the album's action sheet to the playlist picker, then poll
 * the GreenDAO database until the album's songs are joined to the chosen or newly created
 * playlist. The sort test writes a sort and a direction to preferences before the tab opens, then
 * reads the radio buttons in the sort sheet.
 */
package albumselection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.database.DatabaseManager;

import com.search.music.R;
import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.data.models.Song;
import com.search.music.data.models.sorts.AlbumSort;
import com.search.music.data.models.sorts.SongSort;
import com.search.music.ui.LibraryFixture;
import com.search.music.ui.album.list.ListAlbumFragt;
import com.search.music.ui.main.MainAct;
import com.search.music.utils.dialogutils.CommonDialogFragment;

import ads.MusicUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlbumMenuTest {

  /**
   * Database helper from the DatabaseManager singleton. The tests read it back to check what the
   * UI wrote, often inside polling lambdas.
   */
  private static GreenDAOHelper dao() {
    return DatabaseManager.getInstance().getGreenDAOHelper();
  }

  @Test
  public void albumMenuAddsTheAlbumToAPickedPlaylist() throws Exception {
    // Both songs share one album, so the album list is expected to hold the single row that list()
    // waits for.
    LibraryFixture.addSong(11, "First", "Blue", "Amy", "Music");
    LibraryFixture.addSong(12, "Second", "Blue", "Amy", "Music");
    MainAct act = LibraryFixture.startMainAct();
    ListAlbumFragt tab = LibraryFixture.openTab(act, pages -> pages.getAlbumIndex(), ListAlbumFragt.class);
    RecyclerView list = LibraryFixture.list(tab, R.id.rv_albums_fragment, 1);
    // The playlist exists before the menu opens, so the picker has it to list.
    MusicUtils.createPlaylist("Road");

    // Row 0 is the only album, and its overflow button opens that album's action sheet.
    list.getChildAt(0).findViewById(R.id.ib_item_album_more).performClick();
    assertTrue(LibraryFixture.clickText(LibraryFixture.sheet(act), act.getString(R.string.title_add_to_playlist)));
    // Looked up again after the tap, to get the picker sheet that the menu item opened.
    View picker = LibraryFixture.sheet(act);
    // The picker fills its rows asynchronously, so the test clicks only once the playlist name is
    // on screen.
    LibraryFixture.waitFor(() -> LibraryFixture.texts(LibraryFixture.layout(picker)).contains("Road"));
    assertTrue(LibraryFixture.clickText(picker, "Road"));
    long road = dao().getPlaylistByName("Road").getId();
    // Adding runs after the click returns, so the test polls until both join rows exist. MANUAL
    // order is used here only for the count.
    LibraryFixture.waitFor(() -> dao().getSongListOfPlaylist(road, SongSort.MANUAL, true).size() == 2);
    List<String> titles = new ArrayList<>();
    // Read again in NAME ascending order, so the expected title order does not depend on insertion
    // order.
    for (Song song : dao().getSongListOfPlaylist(road, SongSort.NAME, true)) {
      titles.add(song.getTitle());
    }
    assertEquals(Arrays.asList("First", "Second"), titles);
  }

  @Test
  public void sheetCreatesANewPlaylistHoldingTheAlbum() throws Exception {
    LibraryFixture.addSong(11, "First", "Blue", "Amy", "Music");
    LibraryFixture.addSong(12, "Second", "Blue", "Amy", "Music");
    MainAct act = LibraryFixture.startMainAct();
    ListAlbumFragt tab = LibraryFixture.openTab(act, pages -> pages.getAlbumIndex(), ListAlbumFragt.class);
    RecyclerView list = LibraryFixture.list(tab, R.id.rv_albums_fragment, 1);

    list.getChildAt(0).findViewById(R.id.ib_item_album_more).performClick();
    assertTrue(LibraryFixture.clickText(LibraryFixture.sheet(act), act.getString(R.string.title_add_to_playlist)));
    View picker = LibraryFixture.sheet(act);
    // Waits until the picker has laid out its create button before clicking it.
    LibraryFixture.waitFor(() -> LibraryFixture.layout(picker).findViewById(R.id.layer_button_create) != null);
    picker.findViewById(R.id.layer_button_create).performClick();
    // One second of main-looper time lets the create dialog fragment be shown before it is looked
    // up by tag.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    View dialog = ((CommonDialogFragment) act.getSupportFragmentManager().findFragmentByTag(CommonDialogFragment.TAG))
        .getDialog().findViewById(android.R.id.content);
    // Every EditText in the dialog gets the new name. This assumes the dialog has one input field.
    for (View view : LibraryFixture.views(dialog)) {
      if (view instanceof EditText) {
        ((EditText) view).setText("Trip");
      }
    }
    // Confirms by clicking the view whose text matches that string resource.
    assertTrue(LibraryFixture.clickText(dialog, act.getString(2131886978)));
    // The first null check guards the second getPlaylistByName call. The wait ends only once the
    // playlist exists and holds both songs.
    LibraryFixture.waitFor(() -> dao().getPlaylistByName("Trip") != null
        && dao().getSongListOfPlaylist(dao().getPlaylistByName("Trip").getId(), SongSort.MANUAL, true).size() == 2);
  }

  /** The radio button in the sheet's row that shows the label. */
  private static RadioButton radio(View sheet, String label) {
    // Walks every view of the laid-out sheet, looking for the label.
    for (View view : LibraryFixture.views(LibraryFixture.layout(sheet))) {
      // RadioButton is itself a TextView, so it is excluded; otherwise the radio's own text could
      // match the label.
      if (view instanceof TextView && !(view instanceof RadioButton) && label.equals(((TextView) view).getText().toString())) {
        View row = view;
        // Climbs the parents until the ancestor contains an rd_btd_option view, which is taken to
        // be the row holding the label.
        while (row.findViewById(R.id.rd_btd_option) == null) {
          row = (View) row.getParent();
        }
        return row.findViewById(R.id.rd_btd_option);
      }
    }
    // If no view shows the label, the test fails with the label as its message.
    throw new AssertionError(label);
  }

  @Test
  public void sortSheetOpensWithTheStoredSortChecked() throws Exception {
    LibraryFixture.addSong(11, "First", "Blue", "Amy", "Music");
    MainAct act = LibraryFixture.startMainAct();
    // Preferences are set before the tab is opened, so the sort sheet opened from it should
    // reflect them.
    PreferenceHelper.setAlbumSort(act, AlbumSort.ARTIST);
    PreferenceHelper.setAlbumSortAscending(act, false);
    ListAlbumFragt tab = LibraryFixture.openTab(act, pages -> pages.getAlbumIndex(), ListAlbumFragt.class);
    // Waits for the single album row before tapping sort.
    LibraryFixture.list(tab, R.id.rv_albums_fragment, 1);

    tab.getView().findViewById(R.id.iv_sort).performClick();
    View sheet = LibraryFixture.sheet(act);
    assertTrue(radio(sheet, act.getString(R.string.artist)).isChecked());
    assertFalse(radio(sheet, act.getString(R.string.name)).isChecked());
    // Ascending was stored as false, so the descending option must be the checked one.
    assertTrue(radio(sheet, act.getString(R.string.option_sort_desc)).isChecked());
  }
}
