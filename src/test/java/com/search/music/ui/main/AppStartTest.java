/*
 * Launches MainAct through Launch as the launcher does, after granting storage and adding two
 * songs to the fake MediaStore. It then checks that the service is ready, the player controls and
 * tabs show, the pager opens on the songs page, and both titles appear. Finally the decor view is
 * drawn into an ARGB_8888 bitmap and saved as a PNG, and Launch.finish ends the activity and
 * service and clears the store.
 */
package com.search.music.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.search.music.R;
import com.search.music.services.music.MusicPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import ui.MainPagerAdapter;

/** The README's start command: the launcher screen, drawn to a PNG. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {

  @Test
  public void launcherShowsTabsAndSongsTabListsMediaStoreSongs() throws Exception {
    Launch.grantStorage();
    Launch.song(11, "Morning Walk", "Ann Lee");
    Launch.song(12, "Night Drive", "Bob Ray");

    ActivityController<MainAct> controller = Launch.mainAct();
    MainAct act = controller.get();
    assertTrue(MusicPlayer.isServiceReady());
    assertTrue(act.findViewById(R.id.fl_player_controls).isShown());
    View decor = act.getWindow().getDecorView();

    ViewPager pager = act.findViewById(R.id.id_vp_main);
    MainPagerAdapter adapter = (MainPagerAdapter) pager.getAdapter();
    assertNotNull(adapter);
    assertTrue(adapter.getCount() > 1);
    assertEquals(adapter.getSongsIndex(), pager.getCurrentItem());
    View tabs = act.findViewById(R.id.id_tl_tabs);
    assertTrue(tabs.isShown());
    // The tab label is taken from the adapter rather than written out, so the check follows
    // whatever title the adapter gives the songs page.
    TextView songsTab = Launch.findText(tabs, String.valueOf(adapter.getPageTitle(adapter.getSongsIndex())));
    assertNotNull(songsTab);

    // Songs are listed off the main thread, so these calls wait up to a minute of wall time in
    // Launch.await instead of asserting at once.
    assertTrue(Launch.waitForText(decor, "Morning Walk"));
    assertTrue(Launch.waitForText(decor, "Night Drive"));

    Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
    decor.draw(new Canvas(bitmap));
    // A start.png system property overrides the output path; without it the file goes into the
    // folder buildDir finds.
    File png = new File(System.getProperty("start.png", new File(buildDir(), "start.png").getPath()));
    // getAbsoluteFile comes first because a bare relative name such as start.png has no parent,
    // and getParentFile would return null.
    png.getAbsoluteFile().getParentFile().mkdirs();
    try (FileOutputStream out = new FileOutputStream(png)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("Screen: " + png.getAbsolutePath());
    Launch.finish(controller);
  }

  /** The build folder: the one that holds test-classes (where Robolectric's test config is). */
  private static File buildDir() throws Exception {
    URL config = ClassLoader.getSystemResource("com/android/tools/test_config.properties");
    // Falls back to user.dir/target when the config is absent or not a plain file on disk, such as
    // inside a jar, where toURI would not give a File.
    if (config == null || !"file".equals(config.getProtocol())) {
      return new File(System.getProperty("user.dir"), "target");
    }
    // Five parents up from test_config.properties: tools, android and com take three, the fourth
    // is the classpath root holding them, and the fifth is the build folder.
    return new File(config.toURI()).getParentFile().getParentFile().getParentFile().getParentFile().getParentFile();
  }
}
