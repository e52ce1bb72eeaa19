/*
 * Tests the song-cover editor under Robolectric with native graphics, so bitmaps hold real pixels
 * that can be decoded and checked. Each test saves one song through the shared DAO, starts the
 * editor with that song's id, and replays the user's taps. It then checks the song row and the
 * cover file at the path MusicUtils derives from the id. The first test runs the whole chain:
 * privacy dialog, picker result, crop activity, then save. The second test seeds a custom cover
 * and reverts it. The controller field keeps the running editor so the @After hook can shut it
 * down.
 */
package com.search.music.ui.tageditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import ads.MusicUtils;

import app.database.DatabaseManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.search.music.R;
import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.models.Song;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditImgCoverActTest {

  /**
   * Set only by start, so it stays null when a test fails before the editor opens; finish checks
   * for that.
   */
  private ActivityController<EditImgCoverAct> controller;

  @After
  public void finish() {
    if (controller != null) {
      // Takes the editor back down through its lifecycle in order, so no resumed activity is left
      // behind for the next test.
      controller.pause().stop().destroy();
    }
  }

  /**
   * Searches the view tree depth first for the first Button whose label exactly equals text, and
   * returns null if there is none. The tests use it to reach the crop screen's OK button by its
   * label.
   */
  private static Button button(View view, String text) {
    // contentEquals compares characters, so a label held as a styled CharSequence still matches a
    // plain String.
    if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
      return (Button) view;
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        Button found = button(((ViewGroup) view).getChildAt(i), text);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  /** A song in the library; returns its id. */
  private static long storedSong() {
    GreenDAOHelper dao = DatabaseManager.getInstance().getGreenDAOHelper();
    // The song is saved with cursor id 51. The library id read back below can differ from 51, so
    // the tests pass that returned id around.
    dao.saveSongs(new ArrayList<>(Arrays.asList(new Song(51, "Tone", 1, 2020, 100, "/x/Tone.mp3", 1000L, 51, "Album", 51, "Artist"))));
    return dao.getSongByCursorId(51).getId();
  }

  /** The editor as the song menu's "change cover" starts it. */
  private EditImgCoverAct start(long id) {
    // The extra key must match the one the editor reads, or it opens with no song.
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditImgCoverAct.class).putExtra("LONG_SONG_ID_KEY", id);
    controller = Robolectric.buildActivity(EditImgCoverAct.class, intent).setup();
    // The user taps a while after the screen shows (taps are debounced from time zero).
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    return controller.get();
  }

  @Test
  public void pickedPhotoIsCroppedSquareAndSavedAsTheSongCover() throws Exception {
    // The photo is 300 by 200, deliberately not square, so the crop must cut it down before it is
    // saved.
    File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png");
    Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
    photo.eraseColor(Color.RED);
    try (FileOutputStream out = new FileOutputStream(picture)) {
      photo.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    long id = storedSong();
    EditImgCoverAct act = start(id);
    act.findViewById(R.id.tv_use_phone_photo).performClick();
    // The first pick asks to accept the privacy policy; proceeding opens the picker.
    ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    IntentForResult pick = shadowOf(act).getNextStartedActivityForResult();
    // Hands the picker's result back under its own request intent, with the file URI as data, as a
    // gallery app would.
    shadowOf(act).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

    // Accepting the picked image makes the editor launch the cropper next, which the assertion
    // below confirms.
    IntentForResult crop = shadowOf(act).getNextStartedActivityForResult();
    assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
    // Runs the real crop activity on that intent; pressing its OK button stores its result code
    // and output intent on the shadow.
    UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
    button(cropper.getWindow().getDecorView(), cropper.getString(android.R.string.ok)).performClick();
    // Forwards whatever the cropper returned to the editor, exactly as the platform would deliver
    // it.
    shadowOf(act).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    shadowOf(act).clickMenuItem(R.id.action_save_lyrics);
    // Drains work the save posted to the main looper, so the database row and file exist before
    // they are read.
    shadowOf(Looper.getMainLooper()).idle();

    Song stored = DatabaseManager.getInstance().getGreenDAOHelper().getSong(id);
    assertTrue(stored.getCphoto());
    assertEquals(String.valueOf(id), stored.getPhotoName());
    Bitmap cover = BitmapFactory.decodeFile(MusicUtils.getCoverPhotoPath(String.valueOf(id)));
    // Cropping the 300 by 200 photo to a square keeps the shorter side: 200 by 200.
    assertEquals(200, cover.getWidth());
    assertEquals(200, cover.getHeight());
    // Stored as JPEG: red within the compression's error.
    int pixel = cover.getPixel(100, 100);
    assertTrue(Color.red(pixel) > 240 && Color.green(pixel) < 16 && Color.blue(pixel) < 16);
  }

  @Test
  public void revertDeletesTheCustomCoverAndClearsTheSongsFlag() throws Exception {
    long id = storedSong();
    GreenDAOHelper dao = DatabaseManager.getInstance().getGreenDAOHelper();
    // Seeds the state a finished save leaves: flag set and photo name equal to the song id.
    dao.updateCphotoSong(id, 51, true, String.valueOf(id));
    File custom = new File(MusicUtils.getCoverPhotoPath(String.valueOf(id)));
    try (FileOutputStream out = new FileOutputStream(custom)) {
      // Writes 16 zero bytes. The content is never decoded; only the file's existence is checked
      // afterwards.
      out.write(new byte[16]);
    }

    EditImgCoverAct act = start(id);
    act.findViewById(R.id.tv_revert_default).performClick();
    shadowOf(act).clickMenuItem(R.id.action_save_lyrics);
    shadowOf(Looper.getMainLooper()).idle();

    // Revert followed by save must remove the file as well as clear both fields of the row.
    assertFalse(custom.exists());
    assertFalse(dao.getSong(id).getCphoto());
    assertNull(dao.getSong(id).getPhotoName());
  }
}
