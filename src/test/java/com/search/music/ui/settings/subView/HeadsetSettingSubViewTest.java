/*
 * Covers the headphone-detach option from both sides. One test toggles the settings row and checks
 * the stored preference. The other binds MusicService through ServiceTestSupport, starts a
 * one-song queue, and sends the audio-becoming-noisy broadcast with the option off and then on.
 * The service controller is kept in a field so that the @After method can unbind whatever a test
 * bound.
 */
package com.search.music.ui.settings.subView;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import com.search.music.R;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.data.models.Song;
import com.search.music.services.music.MusicPlayer;
import com.search.music.services.music.MusicService;
import com.search.music.services.music.ServiceTestSupport;
import com.search.music.ui.main.MainAct;
import com.search.music.ui.settings.ItemSettingView;
import com.search.music.ui.settings.SettingsTabTest;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class HeadsetSettingSubViewTest {

  private ServiceController<MusicService> controller;

  @After
  public void tearDown() throws Exception {
    // Runs after every test, including the one that never binds and leaves the controller null.
    ServiceTestSupport.unbind(controller);
  }

  @Test
  public void headphoneRowStoresThePauseOnDetachOption() {
    MainAct main = SettingsTabTest.startMainOnSettings();
    ItemSettingView headphone = main.findViewById(R.id.itHeadPhoneDetach);
    // The option is on by default, and one tap turns both the row and the stored value off.
    assertTrue(headphone.isChecked());

    headphone.performClick();
    assertFalse(headphone.isChecked());
    assertFalse(PreferenceHelper.isHeadphoneDetachEnabled(main));
  }

  @Test
  public void unpluggingPausesOnlyWhileTheOptionIsOn() throws Exception {
    // The Glide module is registered before the service is bound and a song is played.
    ServiceTestSupport.registerGlideModule();
    List<Song> songs = ServiceTestSupport.scanSongs("First");
    Application app = RuntimeEnvironment.getApplication();
    controller = ServiceTestSupport.bindService();
    MusicService service = controller.get();
    // Loads the queue at index 0 with false as the last argument. Playback is only awaited after
    // the toggle command below.
    MusicPlayer.playListNow(app, songs, 0, false);
    assertTrue(ServiceTestSupport.await(() -> "First".equals(service.getCurrentSong().getTitle())));
    // Delivers the ".togglepause" action to the service as a start command with start id 2.
    controller.withIntent(new Intent(".togglepause").setClass(app, MusicService.class)).startCommand(0, 2);
    assertTrue(ServiceTestSupport.await(service::isPlaying));

    PreferenceHelper.setHeadphoneDetachEnabled(app, false);
    app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
    // With the option off, the broadcast is run to completion and playback must still be going.
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(service.isPlaying());

    PreferenceHelper.setHeadphoneDetachEnabled(app, true);
    app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
    // With the option on, the same broadcast must stop playback within the await.
    assertTrue(ServiceTestSupport.await(() -> !service.isPlaying()));
  }
}
