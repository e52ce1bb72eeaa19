/*
 * Tests the folder tab's directory tree. openMusicInTree points shared storage at the app's files
 * folder, adds two songs under Music, starts MainAct and walks from the folder tab into the tree
 * and down into Music. The tests then tap songs to play them, press Back to go up, pause and
 * resume, and save the screen's state into a Parcel. The controller field carries the started
 * MainAct from the helper to each test and to the After method, which finishes it.
 */
package com.search.music.ui.folder.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;

import com.search.music.R;
import com.search.music.data.models.Song;
import com.search.music.services.music.MusicPlayer;
import com.search.music.ui.LibraryFixture;
import com.search.music.ui.folder.list.ListFolderFragt2;
import com.search.music.ui.main.Launch;
import com.search.music.ui.main.MainAct;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DirFragtTest {

  private ActivityController<MainAct> controller;

  @After
  public void finish() {
    Launch.finish(controller);
  }

  /** Taps the row showing the text, a while after the list showed (rows ignore early taps). */
  private static void tap(View root, String text) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    assertTrue(LibraryFixture.clickText(root, text));
  }

  /** Starts the app with two songs in Music and opens that folder in the folder tab's tree. */
  private View openMusicInTree() throws Exception {
    // The tree starts at the shared storage root: the app's files folder here, holding Music.
    ShadowEnvironment.setExternalStorageDirectory(RuntimeEnvironment.getApplication().getFilesDir().toPath());
    Launch.grantStorage();
    Launch.song(11, "Morning Walk", "Ann Lee");
    Launch.song(12, "Night Drive", "Bob Ray");
    controller = Launch.mainAct();
    MainAct act = controller.get();
    ListFolderFragt2 tab = LibraryFixture.openTab(act, pages -> pages.getFolderIndex(), ListFolderFragt2.class);
    // The tree icon on the folder tab adds DirFragt to the activity's fragments; the waits below
    // cover the fragment appearing and its first entries loading.
    tab.getView().findViewById(R.id.ic_navigate_dir_tree).performClick();
    LibraryFixture.waitFor(() -> LibraryFixture.fragment(act.getSupportFragmentManager(), DirFragt.class) != null);
    View tree = LibraryFixture.fragment(act.getSupportFragmentManager(), DirFragt.class).getView();
    LibraryFixture.waitFor(() -> LibraryFixture.texts(LibraryFixture.layout(tree)).contains("Music"));

    tap(tree, "Music");
    // Night Drive appearing shows that the tree now lists Music's contents rather than the storage
    // root.
    LibraryFixture.waitFor(() -> LibraryFixture.texts(LibraryFixture.layout(tree)).contains("Night Drive"));
    return tree;
  }

  @Test
  public void treeOpensAFolderAndPlaysItsSongsFromTheTappedOne() throws Exception {
    View tree = openMusicInTree();
    MainAct act = controller.get();
    assertTrue(LibraryFixture.texts(tree).contains("Morning Walk"));
    tap(tree, "Night Drive");
    // Tapping the second song queues both songs of the folder and starts at the tapped one, while
    // Morning Walk stays at index 0 of the queue.
    assertTrue(Launch.await(() -> MusicPlayer.getQueue() != null && MusicPlayer.getQueue().size() == 2
        && "Night Drive".equals(MusicPlayer.getCurrentSong().getTitle())));
    assertEquals("Morning Walk", ((Song) MusicPlayer.getQueue().get(0)).getTitle());

    // Back goes up one folder; the tree stays open.
    act.onBackPressed();
    // Leaving Music drops its songs from the tree and shows the Music folder entry again.
    LibraryFixture.waitFor(() -> !LibraryFixture.texts(LibraryFixture.layout(tree)).contains("Night Drive")
        && LibraryFixture.texts(tree).contains("Music"));
    assertNotNull(LibraryFixture.fragment(act.getSupportFragmentManager(), DirFragt.class));
  }

  @Test
  public void anOpenSubfolderIsSavedWhenTheAppGoesToTheBackground() throws Exception {
    openMusicInTree();

    // On Home the system saves the screen's state and writes it to a Parcel.
    Bundle state = new Bundle();
    controller.saveInstanceState(state);
    Parcel parcel = Parcel.obtain();
    // Writing the Bundle to a Parcel fails if the saved state holds a value a Parcel cannot write,
    // so reaching the size check shows that the open subfolder's state can be stored.
    state.writeToParcel(parcel, 0);
    assertTrue(parcel.dataSize() > 0);
    parcel.recycle();
  }

  @Test
  public void tappingThePausedSongAgainResumesThatSong() throws Exception {
    View tree = openMusicInTree();
    tap(tree, "Morning Walk");
    assertTrue(Launch.await(() -> MusicPlayer.isPlayingNow() && "Morning Walk".equals(MusicPlayer.getCurrentSong().getTitle())));
    // Pausing keeps Morning Walk as the current song, so the second tap lands on the paused song.
    MusicPlayer.pause();
    assertTrue(Launch.await(() -> !MusicPlayer.isPlayingNow()));

    // A tap on the song that is current but paused must start playback again with that same song.
    tap(tree, "Morning Walk");
    assertTrue(Launch.await(() -> MusicPlayer.isPlayingNow() && "Morning Walk".equals(MusicPlayer.getCurrentSong().getTitle())));
  }
}
