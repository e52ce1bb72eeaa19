/*
 * Checks that the 4x2 widget's settings dialog saves a chosen opacity and redraws the widget with
 * it. Before each test a MusicService is started and bound through ServiceTestSupport. The test
 * reads the opacity back from the pixels of the widget background. The only test creates a widget,
 * opens its settings dialog from the widget's own button, moves the overlay slider and confirms,
 * then checks the stored value, the dialog result and the redraw. After each test the dialog
 * activity is destroyed first and the service is unbound second.
 */
package com.search.music.pservices.appwidgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.SeekBar;

import app.widgetstate.WidgetBlurStore;

import com.search.music.R;
import com.search.music.data.models.WidgetBlur;
import com.search.music.services.music.MusicService;
import com.search.music.services.music.ServiceTestSupport;
import com.search.music.ui.settings.SettingsTabTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetSettingsTest {

  /**
   * Bound service for the test; unbind destroys it only if it is still MusicPlayer's current
   * service.
   */
  private ServiceController<MusicService> controller;
  /**
   * Stays null unless the test got far enough to build the dialog, which is why tearDown checks
   * it.
   */
  private ActivityController<Act_4x2_DialogBlurActivity> screen;

  @Before
  public void setUp() throws Exception {
    SettingsTabTest.resetClickGuards();
    // Registers the album-art Glide components before the service draws any image.
    ServiceTestSupport.registerGlideModule();
    // Returns only once the service is published to MusicPlayer and its saved queue is restored,
    // so the widget update runs against a ready service.
    controller = ServiceTestSupport.bindService();
  }

  @After
  public void tearDown() throws Exception {
    if (screen != null) {
      screen.destroy();
    }
    ServiceTestSupport.unbind(controller);
  }

  /**
   * Reads the alpha of the centre pixel of the background bitmap in the view that the shadow
   * manager inflated for this widget id.
   */
  private static int backgroundAlpha(AppWidgetManager manager, int id) {
    ImageView background = shadowOf(manager).getViewFor(id).findViewById(R.id.w_background);
    Bitmap bitmap = ((BitmapDrawable) background.getDrawable()).getBitmap();
    // The unsigned shift keeps only the top byte of the ARGB int. For example, 0xCC000000 >>> 24
    // is 204, where a signed shift would give -52.
    return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) >>> 24;
  }

  @Test
  public void savedOpacityIsStoredAndRedrawsTheWidget() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    AppWidgetManager manager = AppWidgetManager.getInstance(app);
    // The shadow manager inflates the default 4x2 layout and runs the provider's update for the
    // new id.
    int id = shadowOf(manager).createWidget(AppWidget_4x2.class, R.layout.app_widget_default_4x2);
    // Before any setting is saved, the background is drawn at alpha 128 of 255.
    assertTrue(ServiceTestSupport.await(() -> backgroundAlpha(manager, id) == 128));

    // The settings button's click is expected to start the dialog activity, which the shadow
    // application records instead of launching.
    shadowOf(manager).getViewFor(id).findViewById(R.id.w_button_settings).performClick();
    Intent intent = shadowOf(app).getNextStartedActivity();
    assertEquals(Act_4x2_DialogBlurActivity.class.getName(), intent.getComponent().getClassName());
    // The dialog is built from the recorded intent, so it receives whatever extras the widget put
    // there.
    screen = Robolectric.buildActivity(Act_4x2_DialogBlurActivity.class, intent).setup();
    Act_4x2_DialogBlurActivity settings = screen.get();

    ((SeekBar) settings.findViewById(R.id.sb_overlay)).setProgress(80);
    settings.findViewById(R.id.btn_ok).performClick();

    // The value is read back from the store for this widget id, not from the dialog.
    WidgetBlur stored = WidgetBlurStore.getInstance().getBlur(app, id);
    assertEquals(0.8f, stored.opacity, 0.001f);
    assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
    assertTrue(settings.isFinishing());
    // 0.8 of 255 is 204, so the redraw must use the new opacity.
    assertTrue(ServiceTestSupport.await(() -> backgroundAlpha(manager, id) == 204));
  }
}
