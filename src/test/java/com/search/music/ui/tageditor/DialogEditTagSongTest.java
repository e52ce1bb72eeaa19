package com.search.music.ui.tageditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
    int data = 1600;
    try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
      out.writeBytes("RIFF");
      out.writeInt(Integer.reverseBytes(36 + data));
      out.writeBytes("WAVEfmt ");
      out.writeInt(Integer.reverseBytes(16));
      out.writeShort(Short.reverseBytes((short) 1));
      out.writeShort(Short.reverseBytes((short) 1));
      out.writeInt(Integer.reverseBytes(8000));
      out.writeInt(Integer.reverseBytes(16000));
      out.writeShort(Short.reverseBytes((short) 2));
      out.writeShort(Short.reverseBytes((short) 16));
      out.writeBytes("data");
      out.writeInt(Integer.reverseBytes(data));
      out.write(new byte[data]);
    }
    return file;
  }

  @Test
  public void okWritesTheEditedTitleIntoTheFileAndTheLibrary() throws Exception {
    File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Music");
    folder.mkdirs();
    File file = wav(new File(folder, "Tone.wav"));
    GreenDAOHelper dao = DatabaseManager.getInstance().getGreenDAOHelper();
    dao.saveSongs(new ArrayList<>(Arrays.asList(new Song(51, "Tone", 1, 2020, 100, file.getPath(), 1000L, 51, "Album", 51, "Artist"))));
    Song song = dao.getSongByCursorId(51);

    // As the song menu opens it.
    AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    DialogEditTagSong.newInstance(song).show(host.getSupportFragmentManager(), "EditSongTag");
    shadowOf(Looper.getMainLooper()).idle();
    EditText title = ShadowDialog.getLatestDialog().findViewById(R.id.song_title);
    assertEquals("Tone", title.getText().toString());
    title.setText(" Evening Tone ");
    ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
    shadowOf(Looper.getMainLooper()).idle();

    assertTrue(Playing.await(() -> "Evening Tone".equals(dao.getSongByCursorId(51).getTitle())));
    assertTrue(Playing.await(() -> {
      try {
        Tag tag = AudioFileIO.read(file).getTag();
        return tag != null && "Evening Tone".equals(tag.getFirst(FieldKey.TITLE));
      } catch (Exception e) {
        return false;
      }
    }));
  }

  @Test
  public void okWritesTheEditedGenreIntoTheFileAndTheLibrary() throws Exception {
    File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Music");
    folder.mkdirs();
    File file = wav(new File(folder, "Tone.wav"));
    GreenDAOHelper dao = DatabaseManager.getInstance().getGreenDAOHelper();
    Song stored = new Song(51, "Tone", 1, 2020, 100, file.getPath(), 1000L, 51, "Album", 51, "Artist");
    stored.setGenreName("Pop");
    dao.saveSongs(new ArrayList<>(Arrays.asList(stored)));

    AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    DialogEditTagSong.newInstance(dao.getSongByCursorId(51)).show(host.getSupportFragmentManager(), "EditSongTag");
    shadowOf(Looper.getMainLooper()).idle();
    EditText genre = ShadowDialog.getLatestDialog().findViewById(R.id.genre);
    assertEquals("Pop", genre.getText().toString());
    genre.setText(" Jazz ");
    ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
    shadowOf(Looper.getMainLooper()).idle();

    assertTrue(Playing.await(() -> "Jazz".equals(dao.getSongByCursorId(51).getGenreName())));
    assertTrue(Playing.await(() -> {
      try {
        Tag tag = AudioFileIO.read(file).getTag();
        return tag != null && "Jazz".equals(tag.getFirst(FieldKey.GENRE));
      } catch (Exception e) {
        return false;
      }
    }));
  }
}
