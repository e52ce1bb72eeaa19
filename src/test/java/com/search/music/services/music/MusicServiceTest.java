/*
 * Runs MusicService under Robolectric and checks the behaviour that other parts of the app depend
 * on. This covers start-command actions and the broadcasts that screens read, media-button and
 * headset-click handling, audio focus, notification dismissal, the media-browser tree for car
 * clients, repeat-mode indexes, and restoring a shuffled queue. Most tests scan fake songs first,
 * then bind through ServiceTestSupport, which waits until the saved queue is restored. Commands
 * are then sent as explicit start intents with send, or by invoking the service's callbacks
 * directly. The controller field holds whichever service the test bound last, and tearDown
 * destroys it and waits for the playback threads to end.
 */
package com.search.music.services.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Looper;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.KeyEvent;

import ads.MusicUtils;

import androidx.media.CapturingResult;

import app.database.DatabaseManager;
import app.playback.state.PlaybackStateDbHelper;

import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.models.JoinSongWithPlayList;
import com.search.music.data.models.Playlist;
import com.search.music.data.models.Song;
import com.search.music.services.music.ServiceTestSupport.Screen;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MusicServiceTest {

  /**
   * Replaced when a test rebinds, so tearDown only unbinds the most recent service.
   */
  private ServiceController<MusicService> controller;

  @Before
  public void setUp() {
    ServiceTestSupport.registerGlideModule();
  }

  @After
  public void tearDown() throws Exception {
    ServiceTestSupport.unbind(controller);
  }

  void send(String action) {
    // Explicit intent delivered straight to onStartCommand; each call reuses startId 2.
    controller.withIntent(new Intent(action).setClass(RuntimeEnvironment.getApplication(), MusicService.class)).startCommand(0, 2);
  }

  /** A media button as the system delivers it: an ordered MEDIA_BUTTON broadcast with the key. */
  static void pressKey(int keyCode, long eventTime) {
    Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
    // Down time and event time are both eventTime, so callers set the gap between clicks. For
    // example, 5000 and 5300 are 300 ms apart.
    intent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_DOWN, keyCode, 0));
    RuntimeEnvironment.getApplication().sendOrderedBroadcast(intent, null);
    // Runs the receivers of the ordered broadcast now, rather than on a later idle.
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void commandsChangeThePlaybackStateTheScreensRead() throws Exception {
    // Names are chosen so that the name-sorted library returns them in this order.
    List<Song> songs = ServiceTestSupport.scanSongs("First", "Second");
    assertEquals(2, songs.size());
    Application app = RuntimeEnvironment.getApplication();
    Screen screen = new Screen();
    // Screen keeps the last PlaybackParams found under "SSS_KEY" in any of these three broadcasts.
    IntentFilter filter = new IntentFilter(".playstatechanged");
    filter.addAction(".metachanged");
    filter.addAction(".metanplaystatechanged");
    app.registerReceiver(screen, filter, Context.RECEIVER_NOT_EXPORTED);

    controller = ServiceTestSupport.bindService();
    MusicService service = controller.get();
    // A foreground notification is already posted once binding is finished.
    Notification notification = shadowOf(service).getLastForegroundNotification();
    assertNotNull(notification);

    // Loads the two songs from index 0; playback starts only with the toggle below.
    MusicPlayer.playListNow(app, songs, 0, false);
    assertTrue(ServiceTestSupport.await(() -> "First".equals(service.getCurrentSong().getTitle())));
    assertEquals(2, service.getQueueSize());

    send(".togglepause");
    assertTrue(ServiceTestSupport.await(() -> screen.params != null && screen.params.isPlaying()));
    assertTrue(service.isPlaying());

    // Skip moves to "Second" and keeps playing.
    send(".skip");
    assertTrue(ServiceTestSupport.await(() -> "Second".equals(service.getCurrentSong().getTitle()) && service.isPlaying()));
    // Rewind here returns to "First", and playback continues.
    send(".rewind");
    assertTrue(ServiceTestSupport.await(() -> "First".equals(service.getCurrentSong().getTitle()) && service.isPlaying()));

    send(".togglepause");
    assertTrue(ServiceTestSupport.await(() -> !screen.params.isPlaying()));
    assertFalse(service.isPlaying());

    send(".quitservice");
    // The quit action ends with the service calling stopSelf.
    assertTrue(ServiceTestSupport.await(() -> shadowOf(service).isStoppedBySelf()));
  }

  @Test
  public void mediaButtonReachesTheServiceAsItsAction() throws Exception {
    List<Song> songs = ServiceTestSupport.scanSongs("First", "Second");
    controller = ServiceTestSupport.bindService();
    MusicService service = controller.get();
    MusicPlayer.playListNow(RuntimeEnvironment.getApplication(), songs, 0, false);
    assertTrue(ServiceTestSupport.await(() -> "First".equals(service.getCurrentSong().getTitle())));

    // An event time of 1000 ms falls inside the first four minutes of uptime, but a bound service
    // is running here, so the key is taken.
    pressKey(KeyEvent.KEYCODE_MEDIA_NEXT, 1000L);
    // The start intent is posted with a delay, so 250 ms of clock must pass before it is recorded.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
    Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    assertEquals(".skip", started.getAction());
    assertEquals(MusicService.class.getName(), started.getComponent().getClassName());
    // The recorded start is delivered by hand; startId 3 follows the earlier starts.
    controller.withIntent(started).startCommand(0, 3);
    assertTrue(ServiceTestSupport.await(() -> "Second".equals(service.getCurrentSong().getTitle())));
  }

  @Test
  public void pauseKeyPausesAndNeverResumes() throws Exception {
    controller = ServiceTestSupport.bindService();
    pressKey(KeyEvent.KEYCODE_MEDIA_PAUSE, 1000L);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
    // Only the action is checked: the key maps to ".pause", never to a toggle that could resume.
    assertEquals(".pause", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getAction());
  }

  @Test
  public void anotherAppTakingTheAudioFocusPausesPlayback() throws Exception {
    MusicService service = playFirst();

    AudioManager audio = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
    // The permanent loss code, unlike the duck code in the float-player test.
    shadowOf(audio).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
    assertTrue(ServiceTestSupport.await(() -> !service.isPlaying()));
  }

  @Test
  public void twoQuickHeadsetClicksSkipAndButtonsWithoutServiceAreIgnoredAtFirst() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    // No service in the first four minutes of uptime: the button is not taken.
    pressKey(KeyEvent.KEYCODE_MEDIA_NEXT, 1000L);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    assertNull(shadowOf(app).getNextStartedService());

    // bindService also clears the starts it recorded, so the checks below see only key-driven
    // starts.
    controller = ServiceTestSupport.bindService();
    pressKey(KeyEvent.KEYCODE_HEADSETHOOK, 5000L);
    pressKey(KeyEvent.KEYCODE_HEADSETHOOK, 5300L);
    // The last click was at 5300, so after 399 ms the 400 ms click window has not closed yet.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(399));
    assertNull(shadowOf(app).getNextStartedService());
    // The count is sent 400 ms after the last click, then the start 250 ms later.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(260));
    assertEquals(".skip", shadowOf(app).getNextStartedService().getAction());
  }

  @Test
  public void dismissingThePausedNotificationQuitsTheService() throws Exception {
    MusicService service = playFirst();
    send(".togglepause");
    // Paused, the notification may be swiped away: it is no longer ongoing.
    assertTrue(ServiceTestSupport.await(() -> !service.isPlaying()
        && shadowOf(service).getLastForegroundNotification().deleteIntent != null
        && (shadowOf(service).getLastForegroundNotification().flags & Notification.FLAG_ONGOING_EVENT) == 0));

    // Sending the delete intent stands in for the user swiping the notification away.
    shadowOf(service).getLastForegroundNotification().deleteIntent.send();
    // The delete intent's effect runs on the main looper.
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(shadowOf(service).isStoppedBySelf());
  }

  @Test
  public void mediaBrowserGivesARootToCarClientsAndListsTheSongs() throws Exception {
    ServiceTestSupport.scanSongs("First", "Second");
    controller = ServiceTestSupport.bindService();
    MusicService service = controller.get();
    // Any package other than the one checked below gets a null root, so the browser is closed to
    // it.
    assertNull(service.onGetRoot("com.example.other", 1000, null));
    assertEquals("root", service.onGetRoot("com.google.android.projection.gearhead", 1000, null).getRootId());

    // CapturingResult keeps the list passed to sendResult in sent.
    CapturingResult<List<MediaBrowserCompat.MediaItem>> root = new CapturingResult<>();
    service.onLoadChildren("root", root);
    assertFalse(root.sent.isEmpty());
    CapturingResult<List<MediaBrowserCompat.MediaItem>> songs = new CapturingResult<>();
    service.onLoadChildren("songs", songs);
    // The two scanned songs are listed by name, each one playable.
    assertEquals(2, songs.sent.size());
    assertEquals("First", songs.sent.get(0).getDescription().getTitle().toString());
    assertTrue(songs.sent.get(0).isPlayable());
    CapturingResult<List<MediaBrowserCompat.MediaItem>> unknown = new CapturingResult<>();
    service.onLoadChildren("nothing", unknown);
    // An unknown parent id yields an empty list rather than no result.
    assertTrue(unknown.sent.isEmpty());
  }

  @Test
  public void carBrowserListsThePlaylistsInTheirStoredOrder() throws Exception {
    List<Song> songs = ServiceTestSupport.scanSongs("First");
    GreenDAOHelper dao = DatabaseManager.getInstance().getGreenDAOHelper();
    // Created by name and then looked up, since createPlaylist returns nothing used here.
    MusicUtils.createPlaylist("Gym");
    MusicUtils.createPlaylist("Road");
    Playlist gym = dao.getPlaylistByName("Gym");
    Playlist road = dao.getPlaylistByName("Road");
    // The user moved Road above Gym: the order is stored and the sort is MANUAL.
    dao.saveOrderInPlaylistTable(Arrays.asList(road, gym));
    for (Playlist playlist : Arrays.asList(gym, road)) {
      // Each playlist gets the one song "First" at position 0.
      dao.saveJoinsForOnePlaylist(Collections.singletonList(new JoinSongWithPlayList(null, songs.get(0).getId(), playlist.getId(), 0)));
    }
    controller = ServiceTestSupport.bindService();

    CapturingResult<List<MediaBrowserCompat.MediaItem>> playlists = new CapturingResult<>();
    controller.get().onLoadChildren("playlist", playlists);
    // By name, Gym would come first, so this order can only come from the stored order.
    assertEquals(2, playlists.sent.size());
    assertEquals("Road", playlists.sent.get(0).getDescription().getTitle().toString());
    assertEquals("Gym", playlists.sent.get(1).getDescription().getTitle().toString());
  }

  @Test
  public void playAllAndShuffleAllFromTheCarPlayTheNewQueuesFirstSong() throws Exception {
    List<Song> songs = ServiceTestSupport.scanSongs("First", "Second", "Third");
    controller = ServiceTestSupport.bindService();
    MusicService service = controller.get();
    // The queue starts as "Second" and "Third" only, so "play_all" must replace it to reach
    // "First".
    MusicPlayer.playListNow(RuntimeEnvironment.getApplication(), songs.subList(1, 3), 0, false);
    assertTrue(ServiceTestSupport.await(() -> "Second".equals(service.getCurrentSong().getTitle())));
    // What the system calls for the car's transport controls (Robolectric's MediaController reaches no session).
    MediaSessionCompat.Callback car = ReflectionHelpers.callInstanceMethod(
        ReflectionHelpers.getField(service.getMediaSession(), "mImpl"), "getCallback");

    car.onPlayFromMediaId("play_all", null);
    // A position above 0 shows that the new first song is actually playing, not just selected.
    assertTrue(ServiceTestSupport.await(() -> service.getQueueSize() == 3 && service.isPlaying()
        && service.getPlayerPosition() > 0 && "First".equals(service.getCurrentSong().getTitle())));
    car.onPlayFromMediaId("shuffle_all", null);
    assertTrue(ServiceTestSupport.await(() -> service.getShuffleMode() == 1 && service.isPlaying()
        && service.getPlayerPosition() > 0 && service.getCurrentSong() == service.getPlayingQueue().get(0)));
  }

  @Test
  public void repeatModesDecideTheTrackAfterTheLast() throws Exception {
    List<Song> songs = ServiceTestSupport.scanSongs("First", "Second");
    controller = ServiceTestSupport.bindService();
    MusicService service = controller.get();
    // Starts at index 1, the last of two songs, so "next" must look past the end.
    MusicPlayer.playListNow(RuntimeEnvironment.getApplication(), songs, 1, false);
    assertTrue(ServiceTestSupport.await(() -> "Second".equals(service.getCurrentSong().getTitle())));

    // In mode 0 there is no index after the last, while previous still returns 0.
    service.setRepeatMode(0);
    assertEquals(-1, service.getNextIndex(false, false));
    assertEquals(0, service.getPreviousIndex(false));
    // Mode 1 wraps from the last song to index 0.
    service.setRepeatMode(1);
    assertEquals(0, service.getNextIndex(false, false));
    assertEquals("First", service.getNextSong().getTitle());
    // Mode 2 stays on index 1 unless the first argument is true, which moves it to 0.
    service.setRepeatMode(2);
    assertEquals(1, service.getNextIndex(false, false));
    assertEquals(0, service.getNextIndex(true, false));
    // Mode 3 gives no next index and no next song.
    service.setRepeatMode(3);
    assertEquals(-1, service.getNextIndex(false, false));
    assertNull(service.getNextSong());
  }

  @Test
  public void shuffledQueueComesBackInTheSameOrderAfterARestart() throws Exception {
    // Eight songs give the shuffled order enough entries to compare against.
    List<Song> songs = ServiceTestSupport.scanSongs("A", "B", "C", "D", "E", "F", "G", "H");
    Application app = RuntimeEnvironment.getApplication();
    controller = ServiceTestSupport.bindService();
    MusicService service = controller.get();
    MusicPlayer.shufflePlay(app, songs, false);
    // The one save of a full queue happens after the shuffle; the playing order is written before the original.
    assertTrue(ServiceTestSupport.await(() -> service.getShuffleMode() == 1 && service.getQueueSize() == 8
        && PlaybackStateDbHelper.getInstance(app).getOriginalQueue().size() == 8));
    // Titles are compared, since the restarted service loads new Song objects.
    List<String> order = titles(service.getPlayingQueue());
    String current = service.getCurrentSong().getTitle();

    // Destroys the first service before a new one is built and restores from the saved state.
    ServiceTestSupport.unbind(controller);
    controller = ServiceTestSupport.bindService();
    MusicService restarted = controller.get();
    assertEquals(order, titles(restarted.getPlayingQueue()));
    assertEquals(current, restarted.getCurrentSong().getTitle());
  }

  private static List<String> titles(List<Song> queue) {
    List<String> titles = new ArrayList<>();
    for (Song song : queue) {
      titles.add(song.getTitle());
    }
    return titles;
  }

  /** Binds the service and plays the one scanned song "First". */
  private MusicService playFirst() throws Exception {
    // One song keeps the queue trivial for the focus and notification tests.
    List<Song> songs = ServiceTestSupport.scanSongs("First");
    controller = ServiceTestSupport.bindService();
    MusicService service = controller.get();
    MusicPlayer.playListNow(RuntimeEnvironment.getApplication(), songs, 0, false);
    assertTrue(ServiceTestSupport.await(() -> "First".equals(service.getCurrentSong().getTitle())));
    // The song is loaded but not yet playing, so one toggle starts it.
    send(".togglepause");
    assertTrue(ServiceTestSupport.await(() -> service.isPlaying()));
    return service;
  }
}
