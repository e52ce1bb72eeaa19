/*
 * Checks that a screen-on broadcast starts LockScreenPlayerService only after the
 * play-on-lockscreen preference is set. Before sending anything, the test grants the overlay
 * permission and binds MusicService through ServiceTestSupport. LockScreenHelper.start registers
 * the receiver, and ACTION_SCREEN_ON is sent once before and once after the preference change.
 * After each broadcast the main looper is drained so the receiver runs before the started-service
 * queue is read. tearDown disables the helper and unbinds the service so no receiver or binding
 * carries into the next test.
 */
package com.search.music.ui.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.services.music.MusicService;
import com.search.music.services.music.ServiceTestSupport;

import lockscreen.LockScreenHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

  private ServiceController<MusicService> controller;

  @After
  public void tearDown() throws Exception {
    // JUnit runs @After even when the test fails, so the receiver registered by
    // LockScreenHelper.start is always disabled here.
    LockScreenHelper.disable(RuntimeEnvironment.getApplication());
    ServiceTestSupport.unbind(controller);
  }

  @Test
  public void screenOnShowsTheLockScreenPlayerWhenTheSettingIsOn() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    ServiceTestSupport.registerGlideModule();
    controller = ServiceTestSupport.bindService();
    // Granted before either broadcast, so the two broadcasts differ only in the preference.
    ShadowSettings.setCanDrawOverlays(true);

    // Setting off: the screen turning on shows nothing.
    LockScreenHelper.start(app);
    app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
    // Broadcast receivers run on the main looper, so it is idled before asking whether any service
    // was started.
    shadowOf(Looper.getMainLooper()).idle();
    assertNull(shadowOf(app).getNextStartedService());

    PreferenceHelper.setPlayOnLockscreen(app, true);
    app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
    shadowOf(Looper.getMainLooper()).idle();
    Intent started = shadowOf(app).getNextStartedService();
    assertEquals(LockScreenPlayerService.class.getName(), started.getComponent().getClassName());

    // The intent the receiver started is fed to a real service instance, created and sent one
    // start command.
    ServiceController<LockScreenPlayerService> lockScreen =
        Robolectric.buildService(LockScreenPlayerService.class, started).create().startCommand(0, 1);
    // False means onStartCommand kept the service running rather than stopping it straight away.
    assertFalse(shadowOf(lockScreen.get()).isStoppedBySelf());
    lockScreen.destroy();
  }
}
