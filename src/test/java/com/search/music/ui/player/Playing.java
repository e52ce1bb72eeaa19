package com.search.music.ui.player;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.database.DatabaseManager;

import com.search.music.R;
import com.search.music.data.models.Song;
import com.search.music.data.models.sorts.SongSort;
import com.search.music.services.music.MusicPlayer;
import com.search.music.services.music.MusicService;
import com.search.music.ui.LibraryFixture;
import com.search.music.ui.main.Launch;
import com.search.music.ui.main.MainAct;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** A library of songs (files in the app's storage) and a queue started through MusicPlayer. */
public final class Playing {

  public interface Check {
    boolean done();
  }

  static ServiceController<MusicService> controller;
  static ActivityController<MainAct> main;

  private Playing() {}

  /** Runs the main looper (its clock 10 ms a step) until the check holds; the service's handler threads run on their own. */
  public static boolean await(Check check) throws InterruptedException {
    return Launch.await(check::done);
  }

  /** Stores the songs in the library, binds the service as the screens do and plays them. */
  public static List<Song> queue(String... titles) throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    File folder = new File(app.getFilesDir(), "Music");
    folder.mkdirs();
    List<Song> songs = new ArrayList<>();
    for (int i = 0; i < titles.length; i++) {
      File file = new File(folder, titles[i] + ".mp3");
      try (FileOutputStream out = new FileOutputStream(file)) {
        out.write(new byte[1024]);
      }
      ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(180000, 0));
      songs.add(new Song(41 + i, titles[i], 1, 2020, 180000, file.getPath(), 1000L, 41 + i, "Album", 41 + i, "Artist"));
    }
    DatabaseManager.getInstance().getGreenDAOHelper().saveSongs(new ArrayList<>(songs));
    songs = DatabaseManager.getInstance().getGreenDAOHelper().getSongListIgnoreSongDuration(SongSort.NAME, true);

    // As on a device: unbinding does not report the service as disconnected.
    shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
    controller = Robolectric.buildService(MusicService.class);
    Intent bindIntent = new Intent().setClass(app, MusicService.class);
    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bindIntent,
        new ComponentName(app, MusicService.class), controller.create().get().onBind(bindIntent));
    assertNotNull(MusicPlayer.bindToService(app, null));
    controller.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);
    // The player itself is made by a message on the service's thread: a queue set before it exists is not opened.
    assertTrue(await(() -> MusicPlayer.service == controller.get() && !controller.get().isRestoringQueue()
        && controller.get().getAudioSessionId() != -1));
    MusicPlayer.playListNow(app, songs, 0, false);
    final int size = songs.size();
    assertTrue(await(() -> controller.get().getQueueSize() == size));
    return songs;
  }

  /** From the launcher: the songs tab's first song tapped, then the mini player opens the player. */
  public static CreativePlayingAct fromLauncher(String... titles) throws Exception {
    Launch.grantStorage();
    for (int i = 0; i < titles.length; i++) {
      Launch.song(11 + i, titles[i], "Ann Lee");
    }
    main = Launch.mainAct();
    View decor = main.get().getWindow().getDecorView();
    assertTrue(Launch.waitForText(decor, titles[0]));
    assertTrue(LibraryFixture.clickText(decor, titles[0]));
    assertTrue(await(() -> MusicPlayer.getQueue() != null && MusicPlayer.getQueue().size() == titles.length));
    return reopen();
  }

  /** The mini player tapped again: a new player screen. */
  public static CreativePlayingAct reopen() {
    main.get().findViewById(R.id.ll_playing_song).performClick();
    Intent intent = shadowOf(main.get()).getNextStartedActivity();
    return Robolectric.buildActivity(CreativePlayingAct.class, intent).setup().get();
  }

  public static void stop() {
    if (main != null) {
      Launch.finish(main);
      main = null;
    }
    if (controller != null && MusicPlayer.service != null) {
      controller.destroy();
    }
    controller = null;
  }

  public static TextView findText(View view, String text) {
    if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
      return (TextView) view;
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        TextView found = findText(group.getChildAt(i), text);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }
}
