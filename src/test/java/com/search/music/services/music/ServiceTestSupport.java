package com.search.music.services.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import app.albumart.AlbumArtGlideModule;
import app.database.DatabaseManager;

import com.bumptech.glide.Glide;

import com.search.music.data.FakeMediaStore;
import com.search.music.data.models.Song;
import com.search.music.data.models.sorts.SongSort;
import com.search.music.helper.SongScanner.ScanListener;
import com.search.music.helper.SongSelection;
import com.search.music.ui.main.Launch;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import scan.SongScanner;

/** Songs in a MediaStore provider, scanned into the library, and waits for the service threads. */
public final class ServiceTestSupport {

  /** The state the screens last read from a broadcast. */
  public static final class Screen extends BroadcastReceiver {
    public final List<String> actions = new ArrayList<>();
    public PlaybackParams params;

    @Override
    public void onReceive(Context context, Intent intent) {
      actions.add(intent.getAction());
      if (intent.getExtras() != null && intent.getExtras().getParcelable("SSS_KEY") != null) {
        params = intent.getExtras().getParcelable("SSS_KEY");
      }
    }
  }

  public interface Check {
    boolean done();
  }

  private ServiceTestSupport() {}

  /**
   * What Glide does at its first use when the manifest names AlbumArtGlideModule in a
   * "GlideModule" meta-data (asked of the lead; harmless once it is there).
   */
  public static void registerGlideModule() {
    Application app = RuntimeEnvironment.getApplication();
    new AlbumArtGlideModule().registerComponents(app, Glide.get(app));
  }

  /**
   * Runs the main looper (10 ms of clock a pass) until the check holds; the service's handler
   * threads run on their own.
   */
  public static boolean await(Check check) throws InterruptedException {
    return Launch.await(check::done);
  }

  /**
   * Binds as MusicPlayer.bindToService does: the service is started, then bound; returns once the
   * service is published and its saved queue is restored.
   */
  public static ServiceController<MusicService> bindService() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    ServiceController<MusicService> controller = Robolectric.buildService(MusicService.class);
    Intent bindIntent = new Intent().setClass(app, MusicService.class);
    // As on a device, unbinding a started service does not disconnect it.
    shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bindIntent,
        new ComponentName(app, MusicService.class), controller.create().get().onBind(bindIntent));
    assertNotNull(MusicPlayer.bindToService(app, null));
    Intent started = shadowOf(app).getNextStartedService();
    assertEquals(MusicService.class.getName(), started.getComponent().getClassName());
    // The bind is recorded as a start too.
    shadowOf(app).clearStartedServices();
    controller.withIntent(started).startCommand(0, 1);
    MusicService service = controller.get();
    assertTrue(await(() -> MusicPlayer.service == service && service.isQueueRestored() && !service.isRestoringQueue()));
    return controller;
  }

  /**
   * Stops the service the test bound, if it still runs, and waits for its player threads to end,
   * so they do not reach into the next test's application.
   */
  public static void unbind(ServiceController<MusicService> controller) throws InterruptedException {
    if (controller != null && MusicPlayer.service == controller.get()) {
      controller.destroy();
    }
    await(() -> {
      for (Thread thread : Thread.getAllStackTraces().keySet()) {
        String name = thread.getName();
        if (name.equals("PlaybackHandler") || name.equals("WidgetUDThread") || name.startsWith("QSC")) {
          return false;
        }
      }
      return true;
    });
  }

  /** MediaStore songs with these titles (files the player can open), scanned into the library. */
  public static List<Song> scanSongs(String... titles) throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    File folder = new File(app.getFilesDir(), "Music");
    folder.mkdirs();
    for (int i = 0; i < titles.length; i++) {
      File file = new File(folder, titles[i] + ".mp3");
      try (FileOutputStream out = new FileOutputStream(file)) {
        out.write(new byte[1024]);
      }
      ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(180000, 0));
      FakeMediaStore.add(31 + i, titles[i], i + 1, 2020, 180000L, file.getPath(), 100L, 5L, "Album", 3, "Artist", 100L);
    }
    final SongSelection[] result = new SongSelection[1];
    SongScanner scanner = new SongScanner(new ScanListener() {
      @Override public void onLoadingStarted() {}
      @Override public void onFileScanned(String filePath) {}
      @Override public void onSongListUpdated(List<Song> list) {}
      @Override public void onLoadingFinished(boolean done) {}
      @Override public void onScanResult(SongSelection selection) {
        result[0] = selection;
      }
      @Override public void onSongsDelivered(List<Song> songs) {}
    }, new CompositeDisposable());
    scanner.startScanWithoutCheck();
    await(() -> result[0] != null);
    scanner.release();
    FakeMediaStore.clear();
    return DatabaseManager.getInstance().getGreenDAOHelper().getSongList(SongSort.NAME, true);
  }
}
