/*
 * Opens the shape picker through ActivityShapeOfImage.start over a one-song queue. It checks that
 * choosing square leaves the stored shape alone until Save is pressed. After Save the preference
 * holds the square shape and the screen is finishing. The main looper is idled after each click so
 * posted work runs before the preference is read.
 */
package com.search.music.ui.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.search.music.R;
import com.search.music.data.local.preference.PreferenceHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ActivityShapeOfImageTest {

  @After
  public void tearDown() {
    Playing.stop();
  }

  @Test
  public void savePutsTheCheckedShapeInThePreferences() throws Exception {
    Playing.queue("Alpha");
    Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
    ActivityShapeOfImage.start(caller);
    Intent intent = shadowOf(caller).getNextStartedActivity();
    ActivityShapeOfImage act = Robolectric.buildActivity(ActivityShapeOfImage.class, intent).setup().get();
    // Circle is the stored shape before anything is chosen.
    assertEquals(PreferenceHelper.circleShape, PreferenceHelper.getPlayerShape(act));

    act.findViewById(R.id.rdSquare).performClick();
    ShadowLooper.idleMainLooper();
    // Checking the square option alone does not write the preference.
    assertEquals(PreferenceHelper.circleShape, PreferenceHelper.getPlayerShape(act));
    act.findViewById(R.id.btnSave).performClick();
    ShadowLooper.idleMainLooper();
    assertEquals(PreferenceHelper.squareShape, PreferenceHelper.getPlayerShape(act));
    assertTrue(act.isFinishing());
  }
}
