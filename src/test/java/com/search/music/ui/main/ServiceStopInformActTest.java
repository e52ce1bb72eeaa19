/*
 * Checks that destroying MusicService under a running MainAct makes MainAct start
 * ServiceStopInformAct, whose notice shows and whose button finishes it.
 */
package com.search.music.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.search.music.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ServiceStopInformActTest {

  private ActivityController<MainAct> controller;

  @After
  public void finish() {
    Launch.finish(controller);
  }

  @Test
  public void serviceDyingUnderTheMainScreenShowsTheNoticeWhichClosesOnOk() throws Exception {
    Launch.grantStorage();
    controller = Launch.mainAct();
    // Activities started during launch are cleared so the next one read is whatever follows the
    // service's end.
    shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    // The system ends the service while the main screen is in front.
    Launch.service.destroy();
    Launch.idle();
    // Read from MainAct's own shadow, since MainAct is the activity expected to start the notice.
    Intent notice = shadowOf(controller.get()).getNextStartedActivity();
    assertEquals(ServiceStopInformAct.class.getName(), notice.getComponent().getClassName());

    ActivityController<ServiceStopInformAct> shown = Robolectric.buildActivity(ServiceStopInformAct.class, notice).setup();
    assertTrue(shown.get().findViewById(R.id.container).isShown());
    // The click alone must finish the notice activity, checked right after.
    shown.get().findViewById(R.id.tv_recreate).performClick();
    assertTrue(shown.get().isFinishing());
    shown.pause().stop().destroy();
  }
}
