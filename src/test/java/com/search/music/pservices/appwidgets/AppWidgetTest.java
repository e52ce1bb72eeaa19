/*
 * Robolectric tests of the home-screen widgets against a running MusicService. setUp registers the
 * Glide module, scans two songs, binds the service, starts playback at index 0 and waits until the
 * current song is First; tearDown unbinds. Tests create widgets through the shadow
 * AppWidgetManager and poll their rendered views until they show the current title, because
 * updates arrive asynchronously. The queue widgets are also checked after a skip to the next song,
 * through their settings button, their list factory and a row-click broadcast.
 */
package com.search.music.pservices.appwidgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViewsService.RemoteViewsFactory;
import android.widget.TextView;

import com.search.music.R;
import com.search.music.data.models.Song;
import com.search.music.pservices.appwidgets.widget_queue.AppWidgetQueue1;
import com.search.music.pservices.appwidgets.widget_queue.AppWidgetQueue2;
import com.search.music.pservices.appwidgets.widget_queue.WidgetQueueService;
import com.search.music.services.music.MusicPlayer;
import com.search.music.services.music.MusicService;
import com.search.music.services.music.ServiceTestSupport;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class AppWidgetTest {

  /**
   * Created in setUp and unbound in tearDown, so each test gets a fresh service.
   */
  private ServiceController<MusicService> controller;
  private MusicService service;

  @Before
  public void setUp() throws Exception {
    ServiceTestSupport.registerGlideModule();
    List<Song> songs = ServiceTestSupport.scanSongs("First", "Second");
    controller = ServiceTestSupport.bindService();
    service = controller.get();
    // Starts the two-song list from index 0, so First plays before any test runs.
    MusicPlayer.playListNow(RuntimeEnvironment.getApplication(), songs, 0, false);
    assertTrue(ServiceTestSupport.await(() -> "First".equals(service.getCurrentSong().getTitle())));
  }

  @After
  public void tearDown() throws Exception {
    ServiceTestSupport.unbind(controller);
  }

  @Test
  public void widgetUpdateShowsTheCurrentSongTitle() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    AppWidgetManager manager = AppWidgetManager.getInstance(app);
    // Creating the widget sends its provider an update, which builds the view from the given
    // layout.
    int id = shadowOf(manager).createWidget(AppWidget_4x2.class, R.layout.app_widget_default_4x2);
    // The rendered title fills in asynchronously, so the test polls until it matches.
    assertTrue(ServiceTestSupport.await(() -> {
      TextView title = shadowOf(manager).getViewFor(id).findViewById(R.id.widget_text);
      return title != null && "First".contentEquals(title.getText());
    }));
  }

  @Test
  public void fiveColumnWidgetsArePlacedAndShowTheSong() throws Exception {
    AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
    // Three five-column sizes, each with its own layout, all expected to show the title in txv_1.
    int[] ids = {shadowOf(manager).createWidget(AppWidget_5x1.class, R.layout.app_widget_5x1_classic),
        shadowOf(manager).createWidget(AppWidget_5x2.class, R.layout.app_widget_5x2_classic),
        shadowOf(manager).createWidget(AppWidget_5x5.class, R.layout.app_widget_5x5_classic)};
    for (int id : ids) {
      assertTrue(ServiceTestSupport.await(() -> {
        TextView title = shadowOf(manager).getViewFor(id).findViewById(R.id.txv_1);
        return title != null && "First".contentEquals(title.getText());
      }));
    }
  }

  @Test
  public void queueWidgetsOpenTheirSettingsAfterTheServiceRendersThem() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    AppWidgetManager manager = AppWidgetManager.getInstance(app);
    int[] ids = new int[2];
    ids[0] = shadowOf(manager).createWidget(AppWidgetQueue1.class, R.layout.app_widget_queue);
    // Each queue widget is created and awaited before the next one.
    assertTrue(ServiceTestSupport.await(() -> "First".contentEquals(title(manager, ids[0]))));
    ids[1] = shadowOf(manager).createWidget(AppWidgetQueue2.class, R.layout.app_widget_queue_2);
    assertTrue(ServiceTestSupport.await(() -> "First".contentEquals(title(manager, ids[1]))));

    MusicPlayer.playNextSong();
    for (int id : ids) {
      // After the skip, each widget must show Second before its settings button is tested.
      assertTrue(ServiceTestSupport.await(() -> "Second".contentEquals(title(manager, id))));
      // The launcher draws the widget afresh from the service's latest views.
      shadowOf(manager).reconstructWidgetViewAsIfPhoneWasRotated(id);
      shadowOf(manager).getViewFor(id).findViewById(R.id.w_button_settings).performClick();
      Intent started = shadowOf(app).getNextStartedActivity();
      // The launched activity gets this widget's own id. The -1 default means a missing extra
      // fails the check.
      assertEquals(id, started.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
    }
  }

  private static CharSequence title(AppWidgetManager manager, int id) {
    // Reads the title view from the widget's current rendered view.
    return ((TextView) shadowOf(manager).getViewFor(id).findViewById(R.id.title)).getText();
  }

  @Test
  public void queueWidgetListsTheQueue() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    // Builds the list service directly, without binding to it.
    WidgetQueueService widgetService = Robolectric.buildService(WidgetQueueService.class).create().get();
    RemoteViewsFactory factory = widgetService.onGetViewFactory(new Intent(app, WidgetQueueService.class));
    factory.onCreate();
    // Loading the data fills the factory with the two queued songs.
    factory.onDataSetChanged();
    assertEquals(2, factory.getCount());
    View row = factory.getViewAt(1).apply(app, new FrameLayout(app));
    assertEquals("Second", ((TextView) row.findViewById(R.id.textview_title)).getText().toString());
    // Row index 1 shows the second song, and its number column reads "2".
    assertEquals("2", ((TextView) row.findViewById(R.id.textview_num)).getText().toString());
  }

  @Test
  public void tappingAQueueWidgetRowPlaysThatSong() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    // The second queue entry's id is what the row click carries.
    long second = ((Song) MusicPlayer.getQueue().get(1)).getId();
    // The row's click as the launcher sends it: the widget's template with the row's song id.
    app.sendBroadcast(new Intent(app, AppWidgetQueue1.class).setAction("com.search.music.app_widget_queue.CLICK_SONG")
        .putExtra("com.search.music.app_widget_queue.EXTRA_ITEM_SONG_ID", second));
    // Polls until the service has switched to the tapped song.
    assertTrue(ServiceTestSupport.await(() -> "Second".equals(service.getCurrentSong().getTitle())));
  }
}
