package com.search.music.ui.main;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.search.music.data.FakeMediaStore;
import com.search.music.services.music.MusicPlayer;
import com.search.music.services.music.MusicService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Starts the app as the launcher does, on songs the test puts in MediaStore. */
public final class Launch {

  static ServiceController<MusicService> service;

  private Launch() {}

  /** Adds an audio row backed by a file in the app's storage. */
  public static void song(int id, String title, String artist) throws IOException {
    song(id, title, artist, 180000L, 100L);
  }

  /** As above, with its length (ms) and the time it was added and modified (s). */
  public static void song(int id, String title, String artist, long duration, long date) throws IOException {
    File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Music");
    folder.mkdirs();
    File file = new File(folder, title + ".mp3");
    try (FileOutputStream out = new FileOutputStream(file)) {
      out.write(new byte[1024]);
    }
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo((int) duration, 0));
    FakeMediaStore.add(id, title, 1, 2020, duration, file.getPath(), date, 5L, "Album " + title, 3, artist, date, 1024L);
  }

  public static void grantStorage() {
    shadowOf((Application) RuntimeEnvironment.getApplication())
        .grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE);
  }

  /**
   * MainAct from its MAIN/LAUNCHER intent, created, started and resumed, with MusicService started
   * and bound as PlayerActivity binds it.
   */
  public static ActivityController<MainAct> mainAct() throws InterruptedException {
    Application app = RuntimeEnvironment.getApplication();
    service = Robolectric.buildService(MusicService.class);
    Intent bindIntent = new Intent().setClass(app, MusicService.class);
    // As on a device: unbinding does not report a disconnect.
    shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bindIntent,
        new ComponentName(app, MusicService.class), service.create().get().onBind(bindIntent));
    Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setClass(app, MainAct.class);
    ActivityController<MainAct> controller = Robolectric.buildActivity(MainAct.class, intent).setup();
    Intent started = shadowOf(app).getNextStartedService();
    if (started != null) {
      service.withIntent(started).startCommand(0, 1);
      await(() -> MusicPlayer.isServiceReady() && !service.get().isRestoringQueue());
    }
    idle();
    return controller;
  }

  /** Ends the activity and the service, so the next test binds afresh. */
  public static void finish(ActivityController<MainAct> controller) {
    if (controller != null) {
      controller.pause().stop().destroy();
    }
    if (MusicPlayer.service != null) {
      service.destroy();
    }
    FakeMediaStore.clear();
  }

  public interface Check {
    boolean done();
  }

  /** Runs main-thread work and gives the worker threads time, until the check holds (bounded). */
  public static boolean await(Check check) throws InterruptedException {
    // Bounded by wall time, not by steps: the app's own threads run slower on a loaded machine.
    long deadline = System.currentTimeMillis() + 60_000;
    while (System.currentTimeMillis() < deadline) {
      idle();
      if (check.done()) {
        return true;
      }
      Thread.sleep(10);
    }
    return false;
  }

  public static boolean waitForText(View root, String text) throws InterruptedException {
    return await(() -> findText(root, text) != null);
  }

  /** Runs the main looper, its clock moved on by 10 ms (the screens debounce their redraws). */
  public static void idle() {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
  }

  public static TextView findText(View view, String text) {
    if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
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
