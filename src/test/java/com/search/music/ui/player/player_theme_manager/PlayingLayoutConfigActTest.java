/*
 * Tests the player layout picker. It is a pager of ExamplePlayingLayoutFragt previews keyed by
 * PlayerTheme, where tapping a preview marks it and shows the save button. Saving writes the theme
 * to preferences and finishes the screen. tapPreview matches fragments by their ARG_PLAYER_THEME
 * argument. The last test opens the picker from the player, saves THEME_3 and checks that a
 * reopened player shows its square cover.
 */
package com.search.music.ui.player.player_theme_manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.search.music.R;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.data.models.PlayerTheme;
import com.search.music.ui.player.CreativePlayingAct;
import com.search.music.ui.player.Playing;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PlayingLayoutConfigActTest {

  @After
  public void tearDown() {
    Playing.stop();
  }

  @Test
  public void saveStoresTheTappedLayout() {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayingLayoutConfigAct.class);
    PlayingLayoutConfigAct act = Robolectric.buildActivity(PlayingLayoutConfigAct.class, intent).setup().get();
    PlayerTheme saved = PreferenceHelper.getPlayerTheme(act);
    View save = act.findViewById(R.id.ivSave);
    // The save button stays hidden until a preview is tapped.
    assertEquals(View.GONE, save.getVisibility());

    ViewPager pager = act.findViewById(R.id.viewPager);
    // Takes the page after the current one and wraps to 0 past the end; with three themes, page 2
    // gives 0.
    int other = (pager.getCurrentItem() + 1) % PlayerTheme.values().length;
    pager.setCurrentItem(other, false);
    // Idling the main looper lets the pager make the fragment for the new page so tapPreview can
    // find it.
    ShadowLooper.idleMainLooper();
    PlayerTheme picked = PlayerTheme.values()[other];
    tapPreview(act, picked);
    // A tap only marks the choice; preferences keep the old theme until save is pressed.
    assertEquals(saved, PreferenceHelper.getPlayerTheme(act));

    save.performClick();
    ShadowLooper.idleMainLooper();
    assertEquals(picked, PreferenceHelper.getPlayerTheme(act));
    // If the picked theme equalled the saved one, the earlier equality check would prove nothing.
    assertTrue(picked != saved);
    assertTrue(act.isFinishing());
  }

  @Test
  public void theTappedLayoutIsMarkedInsteadOfTheSavedOne() {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayingLayoutConfigAct.class);
    PlayingLayoutConfigAct act = Robolectric.buildActivity(PlayingLayoutConfigAct.class, intent).setup().get();
    ViewPager pager = act.findViewById(R.id.viewPager);
    // Needs a theme after the current page; ViewPager keeps the neighbouring page created by
    // default, so its fragment is there to tap.
    PlayerTheme picked = PlayerTheme.values()[pager.getCurrentItem() + 1];
    tapPreview(act, picked);
    // Every created preview must show the selected mark exactly when its theme is the tapped one,
    // so the saved theme's mark must be gone.
    for (Fragment page : act.getSupportFragmentManager().getFragments()) {
      if (page instanceof ExamplePlayingLayoutFragt && page.getView() != null) {
        boolean marked = page.getView().findViewById(R.id.ivSelected).getVisibility() == View.VISIBLE;
        assertEquals(page.getArguments().getSerializable("ARG_PLAYER_THEME") == picked, marked);
      }
    }
  }

  /**
   * Clicks the preview of each created page whose theme matches, so uncreated pages are skipped
   * and callers scroll first; idling then applies the click's updates.
   */
  private static void tapPreview(PlayingLayoutConfigAct act, PlayerTheme picked) {
    for (Fragment page : act.getSupportFragmentManager().getFragments()) {
      if (page instanceof ExamplePlayingLayoutFragt && page.getArguments().getSerializable("ARG_PLAYER_THEME") == picked) {
        page.getView().findViewById(R.id.ivPreview).performClick();
      }
    }
    ShadowLooper.idleMainLooper();
  }

  @Test
  public void aChosenLayoutShowsSaveAndTheReopenedPlayerUsesIt() throws Exception {
    CreativePlayingAct player = Playing.fromLauncher("Morning Walk");
    assertTrue(Playing.await(() -> player.findViewById(R.id.ib_change_theme) != null));
    View square = player.findViewById(R.id.cv_avatar_square);
    // Before the change the square cover is hidden, so seeing it later shows that the new layout
    // took effect.
    assertTrue(Playing.await(() -> square.getVisibility() == View.GONE));
    player.findViewById(R.id.ib_change_theme).performClick();
    Intent intent = shadowOf(player).getNextStartedActivity();
    PlayingLayoutConfigAct act = Robolectric.buildActivity(PlayingLayoutConfigAct.class, intent).setup().get();
    ((ViewPager) act.findViewById(R.id.viewPager)).setCurrentItem(PlayerTheme.THEME_3.ordinal(), false);
    ShadowLooper.idleMainLooper();
    tapPreview(act, PlayerTheme.THEME_3);
    assertEquals(View.VISIBLE, act.findViewById(R.id.ivSave).getVisibility());
    act.findViewById(R.id.ivSave).performClick();

    // The square cover is the third layout's.
    CreativePlayingAct reopened = Playing.reopen();
    // Waits for the reopened screen to build the cover view before reading its visibility.
    assertTrue(Playing.await(() -> reopened.findViewById(R.id.cv_avatar_square) != null
        && reopened.findViewById(R.id.cv_avatar_square).getVisibility() == View.VISIBLE));
  }
}
