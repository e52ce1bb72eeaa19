/*
 * Tests the screen that adds one song to a chosen playlist. With two playlists made, it opens
 * ActivitySongToPlaylist with the song's database id under SONG_ID, taps the "Gym" row and saves
 * through the menu. It then checks that the song is in Gym and not in Road.
 */
package com.search.music.ui.playlist.addsong.song;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.database.DatabaseManager;

import com.search.music.R;
import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.models.sorts.SongSort;
import com.search.music.ui.LibraryFixture;
import com.search.music.ui.main.MainAct;

import ads.MusicUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivitySongToPlaylistTest {

  private static GreenDAOHelper dao() {
    return DatabaseManager.getInstance().getGreenDAOHelper();
  }

  @Test
  public void addsTheSongToTheTappedPlaylist() throws Exception {
    LibraryFixture.addSong(11, "First", "Blue", "Amy", "Music");
    MainAct main = LibraryFixture.startMainAct();
    // The database id is assigned after the scan, so the test waits for the song with cursor id 11
    // before reading it.
    LibraryFixture.waitFor(() -> dao().getSongByCursorId(11) != null);
    MusicUtils.createPlaylist("Road");
    MusicUtils.createPlaylist("Gym");

    // As the song menu's "add to playlist" sends it.
    Intent intent = new Intent(main, ActivitySongToPlaylist.class).putExtra("SONG_ID", dao().getSongByCursorId(11).getId());
    ActivitySongToPlaylist act = Robolectric.buildActivity(ActivitySongToPlaylist.class, intent).setup().get();
    RecyclerView list = act.findViewById(R.id.rv_song_to_pl_data);
    // At least two rows, one for each playlist made above; other rows may also be listed.
    LibraryFixture.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);
    LibraryFixture.layout(list);
    for (int i = 0; i < list.getChildCount(); i++) {
      View row = list.getChildAt(i);
      if (LibraryFixture.texts(row).contains("Gym")) {
        row.performClick();
      }
    }
    // clickMenuItem returns true only when the save item was handled.
    assertTrue(shadowOf(act).clickMenuItem(R.id.action_save));
    long gym = dao().getPlaylistByName("Gym").getId();
    LibraryFixture.waitFor(() -> dao().getSongListOfPlaylist(gym, SongSort.MANUAL, true).size() == 1);
    // Road must stay empty, so the tap selected only the row it hit.
    assertEquals(0, dao().getSongListOfPlaylist(dao().getPlaylistByName("Road").getId(), SongSort.MANUAL, true).size());
  }
}
