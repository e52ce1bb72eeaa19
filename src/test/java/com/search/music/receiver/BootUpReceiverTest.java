/*
 * Sends the boot-completed broadcast and checks that it leads to MusicService being started with
 * the ".pause" action. Looper idling lets the receiver run, and the shadow application's record of
 * started services is then inspected.
 */
package com.search.music.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.search.music.services.music.MusicService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BootUpReceiverTest {

  @Test
  public void bootStartsTheServicePaused() {
    Application app = RuntimeEnvironment.getApplication();
    app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
    // Registered receivers run only when the main looper is idled.
    shadowOf(Looper.getMainLooper()).idle();
    // The shadow records the start but does not run the service.
    Intent started = shadowOf(app).getNextStartedService();
    assertEquals(MusicService.class.getName(), started.getComponent().getClassName());
    assertEquals(".pause", started.getAction());
  }
}
