/*
 * Tests the sound-effects screen against a live player: each test queues or plays a song through
 * the Playing helper, opens ActivityEqualizer the way the app does, and checks that the enable
 * switch, a band slider and the bass knob reach the player's PlaybackState and the stored
 * settings. start() drops a second launch within a second, so every open first advances the clock
 * by two seconds, and tearDown clears the saved launch time. Effects here report no level range or
 * strength support, so deviceEffects fills them in.
 */
package com.search.music.ui.equalizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SwitchCompat;

import ads.MusicUtils;

import audio.PlaybackState;

import com.search.music.R;
import com.search.music.services.music.MusicPlayer;
import com.search.music.ui.player.CreativePlayingAct;
import com.search.music.ui.player.Playing;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ActivityEqualizerTest {

  @After
  public void tearDown() {
    Playing.stop();
    // The one-second guard of start() outlives the test, while the next test's clock starts again.
    ReflectionHelpers.setStaticField(ActivityEqualizer.class, "lastLaunchTime", 0L);
  }

  @Test
  public void switchStoresTheEqualizerSetting() throws Exception {
    Playing.queue("Alpha");
    // The switch works on the audio session of a song the player has open (current or next).
    assertTrue(Playing.await(() -> MusicPlayer.getCurrentPlaybackState() != null || MusicPlayer.getNextPlaybackState() != null));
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
    // Waiting for the switch to be clickable again lets the change reach the player before the
    // checks read the switch and the stored flag.
    assertTrue(Playing.await(() -> toggle.isClickable()));
    assertTrue(toggle.isChecked());
    assertTrue(PlaybackState.isEnabled(act));
  }

  @Test
  public void withoutAPlayerTheSwitchStaysUsable() throws Exception {
    // The stored setting is on, but no song is open.
    PlaybackState.saveEnabled(RuntimeEnvironment.getApplication(), true);
    ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
    Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
    MusicUtils.openEqualizer(caller);
    ActivityEqualizer act = Robolectric.buildActivity(ActivityEqualizer.class, shadowOf(caller).getNextStartedActivity()).setup().get();
    SwitchCompat toggle = act.findViewById(R.id.equalizer_switch);
    // With no open song the switch shows off despite the stored setting, and the click below
    // neither checks it nor leaves it unclickable.
    assertFalse(toggle.isChecked());
    toggle.performClick();
    assertFalse(toggle.isChecked());
    assertTrue(toggle.isClickable());
  }

  /**
   * The offsets are relative to the view; adding its window position and sending the event to the
   * root view makes it pass through normal hit testing to whatever lies under that point.
   */
  private static void touch(View view, int action, float x, float y) {
    int[] at = new int[2];
    view.getLocationInWindow(at);
    view.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + x, at[1] + y, 0));
  }

  /** What a device's effects report and Robolectric's leave unset: a band range and strengths. */
  private static void deviceEffects() {
    PlaybackState state = MusicPlayer.getCurrentPlaybackState();
    // Reads the private effect objects of the current state, so this must run after a song has
    // opened a session; the range -1500 to 1500 gives the band sliders a span to map levels onto.
    Equalizer equalizer = ReflectionHelpers.getField(state, "equalizer");
    equalizer.setParameter(new int[] {Equalizer.PARAM_LEVEL_RANGE}, new short[] {-1500, 1500});
    BassBoost bass = ReflectionHelpers.getField(state, "bassBoost");
    // Robolectric's BassBoost otherwise reports no strength support, so the flag is set by
    // reflection before the strength is written.
    ReflectionHelpers.setField(bass, "mStrengthSupported", true);
    bass.setStrength((short) 0);
    ((Virtualizer) ReflectionHelpers.getField(state, "virtualizer")).setStrength((short) 0);
  }

  private static ActivityEqualizer open(CreativePlayingAct player) {
    // start() ignores a second open within a second of the last one.
    ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
    player.findViewById(R.id.ib_sound_effect).performClick();
    return Robolectric.buildActivity(ActivityEqualizer.class, shadowOf(player).getNextStartedActivity()).setup().get();
  }

  @Test
  public void aDraggedBandChangesItsLevelAndTheBassKnobKeepsItsStep() throws Exception {
    CreativePlayingAct player = Playing.fromLauncher("Alpha");
    assertTrue(Playing.await(() -> player.findViewById(R.id.ib_sound_effect) != null));
    ActivityEqualizer act = open(player);
    // deviceEffects runs once the player state exists and before the switch click, after which the
    // band rows appear.
    deviceEffects();
    act.findViewById(R.id.equalizer_switch).performClick();
    ViewGroup bands = act.findViewById(R.id.ll_equalizer_sliders);
    assertTrue(Playing.await(() -> bands.getChildCount() > 0 && bands.getChildAt(0).isLaidOut()));
    // The thumbs glide to the levels in 500 ms.
    ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
    EqualizerSeekBar bar = bands.getChildAt(0).findViewById(R.id.eq_band_seekbar);
    short before = MusicPlayer.getCurrentPlaybackState().getBandLevels()[0];
    int[] thumb = bar.getCurrentCoordinate();
    touch(bar, MotionEvent.ACTION_DOWN, thumb[0], thumb[1]);
    // Dragging upward by a quarter of the bar's height from the thumb must raise band 0 above the
    // level read before.
    touch(bar, MotionEvent.ACTION_MOVE, thumb[0], thumb[1] - bar.getHeight() / 4f);
    touch(bar, MotionEvent.ACTION_UP, thumb[0], thumb[1] - bar.getHeight() / 4f);
    assertTrue(Playing.await(() -> MusicPlayer.getCurrentPlaybackState().getBandLevels()[0] > before));

    // A tap on the knob's scale at step 13 of 19, then the screen opened again.
    AnalogController knob = act.findViewById(R.id.bass_controller);
    // The scale spans 270 degrees, starting at 225 and turning clockwise over 19 steps; step 13
    // lies 270 × 13 / 19 ≈ 184.7 degrees on, at about 40.3 degrees, and the y term is subtracted
    // because screen y grows downward.
    double angle = Math.toRadians(225 - 270.0 * 13 / 19);
    float radius = knob.getWidth() / 4f;
    touch(knob, MotionEvent.ACTION_DOWN, knob.getWidth() / 2f + (float) (radius * Math.cos(angle)),
        knob.getHeight() / 2f - (float) (radius * Math.sin(angle)));
    touch(knob, MotionEvent.ACTION_UP, 0, 0);
    assertEquals(13, knob.getProgress());
    act.finish();
    // Opening the screen again from the same player must restore step 13, so the knob's step
    // outlives the screen.
    AnalogController reopened = open(player).findViewById(R.id.bass_controller);
    assertTrue(Playing.await(() -> reopened.getProgress() == 13));
  }
}
