/*
 * Checks that the sleep-timer row in settings arms the timer inside MusicService. The test creates
 * the service itself and hands its binder to Robolectric, so that MusicPlayer's bind from the main
 * activity connects to this instance. Then it taps the row, picks an option in the MaterialDialog
 * and confirms. Finally it checks the service's timer end against the clock and the stored menu
 * value.
 */
package com.search.music.ui.settings.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.services.music.MusicPlayer;
import com.search.music.services.music.MusicService;
import com.search.music.ui.main.MainAct;
import com.search.music.ui.settings.SettingsTabTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SleepTimerViewTest {

  private ServiceController<MusicService> controller;

  @After
  public void tearDown() {
    // The service is destroyed only when the test built it and MusicPlayer still holds a bound
    // service.
    if (controller != null && MusicPlayer.service != null) {
      controller.destroy();
    }
  }

  @Test
  public void settingsRowStartsTheServiceSleepTimer() {
    Application app = RuntimeEnvironment.getApplication();
    controller = Robolectric.buildService(MusicService.class);
    // Any bindService call for MusicService in this test receives the binder of the service
    // created here.
    shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicService.class),
        controller.create().get().onBind(new Intent(app, MusicService.class)));
    // On Android an unbind sends no onServiceDisconnected; MusicPlayer unbinds right after connecting.
    shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
    MainAct main = SettingsTabTest.startMainOnSettings();
    // The activity's startup must have bound MusicPlayer to exactly this instance.
    assertEquals(controller.get(), MusicPlayer.service);

    main.findViewById(2131362693).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
    ((RadioButton) dialog.findViewById(2131362882)).setChecked(true);
    // The clock is read just before confirming, so the timer end can be bounded on both sides.
    long before = System.currentTimeMillis();
    dialog.getActionButton(DialogAction.POSITIVE).performClick();

    long end = controller.get().getSleepTimerEnd();
    // 30 × 60000 ms is 1,800,000 ms. The end must fall between before + 1,800,000 and now +
    // 1,800,000, which allows for any time that passed during the click.
    assertTrue(end >= before + 30 * 60000L && end <= System.currentTimeMillis() + 30 * 60000L);
    assertEquals(30, PreferenceHelper.getTimerMenu(app));
  }
}
