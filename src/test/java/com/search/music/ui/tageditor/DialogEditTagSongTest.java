/*
 * Tests the tag editor dialog on a real audio file. A short WAV file is written under the app's
 * files directory and a matching song is stored in the DAO. The dialog is shown on a bare
 * AppCompatActivity, an edited field is entered and OK is tapped. The tests then poll until both
 * the library row and the file's own tag, read back through jaudiotagger, hold the trimmed value.
 */
package com.search.music.ui.tageditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import app.database.DatabaseManager;

import com.search.music.R;
import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.models.Song;
import com.search.music.ui.player.Playing;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogEditTagSongTest {

  /** A tenth of a second of 8 kHz 16-bit mono silence. */
  private static File wav(File file) throws Exception {
    // 1600 data bytes are 800 samples of 2 bytes each. At 8000 samples per second, that is 0.1 s.
    int data = 1600;
    try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
      out.writeBytes("RIFF");
      // The RIFF chunk size is the 36 header bytes that follow it plus the data, 36 + 1600 = 1636.
      // Every number in the header is written little-endian by reversing the bytes of
      // DataOutputStream's big-endian output.
      out.writeInt(Integer.reverseBytes(36 + data));
      out.writeBytes("WAVEfmt ");
      // Next come the fmt chunk size of 16, format 1 for PCM, and 1 channel.
      out.writeInt(Integer.reverseBytes(16));
      out.writeShort(Short.reverseBytes((short) 1));
      out.writeShort(Short.reverseBytes((short) 1));
      out.writeInt(Integer.reverseBytes(8000));
      // The byte rate is 8000 × 2 = 16000 and the block align is 2 bytes, for 16 bits per sample.
      out.writeInt(Integer.reverseBytes(16000));
      out.writeShort(Short.reverseBytes((short) 2));
      out.writeShort(Short.reverseBytes((short) 16));
      out.writeBytes("data");
      out.writeInt(Integer.reverseBytes(data));
      // An all-zero sample block gives silence.
      out.write(new byte[data]);
    }
    return file;
  }

  /** Stores Music/Tone.wav as song 51 with the given genre and opens the dialog on it, as the song menu does. */
  private static Dialog openOnTone(File file, String genre) throws Exception {
    GreenDAOHelper dao = DatabaseManager.getInstance().getGreenDAOHelper();
    // The stored song points at the WAV file's path with cursor id 51, which the tests use to read
    // the row back.
    Song stored = new Song(51, "Tone", 1, 2020, 100, file.getPath(), 1000L, 51, "Album", 51, "Artist");
    stored.setGenreName(genre);
    dao.saveSongs(new ArrayList<>(Arrays.asList(stored)));
    AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    // The dialog is built from the song as read back from the DAO, not from the object saved
    // above.
    DialogEditTagSong.newInstance(dao.getSongByCursorId(51)).show(host.getSupportFragmentManager(), "EditSongTag");
    shadowOf(Looper.getMainLooper()).idle();
    return ShadowDialog.getLatestDialog();
  }

  private static File tone() throws Exception {
    File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Music");
    // Each call rewrites the same file from scratch, so every test starts from an untagged WAV.
    folder.mkdirs();
    return wav(new File(folder, "Tone.wav"));
  }

  private static boolean tagHolds(File file, FieldKey key, String value) {
    try {
      Tag tag = AudioFileIO.read(file).getTag();
      // A missing tag or a read error counts as not yet written, so the polling in the tests keeps
      // retrying.
      return tag != null && value.equals(tag.getFirst(key));
    } catch (Exception e) {
      return false;
    }
  }

  @Test
  public void okWritesTheEditedTitleIntoTheFileAndTheLibrary() throws Exception {
    File file = tone();
    Dialog dialog = openOnTone(file, null);
    EditText title = dialog.findViewById(R.id.song_title);
    assertEquals("Tone", title.getText().toString());
    // The surrounding spaces must be trimmed: both the library and the file are expected to hold
    // "Evening Tone".
    title.setText(" Evening Tone ");
    dialog.findViewById(R.id.ok).performClick();
    shadowOf(Looper.getMainLooper()).idle();

    GreenDAOHelper dao = DatabaseManager.getInstance().getGreenDAOHelper();
    assertTrue(Playing.await(() -> "Evening Tone".equals(dao.getSongByCursorId(51).getTitle())));
    assertTrue(Playing.await(() -> tagHolds(file, FieldKey.TITLE, "Evening Tone")));
  }

  @Test
  public void okWritesTheEditedGenreIntoTheFileAndTheLibrary() throws Exception {
    File file = tone();
    Dialog dialog = openOnTone(file, "Pop");
    EditText genre = dialog.findViewById(R.id.genre);
    // The stored genre fills the field when the dialog opens.
    assertEquals("Pop", genre.getText().toString());
    // As with the title, " Jazz " must be saved without its spaces.
    genre.setText(" Jazz ");
    dialog.findViewById(R.id.ok).performClick();
    shadowOf(Looper.getMainLooper()).idle();

    GreenDAOHelper dao = DatabaseManager.getInstance().getGreenDAOHelper();
    assertTrue(Playing.await(() -> "Jazz".equals(dao.getSongByCursorId(51).getGenreName())));
    assertTrue(Playing.await(() -> tagHolds(file, FieldKey.GENRE, "Jazz")));
  }
}
