/*
 * Opens a song through OpenWithPlayerAct so that NorlaLioService starts and plays it. It then
 * checks the service's notification controls and its reaction to an audio-focus duck. Both tests
 * share openWithFloatPlayer, which wires the bound binder, builds the activity, and delivers the
 * start command the activity asked for. tearDown tears the activity down before the service,
 * clears the fake MediaStore, and waits for the player threads to end.
 */
package com.search.music.services.float_player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;

import com.search.music.data.FakeMediaStore;
import com.search.music.data.local.preference.PreferenceHelper;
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

import java.lang.reflect.Field;

import mediaplayer.MediaPlayerWrapper;

@RunWith(RobolectricTestRunner.class)
public class NorlaLioServiceTest {

  /**
   * Set by openWithFloatPlayer, so it is null if a test failed before the activity was built.
   */
  private ActivityController<OpenWithPlayerAct> activity;
  private ServiceController<NorlaLioService> service;

  @After
  public void tearDown() throws Exception {
    if (activity != null) {
      // Goes through pause and stop before destroy, following the lifecycle order.
      activity.pause().stop().destroy();
    }
    if (service != null) {
      service.destroy();
    }
    // Each test adds its own song row, backed by a file in that test's storage.
    FakeMediaStore.clear();
    // The player's threads end after the release they queue, so none reaches into the next test.
    Launch.await(() -> Thread.getAllStackTraces().keySet().stream()
        .noneMatch(t -> t.getName().equals("FPlaybackThread") || t.getName().startsWith("FRelease")));
  }

  /**
   * Another app opens the song "Morning Walk" with the float player: it starts and binds the
   * service, which plays.
   */
  private NorlaLioService openWithFloatPlayer() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    // The activity reads the song from storage, so the permission is granted before the row is
    // added.
    Launch.grantStorage();
    Launch.song(11, "Morning Walk", "Ann Lee");
    service = Robolectric.buildService(NorlaLioService.class);
    Intent bindIntent = new Intent(app, NorlaLioService.class);
    // Maps the intent to the created service's own binder, so a bindService call for this class
    // reaches that instance.
    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bindIntent,
        new ComponentName(app, NorlaLioService.class), service.create().get().onBind(bindIntent));

    // The id 11 at the end of the URI matches the song row added above.
    Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("content://media/external/audio/media/11"), "audio/mpeg")
        .setClass(app, OpenWithPlayerAct.class);
    activity = Robolectric.buildActivity(OpenWithPlayerAct.class, view).setup();
    // The activity's start of the service is only recorded, so the test takes it and delivers it
    // below.
    Intent start = shadowOf(app).getNextStartedService();
    assertEquals(".init_service", start.getAction());
    // startId 1 is the first start; the pause toggle in the first test later uses 2.
    service.withIntent(start).startCommand(0, 1);
    NorlaLioService player = service.get();
    // Playback begins on the service's own threads, so the check is polled rather than asserted
    // once.
    assertTrue(Launch.await(() -> player.isPlaying2()));
    return player;
  }

  @Test
  public void floatPlayerShowsItsControlsAndTheirPauseActsOnThePlayer() throws Exception {
    NorlaLioService player = openWithFloatPlayer();

    // The foreground notification carries the song and the rewind, play/pause and stop controls.
    assertTrue(Launch.await(() -> {
      Notification shown = shadowOf(player).getLastForegroundNotification();
      return shown != null && shown.actions != null && "Morning Walk".equals(shown.extras.getString(Notification.EXTRA_TITLE));
    }));
    Notification shown = shadowOf(player).getLastForegroundNotification();
    assertEquals(3, shown.actions.length);
    // Index 1 is the middle action, play/pause in the order described above; its saved intent is
    // replayed as a start command.
    Intent toggle = shadowOf(shown.actions[1].actionIntent).getSavedIntent();
    service.withIntent(toggle).startCommand(0, 2);
    assertTrue(Launch.await(() -> !player.isPlaying2()));
  }

  @Test
  public void duckingWithFadeOnLowersTheVolumeAndKeepsTheSpeed() throws Exception {
    // Set before the player opens the song.
    PreferenceHelper.setFadeVolume(RuntimeEnvironment.getApplication(), true);
    NorlaLioService player = openWithFloatPlayer();

    // Another app asks to duck: the fade goes down to 0.2 on the volume, the speed stays 1.0.
    AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
    // Calls the focus listener the service registered directly, as the system would for another
    // app's duck request.
    shadowOf(audio).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
    // The wrapper sits in a private field named "player", reached by reflection.
    Field field = NorlaLioService.class.getDeclaredField("player");
    field.setAccessible(true);
    MediaPlayerWrapper wrapper = (MediaPlayerWrapper) field.get(player);
    // The wait ends on either the target volume or any speed change, so a wrong speed fails the
    // assertion below instead of timing out.
    assertTrue(Launch.await(() -> wrapper.getVolume() == 0.2f || wrapper.getSpeed() != 1f));
    assertEquals(1f, wrapper.getSpeed(), 0f);
    assertEquals(0.2f, wrapper.getVolume(), 0f);
  }
}
