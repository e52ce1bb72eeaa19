package com.search.music.services.float_player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.search.music.ui.OpenWithPlayerAct;
import com.search.music.ui.main.Launch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class NorlaLioServiceTest {

  private ActivityController<OpenWithPlayerAct> activity;
  private ServiceController<NorlaLioService> service;

  @After
  public void tearDown() throws Exception {
    if (activity != null) {
      activity.pause().stop().destroy();
    }
    if (service != null) {
      service.destroy();
    }
    // The player's threads end after the release they queue, so none reaches into the next test.
    Launch.await(() -> Thread.getAllStackTraces().keySet().stream()
        .noneMatch(t -> t.getName().equals("FPlaybackThread") || t.getName().startsWith("FRelease")));
  }

  @Test
  public void floatPlayerShowsItsControlsAndTheirPauseActsOnThePlayer() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    Launch.grantStorage();
    Launch.song(11, "Morning Walk", "Ann Lee");
    service = Robolectric.buildService(NorlaLioService.class);
    Intent bindIntent = new Intent(app, NorlaLioService.class);
    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bindIntent,
        new ComponentName(app, NorlaLioService.class), service.create().get().onBind(bindIntent));

    // Another app opens an audio file with the float player: it starts and binds the service.
    Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("content://media/external/audio/media/11"), "audio/mpeg")
        .setClass(app, OpenWithPlayerAct.class);
    activity = Robolectric.buildActivity(OpenWithPlayerAct.class, view).setup();
    Intent start = shadowOf(app).getNextStartedService();
    assertEquals(".init_service", start.getAction());
    service.withIntent(start).startCommand(0, 1);
    NorlaLioService player = service.get();
    assertTrue(Launch.await(() -> player.isPlaying2()));

    // The foreground notification carries the song and the rewind, play/pause and stop controls.
    assertTrue(Launch.await(() -> {
      Notification shown = shadowOf(player).getLastForegroundNotification();
      return shown != null && shown.actions != null && "Morning Walk".equals(shown.extras.getString(Notification.EXTRA_TITLE));
    }));
    Notification shown = shadowOf(player).getLastForegroundNotification();
    assertEquals(3, shown.actions.length);
    Intent toggle = shadowOf(shown.actions[1].actionIntent).getSavedIntent();
    service.withIntent(toggle).startCommand(0, 2);
    assertTrue(Launch.await(() -> !player.isPlaying2()));
  }
}
