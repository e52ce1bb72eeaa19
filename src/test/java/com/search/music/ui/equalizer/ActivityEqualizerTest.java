package com.search.music.ui.equalizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.widget.SwitchCompat;

import ads.MusicUtils;

import audio.PlaybackState;

import com.search.music.R;
import com.search.music.services.music.MusicPlayer;
import com.search.music.ui.player.Playing;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class ActivityEqualizerTest {

  @After
  public void tearDown() {
    Playing.stop();
  }

  @Test
  public void switchStoresTheEqualizerSetting() throws Exception {
    Playing.queue("Alpha");
    // The switch works on the audio session of a song the player has open (current or next).
    assertTrue(Playing.await(() -> MusicPlayer.getCurrentQueue() != null || MusicPlayer.getPlaybackInfo() != null));
    // start() ignores a second open within a second of the last one.
    ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
    Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
    MusicUtils.openEqualizer(caller);
    Intent intent = shadowOf(caller).getNextStartedActivity();
    assertEquals(ActivityEqualizer.class.getName(), intent.getComponent().getClassName());
    ActivityEqualizer act = Robolectric.buildActivity(ActivityEqualizer.class, intent).setup().get();

    SwitchCompat toggle = act.findViewById(R.id.equalizer_switch);
    assertFalse(toggle.isChecked());
    assertFalse(PlaybackState.isEnabled(act));
    toggle.performClick();
    assertTrue(Playing.await(() -> toggle.isClickable()));
    assertTrue(toggle.isChecked());
    assertTrue(PlaybackState.isEnabled(act));
  }
}
