package com.search.music.ui.songs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import app.database.DatabaseManager;

import com.search.music.R;
import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.models.Song;
import com.search.music.data.models.sorts.SongSort;
import com.search.music.services.music.MusicPlayer;
import com.search.music.ui.main.Launch;
import com.search.music.ui.main.MainAct;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SongsTabTest {

  private ActivityController<MainAct> controller;
  private View decor;

  @Before
  public void launch() throws Exception {
    Launch.grantStorage();
    Launch.song(11, "Morning Walk", "Ann Lee");
    Launch.song(12, "Night Drive", "Bob Ray");
    controller = Launch.mainAct();
    decor = controller.get().getWindow().getDecorView();
    assertTrue(Launch.waitForText(decor, "Night Drive"));
  }

  @After
  public void finish() {
    Launch.finish(controller);
  }

  /** The row's parent that the adapter gave the click to. */
  private View row(String title) {
    View view = Launch.findText(decor, title);
    while (!view.hasOnClickListeners() || view == Launch.findText(decor, title)) {
      view = (View) view.getParent();
    }
    return view;
  }

  @Test
  public void songTapPlaysTheListFromThatSong() throws Exception {
    row("Night Drive").performClick();
    assertTrue(Launch.await(() -> MusicPlayer.getQueue() != null && MusicPlayer.getQueue().size() == 2
        && "Night Drive".equals(MusicPlayer.getCurrentSong().getTitle())));
    assertEquals("Morning Walk", ((Song) MusicPlayer.getQueue().get(0)).getTitle());
    assertTrue(Launch.waitForText(decor.findViewById(R.id.fl_player_controls), "Night Drive"));
  }

  @Test
  public void multiSelectActionWithNothingSelectedOnlyWarns() throws Exception {
    decor.findViewById(R.id.iv_selection).performClick();
    assertTrue(Launch.await(() -> decor.findViewById(R.id.item_favorites) != null));
    decor.findViewById(R.id.item_favorites).performClick();
    Launch.idle();
    assertTrue(decor.findViewById(R.id.item_favorites).isShown());
    GreenDAOHelper dao = DatabaseManager.getInstance().getGreenDAOHelper();
    for (Song song : dao.getSongListIgnoreSongDuration(SongSort.NAME, true)) {
      assertFalse(dao.isExistSongInFavorites(song.getId()));
    }
  }

  @Test
  public void multiSelectAddsTheSelectedSongsToFavorites() throws Exception {
    decor.findViewById(R.id.iv_selection).performClick();
    assertTrue(Launch.await(() -> decor.findViewById(R.id.ivSelectAll) != null));
    decor.findViewById(R.id.ivSelectAll).performClick();
    Toolbar toolbar = decor.findViewById(R.id.toolbar);
    assertTrue(Launch.await(() -> toolbar.getTitle().toString().startsWith("2 ")));
    decor.findViewById(R.id.item_favorites).performClick();
    GreenDAOHelper dao = DatabaseManager.getInstance().getGreenDAOHelper();
    for (Song song : dao.getSongListIgnoreSongDuration(SongSort.NAME, true)) {
      assertTrue(Launch.await(() -> dao.isExistSongInFavorites(song.getId())));
    }
  }
}
