/*
 * Drives the player screen under Robolectric through the Playing helper. Each test builds a queue,
 * either directly through MusicPlayer or by tapping a song from the launcher. It then starts
 * CreativePlayingAct from the intent the app sends, clicks its views and polls with Playing.await
 * until the service's threads catch up. The tests cover the three-page pager opened on its middle
 * page, the sleep timer set and cancelled through dialogs, the shuffle toast and the queue page's
 * play button icon. tearDown stops the shared service and main screen, so static state in Playing
 * and MusicPlayer does not reach the next test.
 */
package com.search.music.ui.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.viewpager.widget.ViewPager;

import ads.ArtistTagHelper;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.search.music.R;
import com.search.music.services.music.MusicPlayer;
import com.search.music.ui.player.fragments.player.PlayingPlayerFragtCreative;
import com.search.music.ui.player.fragments.queue.QueueListFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pager.PlayerPagerAdapter;

@RunWith(RobolectricTestRunner.class)
public class CreativePlayingActTest {

  /**
   * Runs after every test, failed ones included, so the static service controller and main
   * activity held by Playing are released before the next test builds its own.
   */
  @After
  public void tearDown() {
    Playing.stop();
  }

  @Test
  public void playerShowsCurrentSongOnItsMiddlePage() throws Exception {
    // Two songs are queued, and the first, "Morning Walk", is the one expected on the player page.
    Playing.queue("Morning Walk", "Night Drive");
    Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
    // The intent comes from the app's own launch path rather than being built by hand, so the next
    // assertion checks that openPlayer targets CreativePlayingAct.
    ArtistTagHelper.openPlayer(caller);
    Intent intent = shadowOf(caller).getNextStartedActivity();
    assertEquals(CreativePlayingAct.class.getName(), intent.getComponent().getClassName());

    // setup() runs create, start, resume and visible, so the pager and its adapter exist when they
    // are read next.
    ActivityController<CreativePlayingAct> controller = Robolectric.buildActivity(CreativePlayingAct.class, intent).setup();
    CreativePlayingAct act = controller.get();
    ViewPager pager = act.findViewById(R.id.pager_player);
    PlayerPagerAdapter adapter = (PlayerPagerAdapter) pager.getAdapter();
    // Three pages with index 1 selected: queue at 0, player at 1, lyrics at 2, as the instanceof
    // checks below confirm.
    assertEquals(3, adapter.getCount());
    assertEquals(1, pager.getCurrentItem());
    assertTrue(adapter.getItem(0) instanceof QueueListFragment);
    assertTrue(adapter.getItem(1) instanceof PlayingPlayerFragtCreative);
    assertTrue(adapter.getItem(2) instanceof SongLyricFragt);
    assertTrue(act.findViewById(R.id.tab_song).isSelected());
    // The title arrives asynchronously from the service, so the player page's views are polled
    // rather than checked once.
    assertTrue(Playing.await(() -> Playing.findText(adapter.getItem(1).getView(), "Morning Walk") != null));
    // Ending the activity's lifecycle here lets it let go of its bindings before tearDown destroys
    // the service.
    controller.pause().stop().destroy();
  }

  @Test
  public void sleepTimerIsSetAndStoppedFromThePlayer() throws Exception {
    Playing.queue("Morning Walk");
    // Built without an intent, unlike the first test; the queue set by Playing.queue is what gives
    // the screen a current song.
    CreativePlayingAct act = Robolectric.buildActivity(CreativePlayingAct.class).setup().get();
    // Waits until the screen shows the current title before its buttons are used.
    assertTrue(Playing.await(() -> Playing.findText(act.getWindow().getDecorView(), "Morning Walk") != null));
    // The player's screen gets each .metachanged with the status under "SSS_KEY", as this receiver does.
    Intent[] last = new Intent[1];
    // A one-slot array lets the anonymous receiver record the latest broadcast while the lambdas
    // below read it.
    RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        last[0] = intent;
      }
    }, new IntentFilter(".metachanged"), Context.RECEIVER_NOT_EXPORTED);

    act.findViewById(R.id.action_add_timer).performClick();
    assertTrue(Playing.await(() -> ShadowDialog.getLatestDialog() != null));
    MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
    ((RadioButton) dialog.findViewById(2131362882)).setChecked(true);
    dialog.getActionButton(DialogAction.POSITIVE).performClick();
    // Setting the timer must be followed by a broadcast carrying SSS_KEY, after which the service
    // must report an end time in the future.
    assertTrue(Playing.await(() -> last[0] != null && last[0].hasExtra("SSS_KEY")));
    assertTrue(MusicPlayer.service.getSleepTimerEnd() > System.currentTimeMillis());

    // Cleared so the second wait passes only on the broadcast sent by cancelling, not on the one
    // left over from setting.
    last[0] = null;
    act.findViewById(R.id.action_add_timer).performClick();
    // With a timer running the same button opens another dialog, so the wait is for a dialog other
    // than the first.
    assertTrue(Playing.await(() -> ShadowDialog.getLatestDialog() != dialog));
    ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEUTRAL).performClick();
    assertTrue(Playing.await(() -> last[0] != null && last[0].hasExtra("SSS_KEY")));
    // After the neutral button, the test expects the service's end time to drop to zero or below.
    assertTrue(MusicPlayer.service.getSleepTimerEnd() <= 0);
  }

  @Test
  public void shuffleButtonToastTellsTheModeItTurnedOn() throws Exception {
    // Reaches the player the way a user does: a song tapped in the songs tab, then the mini
    // player.
    CreativePlayingAct act = Playing.fromLauncher("Morning Walk", "Night Drive");
    assertTrue(Playing.await(() -> act.findViewById(R.id.action_shuffle) != null));
    // The toast count is taken before the click so the wait passes only on a toast the click
    // caused.
    int shown = ShadowToast.shownToastCount();
    act.findViewById(R.id.action_shuffle).performClick();
    assertTrue(Playing.await(() -> MusicPlayer.isShuffleOn() && ShadowToast.shownToastCount() > shown));
    // The toast names the mode that the click switched on.
    assertEquals("Shuffle mode on", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void queuePagePlayButtonShowsPauseWhilePlayingAndPlayWhenPaused() throws Exception {
    CreativePlayingAct act = Playing.fromLauncher("Morning Walk", "Night Drive");
    ViewPager pager = act.findViewById(R.id.pager_player);
    // Tapping the queue tab moves the pager to page 0; the page's view is made asynchronously, so
    // the wait checks both.
    act.findViewById(R.id.tab_queue).performClick();
    assertTrue(Playing.await(() -> pager.getCurrentItem() == 0
        && ((PlayerPagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.action_play) != null));
    ImageView play = ((PlayerPagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.action_play);
    // Playback started from the launcher is running, and the icon is identified by the resource id
    // its drawable was created from.
    assertTrue(Playing.await(() -> MusicPlayer.isPlayingNow() && play.getDrawable() != null
        && shadowOf(play.getDrawable()).getCreatedFromResId() == R.drawable.ic_pause));
    // Clicking pauses playback, after which the same view must show the play drawable.
    play.performClick();
    assertTrue(Playing.await(() -> !MusicPlayer.isPlayingNow()
        && shadowOf(play.getDrawable()).getCreatedFromResId() == R.drawable.ic_play));
  }
}
