/*
 * Opens the playing-queue screen through ArtistTagHelper.openPlayingQueue, from a bare activity,
 * over a three-song queue set up by Playing. It checks the list rows and the size label, then
 * drags the first row onto the last. The drag goes through SongDragCallback's onMove and
 * clearView, the calls the touch helper makes. The player's queue should be reordered while the
 * current song stays the same, and tearDown calls Playing.stop after each test.
 */
package com.search.music.ui.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ads.ArtistTagHelper;

import com.search.music.R;
import com.search.music.data.models.Song;
import com.search.music.services.music.MusicPlayer;
import com.search.music.ui.songs.SongDragCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ActivityPlayingQueueTest {

  @After
  public void tearDown() {
    Playing.stop();
  }

  /**
   * Titles of the player's queue in order, for comparing against the expected list.
   */
  private static List<String> queueTitles() {
    List<String> titles = new ArrayList<>();
    for (Object song : MusicPlayer.getQueue()) {
      titles.add(((Song) song).getTitle());
    }
    return titles;
  }

  @Test
  public void queueScreenListsTheQueueAndADragReordersIt() throws Exception {
    Playing.queue("Alpha", "Beta", "Gamma");
    Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
    ArtistTagHelper.openPlayingQueue(caller);
    Intent intent = shadowOf(caller).getNextStartedActivity();
    ActivityController<ActivityPlayingQueue> controller = Robolectric.buildActivity(ActivityPlayingQueue.class, intent).setup();
    ActivityPlayingQueue act = controller.get();

    RecyclerView list = act.findViewById(R.id.rv_playing_list);
    // Both the adapter count and the bound child rows are awaited, because the drag below needs
    // view holders for positions 0 and 2.
    assertTrue(Playing.await(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() == 3));
    assertNotNull(Playing.findText(list, "Alpha"));
    assertNotNull(Playing.findText(list, "Gamma"));
    // The label starts with the count and a space, here 3 followed by its wording.
    assertTrue(((TextView) act.findViewById(R.id.tv_queue_size)).getText().toString().startsWith("3 "));

    // A drag of the first row onto the last, as the touch helper reports it.
    SongDragCallback drag = new SongDragCallback((PlayingQueueAdapter) list.getAdapter());
    drag.onMove(list, list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(2));
    // clearView ends the drag, and the queue change is then awaited rather than read at once.
    drag.clearView(list, list.findViewHolderForAdapterPosition(2));
    assertTrue(Playing.await(() -> queueTitles().equals(Arrays.asList("Beta", "Gamma", "Alpha"))));
    // Alpha moved to the end of the queue but remains the current song.
    assertEquals("Alpha", MusicPlayer.getCurrentSong().getTitle());
    controller.pause().stop().destroy();
  }
}
