package com.search.music.ui.main;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.search.music.services.music.MusicPlayer;
import com.search.music.services.music.MusicService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Starts the app as the launcher does, on songs the test puts in MediaStore. */
public final class Launch {

  /** MediaStore's "media" authority: the audio rows added with {@link #song}, by column name. */
  public static class MediaProvider extends ContentProvider {
    static final List<Map<String, Object>> songs = new ArrayList<>();

    @Override
    public boolean onCreate() {
      return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
      MatrixCursor cursor = new MatrixCursor(projection);
      String path = uri.getPath();
      if (!path.contains("/audio/media")) {
        return cursor;
      }
      for (Map<String, Object> row : songs) {
        boolean byId = !path.endsWith("/audio/media") && !path.endsWith("/" + row.get("_id"));
        boolean byData = selection != null && selection.startsWith("_data=?") && !row.get("_data").equals(args[0]);
        if (!byId && !byData) {
          Object[] values = new Object[projection.length];
          for (int i = 0; i < projection.length; i++) {
            values[i] = row.get(projection[i]);
          }
          cursor.addRow(values);
        }
      }
      return cursor;
    }

    @Override
    public String getType(Uri uri) {
      return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
      return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
      return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
      return 0;
    }
  }

  static ServiceController<MusicService> service;

  private Launch() {}

  /** Adds an audio row backed by a file in the app's storage. */
  public static void song(int id, String title, String artist) throws IOException {
    File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Music");
    folder.mkdirs();
    File file = new File(folder, title + ".mp3");
    try (FileOutputStream out = new FileOutputStream(file)) {
      out.write(new byte[1024]);
    }
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(180000, 0));
    Map<String, Object> row = new HashMap<>();
    Object[] values = {id, title, 1, 2020, 180000L, file.getPath(), 100L, 5L, "Album " + title, 3, artist, 100L, 1024L};
    String[] columns = {"_id", "title", "track", "year", "duration", "_data", "date_modified", "album_id", "album", "artist_id",
        "artist", "date_added", "_size"};
    for (int i = 0; i < columns.length; i++) {
      row.put(columns[i], values[i]);
    }
    MediaProvider.songs.add(row);
    Robolectric.setupContentProvider(MediaProvider.class, "media");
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
    MediaProvider.songs.clear();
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
