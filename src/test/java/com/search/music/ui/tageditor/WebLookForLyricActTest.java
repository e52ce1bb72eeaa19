/*
 * Tests the lyrics web search screen: the search URL it builds, history, bookmarks, the
 * certificate warning, tab restore and clearing history. The open helper starts the screen with
 * the intent that start() builds from a plain caller activity. It waits for the first WebView to
 * request a search URL, then calls onPageFinished by hand, because the page never really loads
 * under Robolectric. Most checks poll the shared DAO through Playing.await, because their effects
 * are not assumed to be visible at once. The controller field lets tearDown close the screen after
 * every test.
 */
package com.search.music.ui.tageditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import app.database.DatabaseManager;

import browser.WebSearch;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.NetworkUtils;
import com.search.music.R;
import com.search.music.data.local.dao.GreenDAOHelper;
import com.search.music.data.models.Song;
import com.search.music.ui.LibraryFixture;
import com.search.music.ui.browser.controller.RecentTabsHelper;
import com.search.music.ui.player.Playing;

import entity.HistoryEntity;
import entity.RecentTabEntity;

import java.time.Duration;
import java.util.Collections;
import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WebLookForLyricActTest {

  /**
   * Set by each test that opens the screen; tearDown skips it while null.
   */
  private ActivityController<WebLookForLyricAct> controller;

  @After
  public void tearDown() {
    if (controller != null) {
      controller.pause().stop().destroy();
    }
  }

  private static GreenDAOHelper dao() {
    return DatabaseManager.getInstance().getGreenDAOHelper();
  }

  /** Opens the screen with the intent the lyrics page builds; the page it asks for then finishes loading. */
  private WebView open() throws Exception {
    // Title "Harbor Song" and artist "Artist" feed the query that the first test checks character
    // by character.
    Song song = new Song(61, "Harbor Song", 1, 2020, 180000, "/music/Harbor Song.mp3", 1000L, 61, "Album", 61, "Artist");
    Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
    WebLookForLyricAct.start(caller, song, "Search lyrics", song.title + " - " + song.artistName, "");
    // start() only fires an intent from the caller; the shadow captures it so it can be built into
    // the real activity.
    controller = Robolectric.buildActivity(WebLookForLyricAct.class, shadowOf(caller).getNextStartedActivity()).setup();
    ViewGroup pages = controller.get().findViewById(R.id.browser_web_view_container);
    // Waits until the container holds a WebView whose last requested URL contains "search",
    // meaning the query was issued.
    assertTrue(Playing.await(() -> pages != null && pages.getChildCount() > 0
        && shadowOf((WebView) pages.getChildAt(0)).getLastLoadedUrl().contains("search")));
    WebView page = (WebView) pages.getChildAt(0);
    // The page-finished callback is invoked directly, because that callback is what records the
    // visit.
    shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
    return page;
  }

  private View view(int id) {
    return controller.get().findViewById(id);
  }

  @Test
  public void searchesTheSongsLyricsAndKeepsTheVisitInHistoryAndABookmark() throws Exception {
    WebView page = open();
    String url = shadowOf(page).getLastLoadedUrl();
    // "Harbor Song - Artist", prefixed with "Lyrics", is form-encoded with spaces as plus signs:
    // Lyrics+Harbor+Song+-+Artist.
    assertEquals("https://www.google.com/search?q=Lyrics+Harbor+Song+-+Artist", url);
    assertTrue(Playing.await(() -> !dao().getBrowserHistories().isEmpty()));
    // The newest history entry at index 0 is the page just finished.
    assertEquals(url, ((HistoryEntity) dao().getBrowserHistories().get(0)).getUrl());

    view(R.id.browser_go_bookmark).performClick();
    assertTrue(Playing.await(() -> dao().getBookmarkWithUrl(url) != null));
    // The bookmark list shows the page's host, not its full URL, so the text check looks for the
    // host.
    view(R.id.menu_bookmark).performClick();
    assertTrue(Playing.await(() -> view(R.id.rv_bookmarks) != null
        && LibraryFixture.texts(LibraryFixture.layout(view(R.id.rv_bookmarks))).contains("www.google.com")));
  }

  @Test
  public void bookmarkingThePageAgainRemovesTheBookmark() throws Exception {
    String url = shadowOf(open()).getLastLoadedUrl();
    view(R.id.browser_go_bookmark).performClick();
    assertTrue(Playing.await(() -> dao().getBookmarkWithUrl(url) != null));
    // A second tap on the same control toggles the bookmark off again.
    view(R.id.browser_go_bookmark).performClick();
    assertTrue(Playing.await(() -> dao().getBookmarkWithUrl(url) == null));
    assertTrue(dao().getBookmarks().isEmpty());
  }

  @Test
  public void okOnTheWarningForACertificateWithAnInvalidDateCancelsTheLoad() throws Exception {
    WebView page = open();
    // A one-element array works as a mutable flag the anonymous handler can set.
    boolean[] cancelled = new boolean[1];
    // Only cancel is overridden, so the test sees only whether the warning's positive button
    // cancels the load.
    SslErrorHandler handler = new SslErrorHandler() {
      @Override
      public void cancel() {
        cancelled[0] = true;
      }
    };
    // Both dates are the epoch, matching the invalid-date error passed below.
    SslCertificate certificate = new SslCertificate("expired.example", "Test CA", new Date(0), new Date(0));
    shadowOf(page).getWebViewClient().onReceivedSslError(page, handler,
        new SslError(SslError.SSL_DATE_INVALID, certificate, "https://expired.example/"));
    ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    assertTrue(cancelled[0]);
  }

  @Test
  public void aTabRestoredWhileOfflineStaysSavedWhenTheConnectionComesBack() throws Exception {
    Context app = RuntimeEnvironment.getApplication();
    RecentTabEntity tab = new RecentTabEntity();
    tab.url = "https://www.google.com/";
    // Saves a single tab at index 0, which the restore on start picks up.
    RecentTabsHelper.saveTabs(app, Collections.singletonList(tab), 0);
    ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    // Keeps the current network info so the connection can be put back after starting offline.
    NetworkInfo online = connectivity.getActiveNetworkInfo();
    ShadowConnectivityManager network = shadowOf(connectivity);
    // A null active network makes the screen start offline.
    network.setActiveNetworkInfo(null);
    Song song = new Song(61, "Harbor Song", 1, 2020, 180000, "/music/Harbor Song.mp3", 1000L, 61, "Album", 61, "Artist");
    Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
    WebLookForLyricAct.start(caller, song, "Search lyrics", song.title, "");
    controller = Robolectric.buildActivity(WebLookForLyricAct.class, shadowOf(caller).getNextStartedActivity()).setup();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

    network.setActiveNetworkInfo(online);
    // The search fragment is hosted in the activity's content view, so it is looked up by that
    // container id.
    WebSearch search = (WebSearch) controller.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
    // Calls the connectivity callback directly instead of waiting for a broadcast.
    search.onConnected(NetworkUtils.NetworkType.NETWORK_WIFI);
    // Exactly one saved tab must remain after reconnecting: the restored one.
    assertEquals(1, RecentTabsHelper.loadTabs(app).size());
  }

  @Test
  public void deleteAllOnTheHistoryScreenClearsTheHistory() throws Exception {
    open();
    assertTrue(Playing.await(() -> !dao().getBrowserHistories().isEmpty()));
    view(R.id.menu_history).performClick();
    assertTrue(Playing.await(() -> view(R.id.rv_histories) != null
        && LibraryFixture.texts(LibraryFixture.layout(view(R.id.rv_histories))).contains("www.google.com")));
    // Delete-all asks for confirmation first; the positive button on that dialog performs the
    // clear.
    view(R.id.ivDelete).performClick();
    ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    assertTrue(Playing.await(() -> dao().getBrowserHistories().isEmpty()));
    // With no history left, the empty-state view must be shown.
    assertEquals(View.VISIBLE, view(R.id.emptyAdView_history).getVisibility());
  }
}
