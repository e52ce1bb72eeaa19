/*
 * Drives the audio cutter screen end to end: each test writes a small audio file, opens
 * ActivityEditAudio, moves a marker with key presses, saves through the file dialog and reads back
 * the bytes written to public storage. The first test reaches the screen from the song list's menu
 * in MainAct and checks that an MP3 cut keeps whole frames. The second opens a WAV file directly,
 * checks that its RIFF and data sizes are rewritten, and then checks that a song file without
 * audio closes the screen with an error toast.
 */
package com.search.music.ui.editor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.search.music.R;
import com.search.music.ui.LibraryFixture;
import com.search.music.ui.main.MainAct;
import com.search.music.ui.songs.ListSongsFragt;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivityEditAudioTest {

  /** MPEG-1 layer III, 128 kbit/s, 44.1 kHz: 417-byte frames of 1152 samples (26.1 ms). */
  private static final int FRAME = 417;

  /**
   * setup() takes the screen through create, start and resume, so its views and markers exist
   * before the tests touch them.
   */
  private static ActivityEditAudio open(Intent intent) {
    return Robolectric.buildActivity(ActivityEditAudio.class, intent).setup().get();
  }

  /** Saves through FileSaveDialog as the given type; returns once the screen has finished. */
  private static void save(ActivityEditAudio act, int type) {
    // The spinner index picks the target folder and name suffix: in these tests 3 writes "<title>
    // Ringtone" into Ringtones and 0 writes "<title> Music" into Music.
    act.findViewById(R.id.btnSave).performClick();
    android.app.Dialog dialog = ShadowDialog.getLatestDialog();
    ((android.widget.Spinner) dialog.findViewById(R.id.mTypeSpinner)).setSelection(type);
    dialog.findViewById(R.id.btn_ok).performClick();
    // Callers read the output file right after this returns, so the wait must come before any
    // check on the result code or the file.
    LibraryFixture.waitFor(act::isFinishing);
  }

  @Test
  public void songMenuCutKeepsTheFramesBetweenTheMarkers() throws Exception {
    File song = LibraryFixture.addSong(11, "Walk", "Blue", "Amy", "Music");
    // Each frame is zero apart from its three header bytes, so all 100 frames are identical and
    // any kept frame can be compared with this array.
    byte[] frame = new byte[FRAME];
    frame[0] = (byte) 0xFF;
    frame[1] = (byte) 0xFB;
    frame[2] = (byte) 0x90;
    try (FileOutputStream out = new FileOutputStream(song)) {
      // A 14-byte ID3 tag comes before the 100 frames; the final check that the cut starts with a
      // frame shows the tag is not copied into the cut.
      out.write(new byte[] {'I', 'D', '3', 3, 0, 0, 0, 0, 0, 4, 1, 2, 3, 4});
      for (int i = 0; i < 100; i++) {
        out.write(frame);
      }
    }
    MainAct main = LibraryFixture.startMainAct();
    ListSongsFragt tab = LibraryFixture.openTab(main, pages -> pages.getSongsIndex(), ListSongsFragt.class);
    RecyclerView list = LibraryFixture.list(tab, R.id.recyclerView, 1);
    list.getChildAt(0).findViewById(R.id.ib_item_song_more).performClick();
    assertTrue(LibraryFixture.clickText(LibraryFixture.sheet(main), main.getString(R.string.edit_audio)));
    ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
    // The song menu starts the editor for a result with request code 1234, and the intent it built
    // is then used to open the screen.
    assertEquals(1234, started.requestCode);

    ActivityEditAudio act = open(started.intent);
    assertTrue(LibraryFixture.texts(act.findViewById(R.id.main_content)).contains(act.getString(R.string.edit_audio_guide)));
    // 100 frames of 26.1 ms last 2.61 s, which the end label shows as 00:02.
    assertEquals("00:02", ((android.widget.TextView) act.findViewById(R.id.tvEndTime)).getText().toString());
    MarkerView start = act.findViewById(R.id.startMarker);
    // Two presses of a held key move the start 100 ms each: frames from 209 ms on stay.
    start.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
    start.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
    save(act, 3);

    assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
    File cut = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES), "Walk Ringtone.mp3");
    byte[] bytes = Files.readAllBytes(cut.toPath());
    // The start sits at 200 ms and frame 8 begins at 8 × 26.1 = 208.9 ms, so frames 8 to 99
    // remain: 92 × 417 bytes, with the end marker untouched.
    assertEquals(92 * FRAME, bytes.length);
    assertArrayEquals(frame, Arrays.copyOf(bytes, FRAME));
  }

  @Test
  public void wavCutRewritesTheSizesAndAFileWithoutAudioIsRefused() throws Exception {
    File folder = LibraryFixture.addSong(12, "Tone", "Blue", "Amy", "Music").getParentFile();
    File wav = new File(folder, "Tone.wav");
    // One second of 8 kHz 16-bit mono: 16,000 bytes of samples.
    ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
    // The 44-byte header follows the usual PCM WAV layout: RIFF size 36 plus the data, a 16-byte
    // fmt chunk for mono at 8000 Hz, 16000 bytes per second, block align 2 and 16 bits, then the
    // data size.
    header.put("RIFF".getBytes()).putInt(36 + 16000).put("WAVEfmt ".getBytes()).putInt(16)
        .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
        .put("data".getBytes()).putInt(16000);
    try (FileOutputStream out = new FileOutputStream(wav)) {
      out.write(header.array());
      out.write(new byte[16000]);
    }
    ActivityEditAudio act = open(new Intent(Intent.ACTION_EDIT, Uri.parse(wav.getPath())));
    MarkerView end = act.findViewById(R.id.endMarker);
    // One press moves the end 100 ms back; at 16000 bytes per second that drops 1600 bytes,
    // leaving 14400 bytes of samples.
    end.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
    save(act, 0);
    byte[] cut = Files.readAllBytes(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC),
        "Tone Music.wav").toPath());
    ByteBuffer sizes = ByteBuffer.wrap(cut).order(ByteOrder.LITTLE_ENDIAN);
    assertEquals(44 + 14400, cut.length);
    // Offset 4 holds the RIFF size and offset 40 the data size; both must match the shortened
    // data, not the source's 16000.
    assertEquals(36 + 14400, sizes.getInt(4));
    assertEquals(14400, sizes.getInt(40));

    // Tone.mp3 is the song file addSong created, which this test never fills with frames, so
    // opening it must fail.
    ActivityEditAudio refused = open(new Intent(Intent.ACTION_EDIT, Uri.parse(new File(folder, "Tone.mp3").getPath())));
    assertTrue(refused.isFinishing());
    assertEquals(act.getString(R.string.error_open_file), ShadowToast.getTextOfLatestToast());
  }
}
