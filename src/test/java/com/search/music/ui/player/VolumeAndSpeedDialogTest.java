/*
 * Tests the volume and speed panel opened from the player. Picking a speed and applying it changes
 * MusicPlayer's playback speed and stores a volume percentage in preferences. Full stream volume
 * shows 100 on the volume bar, and returning to 1x after 0.75x resets the device player. The last
 * test swaps in SpeedKeepingPlayer, a shadow that records the speeds given to MediaPlayer. Options
 * are found by their visible text, and the click lands on the nearest view that handles clicks.
 */
package com.search.music.ui.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.search.music.R;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.services.music.MusicPlayer;
import com.search.music.ui.LibraryFixture;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class VolumeAndSpeedDialogTest {

  @After
  public void tearDown() {
    Playing.stop();
  }

  @Test
  public void applyingAPickedSpeedChangesThePlaybackSpeedAndStoresTheVolume() throws Exception {
    Playing.queue("Alpha");
    Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
    CreativePlayingAct.launch(caller);
    CreativePlayingAct act = Robolectric.buildActivity(CreativePlayingAct.class, shadowOf(caller).getNextStartedActivity()).setup().get();
    // Playback starts at normal speed, so a later 1.5 can only come from the apply.
    assertEquals(1f, MusicPlayer.getPlaybackSpeed(), 0f);

    // The player's "more" menu item 16 opens this panel.
    VolumeAndSpeedDialog.showVolumeAndSpeed(act);
    // The panel shows asynchronously; waiting for the "1.5x" label makes sure its options exist
    // before they are searched.
    assertTrue(Playing.await(() -> ShadowDialog.getLatestDialog() != null
        && Playing.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "1.5x") != null));
    Dialog dialog = ShadowDialog.getLatestDialog();
    View root = dialog.getWindow().getDecorView();
    View option = Playing.findText(root, "1.5x");
    // The label itself may take no clicks, so parents are climbed until one has a listener, which
    // is the option to press.
    while (!option.hasOnClickListeners()) {
      option = (View) option.getParent();
    }
    option.performClick();
    TextView apply = Playing.findText(root, act.getString(com.search.music.R.string.btn_apply));
    assertNotNull(apply);
    apply.performClick();
    assertTrue(Playing.await(() -> MusicPlayer.getPlaybackSpeed() == 1.5f));
    // Applying also caches the volume; the default of -1 stands for a key never written.
    assertTrue(Playing.await(() -> PreferenceHelper.getDefaultInt(act, "cache_volume_percent", -1) >= 0));
  }

  @Test
  public void atFullVolumeThePanelShowsAHundredPercent() throws Exception {
    CreativePlayingAct act = Playing.fromLauncher("Alpha");
    // The stream is set to its maximum before the panel opens, so its bar must start at 100.
    AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
    audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
    VolumeAndSpeedDialog.showVolumeAndSpeed(act);
    assertTrue(Playing.await(() -> ShadowDialog.getLatestDialog() != null
        && Playing.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "1.5x") != null));
    assertEquals(100, ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.sb_volume)).getProgress());
  }

  /** Keeps the speed last given to a device player (Robolectric's player keeps none). */
  @Implements(MediaPlayer.class)
  public static class SpeedKeepingPlayer extends ShadowMediaPlayer {
    /**
     * Static so the test body can read the last speed without reaching the shadow instance.
     */
    static float speed = 1f;
    /**
     * Starts from default PlaybackParams, so a read before any set still returns an object.
     */
    private android.media.PlaybackParams params = new android.media.PlaybackParams();

    @Implementation
    protected android.media.PlaybackParams getPlaybackParams() {
      return params;
    }

    @Implementation
    protected void setPlaybackParams(android.media.PlaybackParams params) {
      // Keeps the whole params object for later reads and copies out its speed for the assertions.
      this.params = params;
      speed = params.getSpeed();
    }
  }

  /**
   * Opens the speed panel from the player's speed button, clicks the option by its label and
   * presses apply; callers wait for the outcome.
   */
  private static void pickSpeed(CreativePlayingAct act, String option) throws Exception {
    act.findViewById(R.id.action_speed).performClick();
    assertTrue(Playing.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
        && Playing.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), option) != null));
    View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
    assertTrue(LibraryFixture.clickText(root, option));
    Playing.findText(root, act.getString(R.string.btn_apply)).performClick();
  }

  /**
   * The Config annotation installs SpeedKeepingPlayer for this test only, so the speed reaching
   * MediaPlayer can be checked.
   */
  @Test
  @Config(shadows = SpeedKeepingPlayer.class)
  public void speedBackTo1xAfterSlowerPlaysAt1x() throws Exception {
    CreativePlayingAct act = Playing.fromLauncher("Alpha");
    assertTrue(Playing.await(() -> act.findViewById(R.id.action_speed) != null));
    pickSpeed(act, "0.75x");
    // 0.75 must reach MediaPlayer through setPlaybackParams, as seen on the shadow.
    assertTrue(Playing.await(() -> SpeedKeepingPlayer.speed == 0.75f));
    pickSpeed(act, "1x");
    // Both the app's reported speed and the speed given to the player must be back at 1, so a 0.75
    // left on the player fails the test.
    assertTrue(Playing.await(() -> MusicPlayer.getPlaybackSpeed() == 1f && SpeedKeepingPlayer.speed == 1f));
  }
}
