package com.search.music.ui.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import ads.ArtistTagHelper;

import com.search.music.R;
import com.search.music.services.music.MusicPlayer;
import com.search.music.ui.player.fragments.player.PlayingPlayerFragtCreative;
import com.search.music.ui.player.fragments.queue.QueueListFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import pager.PlayerPagerAdapter;

@RunWith(RobolectricTestRunner.class)
public class CreativePlayingActTest {

  @After
  public void tearDown() {
    Playing.stop();
  }

  @Test
  public void playerShowsCurrentSongOnItsMiddlePage() throws Exception {
    Playing.queue("Morning Walk", "Night Drive");
    Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
    ArtistTagHelper.openPlayer(caller);
    Intent intent = shadowOf(caller).getNextStartedActivity();
    assertEquals(CreativePlayingAct.class.getName(), intent.getComponent().getClassName());

    ActivityController<CreativePlayingAct> controller = Robolectric.buildActivity(CreativePlayingAct.class, intent).setup();
    CreativePlayingAct act = controller.get();
    ViewPager pager = act.findViewById(R.id.pager_player);
    PlayerPagerAdapter adapter = (PlayerPagerAdapter) pager.getAdapter();
    assertEquals(3, adapter.getCount());
    assertEquals(1, pager.getCurrentItem());
    assertTrue(adapter.getItem(0) instanceof QueueListFragment);
    assertTrue(adapter.getItem(1) instanceof PlayingPlayerFragtCreative);
    assertTrue(adapter.getItem(2) instanceof SongLyricFragt);
    assertTrue(act.findViewById(R.id.tab_song).isSelected());
    assertTrue(Playing.await(() -> Playing.findText(adapter.getItem(1).getView(), "Morning Walk") != null));
    controller.pause().stop().destroy();
  }

  @Test
  public void shuffleButtonToastTellsTheModeItTurnedOn() throws Exception {
    CreativePlayingAct act = Playing.fromLauncher("Morning Walk", "Night Drive");
    assertTrue(Playing.await(() -> act.findViewById(R.id.action_shuffle) != null));
    int shown = ShadowToast.shownToastCount();
    act.findViewById(R.id.action_shuffle).performClick();
    assertTrue(Playing.await(() -> MusicPlayer.isQueueMode() && ShadowToast.shownToastCount() > shown));
    assertEquals("Shuffle mode on", ShadowToast.getTextOfLatestToast());
  }
}
