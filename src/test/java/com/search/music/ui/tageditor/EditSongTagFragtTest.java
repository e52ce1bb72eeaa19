/*
 * Checks that the song-menu tag editor writes edited tags both into the audio file and into the
 * library row, then closes. A fixture song is backed by a small generated MP3, so jaudiotagger can
 * read it back. The test reaches the editor through the song's overflow menu in the songs tab,
 * edits three fields, and saves. It then polls the file until the new title appears before
 * checking the other fields.
 */
package com.search.music.ui.tageditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import app.database.DatabaseManager;

import com.search.music.R;
import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.models.Song;
import com.search.music.ui.LibraryFixture;
import com.search.music.ui.main.MainAct;
import com.search.music.ui.player.Playing;
import com.search.music.ui.songs.ListSongsFragt;
import com.search.music.utils.bottommenu.ui.CommonBottomMenuDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EditSongTagFragtTest {

  /** Twenty silent MPEG-1 layer III frames (128 kbps, 44.1 kHz): enough for jaudiotagger. */
  private static void mp3(File file) throws Exception {
    // Each frame is 417 bytes, with a header in its first three bytes and zeros after, so the
    // audio part is silent.
    try (FileOutputStream out = new FileOutputStream(file)) {
      for (int i = 0; i < 20; i++) {
        byte[] frame = new byte[417];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) 0x90;
        out.write(frame);
      }
    }
  }

  @Test
  public void songMenuEditorWritesTheTagsIntoTheFileAndTheLibrary() throws Exception {
    // The fixture registers the song and returns its file path. mp3 then fills that file with
    // frames the tag library can parse.
    File file = LibraryFixture.addSong(11, "Tone", "Blue", "Amy", "Music");
    mp3(file);
    MainAct act = LibraryFixture.startMainAct();
    ListSongsFragt tab = LibraryFixture.openTab(act, pages -> pages.getSongsIndex(), ListSongsFragt.class);
    RecyclerView list = LibraryFixture.list(tab, R.id.recyclerView, 1);

    list.getChildAt(0).findViewById(R.id.ib_item_song_more).performClick();
    // Lets the tap reach past the debounce and the bottom sheet finish showing before it is looked
    // up.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    CommonBottomMenuDialog sheet = LibraryFixture.fragment(act.getSupportFragmentManager(), CommonBottomMenuDialog.class);
    // clickText returns false when no view shows the text, so a missing menu entry fails here and
    // not later.
    assertTrue(LibraryFixture.clickText(sheet.getDialog().getWindow().getDecorView(), act.getString(R.string.menu_editor)));
    LibraryFixture.waitFor(() -> LibraryFixture.fragment(act.getSupportFragmentManager(), EditSongTagFragt.class) != null);
    View editor = LibraryFixture.fragment(act.getSupportFragmentManager(), EditSongTagFragt.class).getView();
    EditText title = editor.findViewById(R.id.ed_title);
    assertEquals("Tone", title.getText().toString());
    // Surrounding spaces are typed on purpose; the title is expected back trimmed, as "Evening
    // Tone".
    title.setText(" Evening Tone ");
    ((EditText) editor.findViewById(R.id.ed_artist)).setText("Amy Lee");
    ((EditText) editor.findViewById(R.id.ed_genre)).setText("");
    editor.findViewById(R.id.action_save).performClick();

    // The file is written last, after the library row.
    assertTrue(Playing.await(() -> {
      try {
        Tag tag = AudioFileIO.read(file).getTag();
        return tag != null && "Evening Tone".equals(tag.getFirst(FieldKey.TITLE));
      } catch (Exception e) {
        return false;
      }
    }));
    Tag tag = AudioFileIO.read(file).getTag();
    assertEquals("Amy Lee", tag.getFirst(FieldKey.ARTIST));
    // The album was not edited, so it keeps its fixture value.
    assertEquals("Blue", tag.getFirst(FieldKey.ALBUM));
    // A blank genre is stored as unknown.
    assertEquals("<unknown>", tag.getFirst(FieldKey.GENRE));
    GreenDAOHelper dao = DatabaseManager.getInstance().getGreenDAOHelper();
    // The row is looked up by the cursor id the fixture used, 11.
    Song stored = dao.getSongByCursorId(11);
    assertEquals("Evening Tone", stored.getTitle());
    assertEquals("Amy Lee", stored.getArtistName());
    // Saved: the editor closes.
    LibraryFixture.waitFor(() -> LibraryFixture.fragment(act.getSupportFragmentManager(), EditSongTagFragt.class) == null);
  }
}
