/*
 * Checks that getAlbumThumbsDir creates the thumbnail directory with a .nomedia marker file, and
 * that createThumbFile places new files in that same directory.
 */
package app.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlbumArtUtilsTest {

  @Test
  public void thumbsDirIsMadeOnceWithItsNoMediaMarker() {
    File dir = AlbumArtUtils.getAlbumThumbsDir();
    // A .nomedia file tells Android media scanners to skip the directory's images.
    assertTrue(new File(dir, ".nomedia").isFile());
    assertEquals(dir, AlbumArtUtils.createThumbFile().getParentFile());
  }
}
