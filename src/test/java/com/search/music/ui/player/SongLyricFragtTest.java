/*
 * Checks the player's lyrics page. One test stores a lyric for a queued song, opens the lyrics
 * tab, reads the lyric back and saves an edited one through the editor dialog. The other reaches
 * the player from the launcher, opens the style dialog and checks that a colour swatch recolours
 * the lyric text. Both tap the lyrics tab only after the pager has built its pages.
 */
package com.search.music.ui.player;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.database.DatabaseManager;

import com.search.music.R;
import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.models.Lyric;
import com.search.music.data.models.Song;
import com.search.music.ui.LibraryFixture;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SongLyricFragtTest {

  /**
   * Releases the service and main activity held in Playing's static fields after each test.
   */
  @After
  public void tearDown() {
    Playing.stop();
  }

  @Test
  public void lyricsPageShowsTheStoredLyricAndTheEditorSavesANewOne() throws Exception {
    // queue returns the songs as reloaded from the database, so this song carries the stored id
    // and key used for the lyric.
    Song song = Playing.queue("Harbor Song").get(0);
    GreenDAOHelper dao = DatabaseManager.getInstance().getGreenDAOHelper();
    // The lyric is keyed by the song's key mapping together with its id as a string, the same pair
    // used to read it back at the end.
    dao.saveLyric(new Lyric(song.getKeyMapping(), "First line", String.valueOf(song.getId())));

    Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
    CreativePlayingAct.launch(caller);
    CreativePlayingAct act = Robolectric.buildActivity(CreativePlayingAct.class, shadowOf(caller).getNextStartedActivity()).setup().get();
    // The tab switches pages once the pager holds all three.
    assertTrue(Playing.await(() -> ((ViewGroup) act.findViewById(R.id.pager_player)).getChildCount() > 2));
    act.findViewById(R.id.tab_lyrics).performClick();
    assertTrue(Playing.await(() -> act.findViewById(R.id.tv_lyrics_detail) != null
        && "First line".contentEquals(((TextView) act.findViewById(R.id.tv_lyrics_detail)).getText())));

    // The editor dialog fills its field with the stored lyric, possibly after showing, hence the
    // wait on the editor's text.
    act.findViewById(R.id.btLyricEditTop).performClick();
    assertTrue(Playing.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
    Dialog dialog = ShadowDialog.getLatestDialog();
    EditText editor = dialog.findViewById(R.id.edLyricContent);
    assertTrue(Playing.await(() -> "First line".contentEquals(editor.getText())));
    // The surrounding spaces are typed on purpose: the stored value is expected trimmed to "New
    // words".
    editor.setText("  New words ");
    ((com.afollestad.materialdialogs.MaterialDialog) dialog)
        .getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
    // Reads the lyric back with the same key pair to confirm that the save reached the database.
    assertTrue(Playing.await(() -> "New words".equals(dao.getLyricBySong(song.getKeyMapping(), String.valueOf(song.getId())).getLyric())));
  }

  @Test
  public void aColourSwatchInTheStyleDialogColoursTheLyrics() throws Exception {
    CreativePlayingAct act = Playing.fromLauncher("Harbor Song");
    assertTrue(Playing.await(() -> ((ViewGroup) act.findViewById(R.id.pager_player)).getChildCount() > 2));
    act.findViewById(R.id.tab_lyrics).performClick();
    // The style button belongs to the lyrics page, so the page's view must exist before it is
    // clicked.
    assertTrue(Playing.await(() -> act.findViewById(R.id.iv_size_setting) != null));
    act.findViewById(R.id.iv_size_setting).performClick();
    assertTrue(Playing.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
    View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
    // The second swatch of the first row is orange.
    ((ViewGroup) root.findViewById(R.id.ll_color_1)).getChildAt(1).performClick();
    // Saves through the dialog's visible save text rather than a view id.
    assertTrue(LibraryFixture.clickText(root, act.getString(R.string.dlg_save)));
    TextView lyrics = act.findViewById(R.id.tv_lyrics_detail);
    // 0xFFE58422 is compared as an opaque ARGB int against the text view's current colour.
    assertTrue(Playing.await(() -> lyrics.getCurrentTextColor() == 0xFFE58422));
  }
}
