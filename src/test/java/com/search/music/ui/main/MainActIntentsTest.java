/*
 * Starts MainAct from intents the app builds elsewhere rather than from the launcher intent. These
 * are an album or playlist shortcut pinned through ShortcutHelper, and the hand-over intent
 * OpenWithPlayerAct sends for a viewed song. Each test first obtains its intent, scanning the
 * library through Launch.mainAct where the item must already be known, and then destroys that
 * activity and service. It then starts a fresh MainAct with start, which wires MusicService the
 * same way Launch.mainAct does. Results are awaited rather than read at once because the screens
 * fill from worker threads.
 */
package com.search.music.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.net.Uri;

import androidx.fragment.app.FragmentManager;

import com.google.android.material.appbar.CollapsingToolbarLayout;

import ads.MusicUtils;

import app.database.DatabaseManager;

import com.search.music.R;
import com.search.music.data.models.Shortcutable;
import com.search.music.data.models.Song;
import com.search.music.helper.LibraryGrouper;
import com.search.music.services.float_player.NorlaLioService;
import com.search.music.services.music.MusicPlayer;
import com.search.music.services.music.MusicService;
import com.search.music.shortcut.ShortcutHelper;
import com.search.music.ui.LibraryFixture;
import com.search.music.ui.OpenWithPlayerAct;
import com.search.music.ui.album.details.AlbumSongsFragt_New;
import com.search.music.ui.playlist.details.PlaylistSongsFragt_New;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/** MainAct started by the intents other parts of the app build: a pinned shortcut, a song handed over. */
@RunWith(RobolectricTestRunner.class)
public class MainActIntentsTest {

  private ActivityController<MainAct> controller;

  @After
  public void finish() {
    // Only the controller stored last in the field is finished, so each test must keep its final
    // MainAct there.
    Launch.finish(controller);
  }

  @Test
  public void pinnedAlbumShortcutOpensTheAlbumWithItsSongs() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    Launch.grantStorage();
    LibraryFixture.addSong(11, "First", "Blue", "Amy", "Music");
    LibraryFixture.addSong(12, "Second", "Blue", "Amy", "Music");
    LibraryFixture.addSong(13, "Third", "Red", "Zed", "Music");
    // The album is pinned from a library the app has scanned, as its album menu does.
    controller = Launch.mainAct();
    // Three songs under two album names, Blue and Red, should group into exactly two albums once
    // the scan is done.
    assertTrue(Launch.await(() -> LibraryGrouper.getSortedAlbums(app).size() == 2));
    // The later checks, First present and Third absent, hold only if the first sorted album is
    // Blue.
    Intent shortcut = pin(LibraryGrouper.getSortedAlbums(app).get(0));
    // The scanning activity and its service are ended so the shortcut starts MainAct against a new
    // MusicService instance.
    controller.pause().stop().destroy();
    Launch.service.destroy();

    controller = start(shortcut);
    FragmentManager manager = controller.get().getSupportFragmentManager();
    // Waits until the album fragment exists and its laid-out view shows Second, so the song list
    // has loaded before its texts are read.
    LibraryFixture.waitFor(() -> LibraryFixture.fragment(manager, AlbumSongsFragt_New.class) != null
        && LibraryFixture.texts(LibraryFixture.layout(LibraryFixture.fragment(manager, AlbumSongsFragt_New.class).getView()))
            .contains("Second"));
    List<String> details = LibraryFixture.texts(LibraryFixture.fragment(manager, AlbumSongsFragt_New.class).getView());
    assertTrue(details.contains("First"));
    // Third belongs to album Red, so its absence shows that only the pinned album's songs are
    // listed.
    assertFalse(details.contains("Third"));
  }

  @Test
  public void pinnedPlaylistShortcutOpensThatPlaylist() throws Exception {
    Launch.grantStorage();
    // Playlists are created straight in the database, so no MainAct scan is needed before pinning.
    MusicUtils.createPlaylist("Road");
    MusicUtils.createPlaylist("Work");
    Intent shortcut = pin(DatabaseManager.getInstance().getGreenDAOHelper().getPlaylistByName("Road"));

    controller = start(shortcut);
    FragmentManager manager = controller.get().getSupportFragmentManager();
    // Waits for the playlist fragment and for the text Σ 0 somewhere in the window before the
    // title is read.
    LibraryFixture.waitFor(() -> LibraryFixture.fragment(manager, PlaylistSongsFragt_New.class) != null
        && LibraryFixture.texts(LibraryFixture.layout(controller.get().getWindow().getDecorView())).contains("Σ 0"));
    CollapsingToolbarLayout title = LibraryFixture.fragment(manager, PlaylistSongsFragt_New.class).getView()
        .findViewById(R.id.toolbar_layout);
    // Two playlists exist, so seeing Road rather than Work shows the shortcut opened the pinned
    // one.
    assertEquals("Road", String.valueOf(title.getTitle()));
  }

  @Test
  public void openInAppHandsTheSongToMainActWhichPlaysIt() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    Launch.grantStorage();
    Launch.song(11, "Morning Walk", "Ann Lee");
    Launch.song(12, "Night Drive", "Bob Ray");
    // The app has scanned its library before.
    controller = Launch.mainAct();
    // Waits until song 11 is in the app's own database, not just in MediaStore; EMPTY_SONG counts
    // as not found.
    assertTrue(Launch.await(() -> DatabaseManager.getInstance().getGreenDAOHelper().getSongByCursorId(11) != null
        && DatabaseManager.getInstance().getGreenDAOHelper().getSongByCursorId(11) != Song.EMPTY_SONG));
    controller.pause().stop().destroy();
    Launch.service.destroy();
    // A real NorlaLioService instance is handed back for binds to it while OpenWithPlayerAct runs,
    // and it is destroyed after the hand-over.
    ServiceController<NorlaLioService> floating = Robolectric.buildService(NorlaLioService.class);
    Intent bindIntent = new Intent(app, NorlaLioService.class);
    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bindIntent,
        new ComponentName(app, NorlaLioService.class), floating.create().get().onBind(bindIntent));
    // The last path segment, 11, is the cursor id of the song added above, so the screen should
    // show Morning Walk.
    Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse("content://media/external/audio/media/11"), "audio/mpeg")
        .setClass(app, OpenWithPlayerAct.class);
    ActivityController<OpenWithPlayerAct> openWith = Robolectric.buildActivity(OpenWithPlayerAct.class, view).setup();
    assertTrue(Launch.waitForText(openWith.get().getWindow().getDecorView(), "Morning Walk"));

    openWith.get().findViewById(R.id.tv_open_hint).performClick();
    // The click starts MainAct with the song's cursor id under CURCOR_SONG_KEY, which the next
    // assert reads.
    Intent handOver = shadowOf(app).getNextStartedActivity();
    assertEquals(MainAct.class.getName(), handOver.getComponent().getClassName());
    assertEquals(11, handOver.getIntExtra("CURCOR_SONG_KEY", 0));
    openWith.pause().stop().destroy();
    floating.destroy();

    controller = start(handOver);
    // Playing from the hand-over leaves a queue of that one song, not the two-song library.
    assertTrue(Launch.await(() -> MusicPlayer.getQueue() != null && MusicPlayer.getQueue().size() == 1
        && ((Song) MusicPlayer.getQueue().get(0)).cursorId == 11 && MusicPlayer.service.isPlaying()));
  }

  /** Pins the item as its menu's "add to home screen" does; returns the intent the launcher will start. */
  private static Intent pin(Shortcutable item) throws InterruptedException {
    ShortcutManager shortcuts = RuntimeEnvironment.getApplication().getSystemService(ShortcutManager.class);
    // The shadow ShortcutManager is told that pinning is supported before the request is made.
    shadowOf(shortcuts).setIsRequestPinShortcutSupported(true);
    ShortcutHelper.getInstance().requestPinShortcut(item);
    assertTrue(Launch.await(() -> !shortcuts.getPinnedShortcuts().isEmpty()));
    // Only the first pinned shortcut is read, so each test pins a single item.
    return shortcuts.getPinnedShortcuts().get(0).getIntent();
  }

  /** MainAct from the given intent, with MusicService bound and started as Launch.mainAct does. */
  private static ActivityController<MainAct> start(Intent intent) throws InterruptedException {
    Application app = RuntimeEnvironment.getApplication();
    Launch.service = Robolectric.buildService(MusicService.class);
    Intent bindIntent = new Intent().setClass(app, MusicService.class);
    shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bindIntent,
        new ComponentName(app, MusicService.class), Launch.service.create().get().onBind(bindIntent));
    // Earlier started-service intents are cleared so getNextStartedService below returns the one
    // this MainAct starts, not one left over from a previous activity.
    shadowOf(app).clearStartedServices();
    ActivityController<MainAct> started = Robolectric.buildActivity(MainAct.class, intent).setup();
    Intent service = shadowOf(app).getNextStartedService();
    // With no start request the service stays only bound, and there is no queue restore to wait
    // for.
    if (service != null) {
      Launch.service.withIntent(service).startCommand(0, 1);
      assertTrue(Launch.await(() -> MusicPlayer.isServiceReady() && !Launch.service.get().isRestoringQueue()));
    }
    return started;
  }
}
