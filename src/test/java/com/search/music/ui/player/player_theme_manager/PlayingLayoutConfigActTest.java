package com.search.music.ui.player.player_theme_manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.search.music.R;
import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.data.models.PlayerTheme;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PlayingLayoutConfigActTest {

  @Test
  public void saveStoresTheTappedLayout() {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayingLayoutConfigAct.class);
    PlayingLayoutConfigAct act = Robolectric.buildActivity(PlayingLayoutConfigAct.class, intent).setup().get();
    PlayerTheme saved = PreferenceHelper.getPlayerTheme(act);
    View save = act.findViewById(R.id.ivSave);
    assertEquals(View.GONE, save.getVisibility());

    ViewPager pager = act.findViewById(R.id.viewPager);
    int other = (pager.getCurrentItem() + 1) % PlayerTheme.values().length;
    pager.setCurrentItem(other, false);
    ShadowLooper.idleMainLooper();
    PlayerTheme picked = PlayerTheme.values()[other];
    for (Fragment page : act.getSupportFragmentManager().getFragments()) {
      if (page instanceof ExamplePlayingLayoutFragt && page.getArguments().getSerializable("ARG_PLAYER_THEME") == picked) {
        page.getView().findViewById(R.id.ivPreview).performClick();
      }
    }
    ShadowLooper.idleMainLooper();
    assertEquals(saved, PreferenceHelper.getPlayerTheme(act));

    save.performClick();
    ShadowLooper.idleMainLooper();
    assertEquals(picked, PreferenceHelper.getPlayerTheme(act));
    assertTrue(picked != saved);
    assertTrue(act.isFinishing());
  }
}
