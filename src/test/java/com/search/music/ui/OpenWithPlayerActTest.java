/*
 * Drives OpenWithPlayerAct with three kinds of ACTION_VIEW intent under Robolectric: a content URI
 * for a stored song, no data with a saved last-playing path, and no data with nothing saved. The
 * first two tests register a created NorlaLioService's binder with the shadow application, so the
 * screen's bind call connects to it, and then wait for the song's texts to show. The third test
 * expects the screen to finish and no service start to be recorded.
 */
package com.search.music.ui;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.View;

import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.services.float_player.NorlaLioService;
import com.search.music.ui.main.Launch;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

@RunWith(RobolectricTestRunner.class)
public class OpenWithPlayerActTest {

  @Test
  public void viewIntentOfAnAudioFileShowsAndLoadsThatSong() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    Launch.grantStorage();
    Launch.song(11, "Morning Walk", "Ann Lee");
    ServiceController<NorlaLioService> service = Robolectric.buildService(NorlaLioService.class);
    Intent bindIntent = new Intent(app, NorlaLioService.class);
    // Maps this exact intent to the binder from onBind, so a bind with an equal intent receives
    // that binder; create() runs before get() so the service exists when onBind is called.
    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bindIntent,
        new ComponentName(app, NorlaLioService.class), service.create().get().onBind(bindIntent));

    // The last path segment, 11, is the id given to Launch.song above.
    Uri song = Uri.parse("content://media/external/audio/media/11");
    Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(song, "audio/mpeg")
        .setClass(app, OpenWithPlayerAct.class);
    ActivityController<OpenWithPlayerAct> controller = Robolectric.buildActivity(OpenWithPlayerAct.class, view).setup();
    View decor = controller.get().getWindow().getDecorView();
    assertTrue(Launch.waitForText(decor, "Morning Walk"));
    // Waits for a second text besides the title, so the check covers more of the loaded song than
    // its name alone.
    assertTrue(Launch.waitForText(decor, "03:00"));
    // Runs the rest of the activity lifecycle, then destroys the service, so neither outlives the
    // test.
    controller.pause().stop().destroy();
    service.destroy();
  }

  @Test
  public void viewIntentWithoutDataLoadsTheLastPlayedSong() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    Launch.grantStorage();
    Launch.song(12, "Evening Run", "Bo Park");
    // This is the path the screen reads back from the preference; the shadow retriever is given a
    // title for it, so reading that file's metadata yields Evening Run.
    String path = new File(app.getFilesDir(), "Music/Evening Run.mp3").getPath();
    ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_TITLE, "Evening Run");
    PreferenceHelper.setLastPlayingPath(app, path);
    ServiceController<NorlaLioService> service = Robolectric.buildService(NorlaLioService.class);
    Intent bindIntent = new Intent(app, NorlaLioService.class);
    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bindIntent,
        new ComponentName(app, NorlaLioService.class), service.create().get().onBind(bindIntent));

    // No data and no type, so the screen has to fall back to the saved path.
    Intent view = new Intent(Intent.ACTION_VIEW).setClass(app, OpenWithPlayerAct.class);
    ActivityController<OpenWithPlayerAct> controller = Robolectric.buildActivity(OpenWithPlayerAct.class, view).setup();
    assertTrue(Launch.waitForText(controller.get().getWindow().getDecorView(), "Evening Run"));
    controller.pause().stop().destroy();
    service.destroy();
  }

  @Test
  public void viewIntentWithNothingToPlayClosesTheTask() throws Exception {
    Launch.grantStorage();
    Intent view = new Intent(Intent.ACTION_VIEW).setClass(RuntimeEnvironment.getApplication(), OpenWithPlayerAct.class);
    ActivityController<OpenWithPlayerAct> controller = Robolectric.buildActivity(OpenWithPlayerAct.class, view).setup();
    // Runs pending main-thread work first, so a finish that is posted rather than done at once is
    // seen by the check.
    Launch.idle();
    assertTrue(controller.get().isFinishing());
    // No bind mapping is set in this test; the check is that no service start was recorded at all.
    assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
  }
}
