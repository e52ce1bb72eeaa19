/*
 * Tests the wallpaper effect screen, which blurs and fades an image into a custom theme file and
 * stores its settings. It uses native graphics so the preview and the saved bitmaps have real
 * sizes and pixels. Preview widths are polled because the effect is applied asynchronously. The
 * first test feeds a freshly cropped temp image and checks what accept writes, keeps and deletes.
 * The second test reopens a saved original with stored settings and checks that saving leaves the
 * original untouched.
 */
package com.search.music.ui.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ads.MusicUtils;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import app.theme.CustomTheme;

import com.jaygoo.widget.RangeSeekBar;
import com.search.music.R;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.services.music.ServiceTestSupport;
import com.search.music.ui.settings.SettingsTabTest;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityCustomWallpaperEffect2Test {

  private ActivityController<ActivityCustomWallpaperEffect2> screen;

  @Before
  public void setUp() {
    // Resets the click guards, so clicks in this test are not suppressed by state left over from
    // an earlier test.
    SettingsTabTest.resetClickGuards();
  }

  @After
  public void tearDown() {
    if (screen != null) {
      screen.destroy();
    }
  }

  /**
   * Returns -1 when no bitmap is shown yet. That never equals an expected width, so the await
   * keeps polling.
   */
  private static int shownWidth(ImageView image) {
    return image.getDrawable() instanceof BitmapDrawable
        ? ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() : -1;
  }

  /** The intent ManageThemeAct builds once the picked image is cropped into the temp file. */
  @Test
  public void pickedImageIsSavedBlurredAndFadedWithItsSettings() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    File picked = new File(MusicUtils.getCustomThemeTempPath());
    // A 40 by 80 image; its width shows the blur scaling in the checks below.
    Bitmap image = Bitmap.createBitmap(40, 80, Bitmap.Config.ARGB_8888);
    image.eraseColor(Color.RED);
    try (FileOutputStream out = new FileOutputStream(picked)) {
      image.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    // Both the output paths and the theme are keyed by this generated name.
    String name = new CustomTheme(51, true, 0).getCustomName();
    Intent intent = new Intent(app, ActivityCustomWallpaperEffect2.class)
        .putExtra("INPUT_FILE", picked.getAbsolutePath()).putExtra("OUT_FILE_NAME", name);
    screen = Robolectric.buildActivity(ActivityCustomWallpaperEffect2.class, intent).setup();
    ActivityCustomWallpaperEffect2 effect = screen.get();
    ImageView preview = effect.findViewById(R.id.img_bg);
    // blur 50 scales each side by 0.5 before blurring
    assertTrue(ServiceTestSupport.await(() -> shownWidth(preview) == 20));

    ((RangeSeekBar) effect.findViewById(R.id.sb_alpha)).setProgress(55);
    ((RangeSeekBar) effect.findViewById(R.id.sb_blur)).setProgress(90);
    // Blur 90 cuts the width to 4, matching a scale of (100 - blur)/100: 40 × 0.1 = 4, just as
    // blur 50 gave 40 × 0.5 = 20.
    assertTrue(ServiceTestSupport.await(() -> shownWidth(preview) == 4));
    effect.findViewById(R.id.bt_accept).performClick();

    Bitmap saved = BitmapFactory.decodeFile(MusicUtils.getCustomThemePath(name));
    assertNotNull(saved);
    assertEquals(4, saved.getWidth());
    // Alpha progress 55 yields pixel alpha 200, that is 255 - 55.
    assertEquals(200, Color.alpha(saved.getPixel(2, 4)));
    assertEquals(55, PreferenceHelper.getCustomThemeAlpha(app));
    assertEquals(90, PreferenceHelper.getCustomThemeBlur(app));
    // The unblurred original is kept for later edits, while the temp input is removed.
    assertTrue(new File(MusicUtils.getCustomThemeOriginalPath(name)).exists());
    assertFalse(picked.exists());
    assertEquals(Activity.RESULT_OK, shadowOf(effect).getResultCode());
    assertTrue(effect.isFinishing());
  }

  /** The intent ManageThemeAct builds to edit a saved custom wallpaper. */
  @Test
  public void editReopensTheOriginalWithTheSavedSettingsAndKeepsIt() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    String name = new CustomTheme(51, true, 0).getCustomName();
    MusicUtils.getCustomThemeTempPath();
    File original = new File(MusicUtils.getCustomThemeOriginalPath(name));
    Bitmap image = Bitmap.createBitmap(40, 80, Bitmap.Config.ARGB_8888);
    image.eraseColor(Color.RED);
    try (FileOutputStream out = new FileOutputStream(original)) {
      image.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    // These stored settings must be applied on open: blur 90 gives preview width 4, and alpha 55
    // gives 200/255.
    PreferenceHelper.setCustomThemeAlpha(app, 55);
    PreferenceHelper.setCustomThemeBlur(app, 90);
    Intent intent = new Intent(app, ActivityCustomWallpaperEffect2.class)
        .putExtra("INPUT_FILE_EDIT", 1).putExtra("OUT_FILE_NAME", name);
    screen = Robolectric.buildActivity(ActivityCustomWallpaperEffect2.class, intent).setup();
    ActivityCustomWallpaperEffect2 effect = screen.get();
    ImageView preview = effect.findViewById(R.id.img_bg);
    assertTrue(ServiceTestSupport.await(() -> shownWidth(preview) == 4));
    assertEquals(200 / 255f, preview.getAlpha(), 0.001f);

    effect.findViewById(R.id.bt_accept).performClick();
    assertEquals(4, BitmapFactory.decodeFile(MusicUtils.getCustomThemePath(name)).getWidth());
    // The original stays at full 40-pixel width; only the derived wallpaper is rewritten.
    assertEquals(40, BitmapFactory.decodeFile(original.getPath()).getWidth());
    assertEquals(Activity.RESULT_OK, shadowOf(effect).getResultCode());
  }
}
