/*
 * Runs an in-app multi-tab web browser inside a fragment. Each tab pairs a RecentTabEntity with
 * its own WebView, kept in the shared tabs list, and currentTabIndex picks which one is visible.
 * User input from the address bar, toolbar buttons and the BrowserListener menu callbacks goes
 * through loadUrlInView or searchInView into the current WebView. The WebViewClient and
 * WebChromeClient callbacks then update the address bar, bookmark icon, nav buttons, history table
 * and saved tab list. Many entry points return early when ConnectionChecker reports no connection,
 * because offline no WebView is created and getCurrentWebView may hand back a detached
 * placeholder.
 */
package browser;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import utils.DeviceUtils;
import com.blankj.utilcode.util.FragmentUtils;

import ads.MusicUtils;

import app.database.DatabaseManager;
import app.dialog2.DialogUtils;
import app.search.SearchType;

import app.playback.PlaybackCallback;

import entity.BookmarkEntity;
import entity.HistoryEntity;
import entity.RecentTabEntity;

import util.UiUtils;

import network.ConnectionChecker;

import adblock.AdBlocker;
import adblock.AdBlockLoader;

import suggestion.SuggestionAdapter;

import android.app.DownloadManager;
import android.app.LoaderManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.view.ViewCompat;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.search.music.R;
import com.search.music.ui.base.RootFrg;
import com.search.music.ui.browser.bookmark.BrowserBookmarkFragment;
import com.search.music.ui.browser.controller.BrowserPrefs;
import com.search.music.ui.browser.controller.RecentTabsHelper;
import com.search.music.ui.browser.history.BrowserHistoryFragment;
import com.search.music.ui.browser.menu.BrowserMenuFragment;
import com.search.music.ui.browser.tabs.RecentTabFragment;
import com.utility.DebugLog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Hosts the browser UI and acts as the listener for the menu fragment, the recent-tabs list,
 * playback callbacks and network status changes. Several menu callbacks run browser actions whose
 * names differ from the callback names, so read each body before wiring a new caller.
 */
public class WebSearch extends RootFrg implements BrowserListener, PlaybackCallback,
        RecentTabFragment.RecentTabListener, NetworkUtils.OnNetworkStatusChangedListener {

    /**
     * Bundle keys written by newInstance and read back in handleArguments; both sides must use the
     * same constant.
     */
    private static final String EXTRA_BROWSER_TYPE = "EXTRA_BROWSER_TYPE";
    private static final String EXTRA_SEARCH_TYPE = "EXTRA_SEARCH_TYPE";
    private static final String EXTRA_QUERY = "EXTRA_QUERY";
    /**
     * Desktop user-agent string that attachTab and onToggleDesktopMode set for tabs in desktop
     * mode; passing null instead restores the WebView default agent.
     */
    private static final String DESKTOP_UA =
            "Mozilla/5.0 (Windows NT 10.0; Win64; x64) " +
                    "AppleWebKit/537.36 (KHTML, like Gecko) Chrome/80.0.3987.163 " +
                    "Safari/537.36";
    /**
     * Treated as "no page" by updateBookmarkState and saveBookmark, and loaded by onClearUrlClick
     * to blank the current tab.
     */
    private static final String ABOUT_BLANK_URL = "about:blank";
    /**
     * Search templates filled through URLUtil.composeSearchUrl, which puts the encoded query where
     * %s stands; searchInView picks one by browserType.
     */
    private static final String YOUTUBE_URL = "https://m.youtube.com/results?" +
            "search_query=%s";
    private static final String SEARCH_IMAGE_URL =
            "https://www.google.com/search?tbm=isch&q=%s";
    private static final String SEARCH_URL = "https://www.google.com/search?q=%s";
    private static final String KEYBOARD_PATTERN =
            ";S.browser_fallback_url=";
    /**
     * Element id shared by the injected night-mode style tag, so the remove script can find and
     * delete the same element the apply script created.
     */
    private static final String NIGHT_MODE_STYLE_ID = "night_mode_style_4398357";
    private static final String DOWNLOAD_COMPLETE_ACTION = "android.intent.action.DOWNLOAD_COMPLETE";
    /**
     * Stylesheet text embedded in single quotes inside the injected JavaScript, so it must not
     * contain a single quote or the script will break.
     */
    private static final String NIGHT_MODE_CSS =
            "*, :after, :before {background-color: #161a1e !important; color: #61615f !important; border-color: #212a32 !important; background-image:none !important; outline-color: #161a1e !important; z-index: 1 !important}" +
            " svg, img {filter: grayscale(100%) brightness(50%) !important; -webkit-filter: grayscale(100%) brightness(50%) !important}" +
            " input {background-color: black !important;}" +
            "select, option, textarea, button, input {color:#aaa !important; background-color: black !important; border:1px solid #212a32 !important}" +
            "a, a * {text-decoration: none !important; color:#32658b !important}" +
            "a:visited, a:visited * {color: #783b78 !important}" +
            "* {max-width: 100vw !important}" +
            " pre {white-space: pre-wrap !important}";
    /**
     * Night-mode script: gives every element not inside a link an id, tracks those ids in
     * window.night_mode_id_list, creates the style tag once, then appends doubled id selectors
     * such as #night_mode_id_3#night_mode_id_3 for new ids to raise their specificity above page
     * rules. The same stylesheet is also added to each iframe's document.
     */
    private static final String SHOW_BOTTOM_BOTTOM_PARAM =
            "if (document.head) {" +
            "if (!window.night_mode_id_list) night_mode_id_list = new Set();" +
            "var newset = new Set();" +
            "   for (var n of document.querySelectorAll(':not(a)')) {" +
            "      if (n.closest('a') != null) continue;" +
            "     if (!n.id) n.id = 'night_mode_id_' + (night_mode_id_list.size + newset.size);" +
            "     if (!night_mode_id_list.has(n.id)) newset.add(n.id);" +
            "    }" +
            "for (var item of newset) night_mode_id_list.add(item);" +
            "var style = document.getElementById('night_mode_style_4398357');" +
            "if (!style) {" +
            "   style = document.createElement('style');" +
            "   style.id = 'night_mode_style_4398357';" +
            "   style.type = 'text/css';" +
            "   style.innerHTML = '" + NIGHT_MODE_CSS +
            "';   document.head.appendChild(style);}" +
            "   var css2 = ' ';" +
            "   for (var nid of newset) css2 += ('#' + nid + '#' + nid + ',');" +
            "   css2 += '#nonexistent {background-color: #161a1e !important; color: #61615f !important; border-color: #212a32 !important; background-image:none !important; outline-color: #161a1e !important; z-index: 1 !important}';" +
            "   style.innerHTML += css2;}" +
            "var iframes = document.getElementsByTagName('iframe');" +
            "for (var i = 0; i < iframes.length; i++) {" +
            "   var fr = iframes[i];" +
            "   var style = fr.contentWindow.document.createElement('style');" +
            "   style.id = '" + NIGHT_MODE_STYLE_ID +
            "';   style.type = 'text/css';" +
            "   style.innerHTML = '" + NIGHT_MODE_CSS +
            "';   fr.contentDocument.head.appendChild(style);}";
    /**
     * Undo script: removes the night-mode style tag and clears window.night_mode_id_list so a
     * later apply starts numbering fresh, then removes the style from each iframe.
     */
    private static final String REMOVE_NIGHT_MODE_STYLES = "" +
            "if (document.head && document.getElementById('" +
            NIGHT_MODE_STYLE_ID + "')) {" +
            "   var style = document.getElementById('" + NIGHT_MODE_STYLE_ID + "');" +
            "   document.head.removeChild(style);" +
            "   window.night_mode_id_list = undefined;" +
            "}" +
            "var iframes = document.getElementsByTagName('iframe');" +
            "for (var i = 0; i < iframes.length; i++) {" +
            "   var fr = iframes[i];" +
            "   var style = fr.contentWindow.document.getElementById('" + NIGHT_MODE_STYLE_ID + "');" +
            "   fr.contentDocument.head.removeChild(style);" +
            "}";
    /**
     * Forces a device-width viewport allowing zoom up to 3x; applyNightModeStyle runs it only for
     * tabs not in desktop mode.
     */
    private static final String VIEWPORT_PARAM =
            "javascript:document.querySelector('meta[name=viewport]').content=" +
                    "'width=device-width, initial-scale=1.0, maximum-scale=3.0, user-scalable=1';";
    /**
     * Returns the page's markup as a string; handleLoadedHtml and handleSearchHtml treat an empty
     * result as a failed page.
     */
    private static final String GET_WEB_HTML =
            "(function() { return ('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>'); })();";
    /**
     * Indexed by SslError.getPrimaryError; the order follows the platform constants from 0 to 5,
     * so index 3 gives "Untrusted CA". Out-of-range codes fall back to a generic message in
     * onReceivedSslError.
     */
    private static final String[] SSL_ERROR = new String[]{"Not yet valid", "Expired",
            "Hostname mismatch", "Untrusted CA", "Invalid date", "Unknown error"};
    /**
     * Open tabs in display order; currentTabIndex indexes into this list and RecentTabsHelper
     * persists it with that index.
     */
    private final List<RecentTabEntity> tabs = new ArrayList<>();
    /**
     * One-slot holders for the fullscreen video view and its callback, non-null only while
     * onShowCustomView is active; handleBackPressed uses the callback to leave fullscreen.
     */
    private final View[] customViews = new View[1];
    private final WebChromeClient.CustomViewCallback[] customViewCallbacks = new WebChromeClient.CustomViewCallback[1];
    /**
     * Created on the thread that builds the fragment and used to debounce nav-button updates.
     */
    private final Handler handler = new Handler();
    /**
     * Must be registered while the fragment is constructed, as AndroidX requires; its result goes
     * to onPermissionResult.
     */
    private final ActivityResultLauncher permissionLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onPermissionResult);
    // Closes the tab whose download has just completed
    private final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the first download-complete broadcast after loadIntentUrl is acted on, since
            // the flag is cleared before the tab search; the tab's downloadId is set in
            // downloadFile.
            if (downloadPending) {
                downloadPending = false;
                long downloadID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (!MusicUtils.isCollectionEmpty(tabs)) {
                    for (RecentTabEntity tab : tabs) {
                        if (tab.downloadId == downloadID) {
                            onItemDeleted(tab, tabs.indexOf(tab));
                            break;
                        }
                    }
                }
            }
        }
    };
    /**
     * Enables or dims the back and forward buttons (alpha 0.4 when disabled) from the current
     * WebView history; run through scheduleNavButtonUpdate, not directly.
     */
    private final Runnable updateNavButtonsTask = new Runnable() {
        @Override
        public void run() {
            if (!ConnectionChecker.isConnected(context)) return;
            WebView cur = getCurrentWebView();
            if (cur == null || forwardButton == null || backButton == null) return;
            if (!cur.canGoForward()) {
                forwardButton.setEnabled(false);
                forwardButton.setAlpha(0.4f);
            } else {
                forwardButton.setEnabled(true);
                forwardButton.setAlpha(1f);
            }
            if (!cur.canGoBack()) {
                backButton.setEnabled(false);
                backButton.setAlpha(0.4f);
            } else {
                backButton.setEnabled(true);
                backButton.setAlpha(1f);
            }
        }
    };
    /**
     * Set by the close button so handleBackPressed returns false at once and the host activity
     * handles the back press.
     */
    private boolean exitRequested = false;
    private AdBlocker adBlocker;
    private RecentTabFragment recentTabsFragment;
    private View rootView;
    private ViewGroup toolbarContainer;
    private FrameLayout webViewContainer;
    private FrameLayout bottomBarContainer;
    private ViewGroup offlineContainer;
    private ViewGroup findBar;
    private TextView findCountLabel;
    private ViewGroup tabsButtonContainer;
    private AppCompatImageView siteIcon;
    private AppCompatImageView closeButton;
    private AppCompatImageView backButton;
    private AppCompatImageView forwardButton;
    private AppCompatImageView bookmarkButton;
    private AppCompatImageView homeButton;
    private AppCompatImageView nightModeButton;
    private AutoCompleteTextView urlInput;
    private TextView tabCountView;
    private AppCompatImageView findNextButton;
    private AppCompatImageView findPreviousButton;
    private EditText findInput;
    /**
     * Flipped by toggleNightMode; when true setBottomBarVisible places the menu bar at zero
     * offset, and onInitialize or back resets it to false and slides the bar off again.
     */
    private boolean bottomBarHidden;
    /**
     * Ordinal of WebSearchType taken from the arguments; searchInView compares it against ordinals
     * to choose a search template.
     */
    private int browserType;
    private BrowserMenuFragment menuFragment;
    private int currentTabIndex; // 当前显示的网页
    private boolean isGoogleSearch;
    private boolean adBlockEnabled; // 是否开启广告屏蔽
    private boolean nightMode; // 现在是否为夜间模式
    /**
     * Latest bookmark lookup; loadBookmarkForUrl disposes it before starting a new one, so only
     * the newest URL can change the bookmark icon.
     */
    private Disposable pendingRequest;
    /**
     * Read by onPermissionResult, which starts the download only when both values are non-empty.
     */
    private String pendingDownloadFileName;
    private String pendingDownloadUrl;
    private boolean downloadPending;
    // Guards the bookmark toggle, so two quick taps cannot add and remove at the same time.
    private final Object lock = new Object();
    // Ad-block host lists to download; none are part of the repository.
    private static final String[] ADBLOCK_SOURCES = new String[0];

    /**
     * Does nothing when the find bar is already hidden. The text is cleared before hiding so the
     * watcher's findAllAsync call runs with an empty query, then matches are cleared and focus
     * returns to the page.
     */
    private void hideFindBar() {
        if (findBar.getVisibility() == View.VISIBLE) {
            findInput.setText("");
            findBar.setVisibility(View.GONE);
            hideKeyboard();
            if (!ConnectionChecker.isConnected(context)) return;
            getCurrentWebView().clearMatches();
            getCurrentWebView().requestFocus();
        }
    }

    /**
     * Builds a configured WebView for a tab, or returns null when offline, so callers must check
     * for null. The tab passed in is captured by the clients below, which update its loading,
     * hasError and downloadId flags. The WebView is not attached here; attachTab adds it to the
     * container.
     */
    private WebView createWebView(Bundle savedState, RecentTabEntity tab) {
        if (!ConnectionChecker.isConnected(context)) return null;
        // One progress bar in the layout is shared by every tab's WebView, so any tab loading in
        // the background also moves it.
        final ProgressBar progressBar = rootView.findViewById(R.id.webview_progress);
        WebView webView = new WebView(context);
        if (savedState != null) {
            webView.restoreState(savedState);
        }
        webView.setBackgroundColor(nightMode ? Color.BLACK : Color.WHITE);
        WebSettings settings = webView.getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setLoadWithOverviewMode(true);

        // Handles fullscreen video by swapping the browser content for a dedicated container, and
        // drives the progress bar.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onHideCustomView() {
                // Guards against a hide call without a matching show; clearing both slots
                // afterwards lets handleBackPressed stop offering the fullscreen exit.
                if (customViews[0] == null) return;
                ViewGroup viewGroup = rootView.findViewById(R.id.full_screen_video_container);
                viewGroup.removeView(customViews[0]);
                viewGroup.setVisibility(View.GONE);
                customViews[0] = null;
                customViewCallbacks[0] = null;
                rootView.findViewById(R.id.browser_content).setVisibility(View.VISIBLE);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Reapplied on every progress step so elements added while the page loads also
                // receive the night-mode or plain styling.
                applyNightModeStyle(view);
                // At 100 the bar is hidden rather than filled; onPageStarted resets it to 0 and
                // shows it for the next load.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setProgress(newProgress);
                }
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback customViewCallback) {
                customViews[0] = view;
                customViewCallbacks[0] = customViewCallback;
                // INVISIBLE keeps the page layout in place underneath while the video container
                // covers it.
                rootView.findViewById(R.id.browser_content).setVisibility(View.INVISIBLE);
                ViewGroup viewGroup = rootView.findViewById(R.id.full_screen_video_container);
                viewGroup.addView(view);
                viewGroup.setVisibility(View.VISIBLE);
            }
        });
        // Tracks page lifecycle for the captured tab, saves history, handles auth and SSL prompts,
        // applies ad blocking and redirects intent links.
        webView.setWebViewClient(new WebViewClient() {
            // Shared empty body returned for every blocked request.
            final InputStream emptyStream = new ByteArrayInputStream(new byte[0]);
            final String[] sslErrorNames = SSL_ERROR;
            // Last main-frame URL seen, passed to the ad blocker so subresource requests are
            // judged against the page that loads them.
            String mainFrameUrl = "";

            // Reads the login and password fields from the dialog_auth layout and sends them back
            // to the page.
            private static void proceedAuth(HttpAuthHandler handler, MaterialDialog dialog, DialogAction action) {
                handler.proceed(((EditText) dialog.findViewById(R.id.auth_input_login)).getText().toString(), ((EditText) dialog.findViewById(R.id.auth_input_password)).getText().toString());
            }

            private static void cancelAuth(HttpAuthHandler handler, MaterialDialog dialog, DialogAction action) {
                handler.cancel();
            }

            // These SSL helpers tolerate a null handler and simply do nothing then.
            private static void proceedSsl(SslErrorHandler handler, MaterialDialog dialog, DialogAction action) {
                if (handler != null) {
                    handler.proceed();
                }
            }

            private static void cancelSsl(SslErrorHandler handler, MaterialDialog dialog, DialogAction action) {
                if (handler != null) {
                    handler.cancel();
                }
            }

            @Override
            public void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
                super.doUpdateVisitedHistory(webView, url, isReload);
                // Only the visible tab may rewrite the address bar; background tabs still get
                // their stored title and URL refreshed and saved below.
                if (getCurrentWebView() == webView) {
                    urlInput.setText(url);
                    // Putting the cursor at 0 shows the start of a long URL instead of its end.
                    urlInput.setSelection(0);
                    loadBookmarkForUrl(url);
                }
                updateTabInfo(webView, url);
                RecentTabsHelper.saveTabs(context, tabs, currentTabIndex);
                applyNightModeStyle(webView);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                DebugLog.logd("onPageStarted: " + url);
                hideFindBar();
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
                // Each page start clears the previous error flag; loading stays true until
                // onPageFinished, which keeps the bookmark button disabled meanwhile.
                if (tab != null) {
                    tab.hasError = false;
                    tab.loading = true;
                }
                if (view == getCurrentWebView()) {
                    urlInput.setText(url);
                    urlInput.setSelection(0);
                    view.requestFocus();
                    updateUrlBar(url);
                    loadBookmarkForUrl(url);
                    updateBookmarkState();
                    scheduleNavButtonUpdate();
                }
                updateTabInfo(view, url);
                RecentTabsHelper.saveTabs(context, tabs, currentTabIndex);
                applyNightModeStyle(view);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                DebugLog.logd("onPageFinished: " + url);
                // Resetting downloadId to -1 means a later download-complete broadcast cannot
                // match this tab unless downloadFile sets it again.
                if (tab != null) {
                    tab.loading = false;
                    tab.downloadId = -1;
                }
                if (view == getCurrentWebView()) {
                    // Focus moves back to the page only when the user is not editing, judged by
                    // the cursor still at 0 and the field still holding the page URL.
                    if (urlInput.getSelectionStart() == 0 && urlInput.getSelectionEnd() == 0 &&
                            urlInput.getText().toString().equals(view.getUrl())) {
                        view.requestFocus();
                    }
                    loadBookmarkForUrl(url);
                    updateBookmarkState();
                    scheduleNavButtonUpdate();
                }
                // History rows are written only for http or https pages, so about:, data: and
                // similar loads are skipped. A page whose load reported an error is stored with
                // the page_error string as its title.
                if ((url.contains("http://") || url.contains("https://")) && tab != null) {
                    HistoryEntity entity = new HistoryEntity();
                    entity.setTabId(tab.id);
                    entity.setTitle(tab.hasError ? context.getString(R.string.page_error) : webView.getTitle());
                    entity.setUrl(url);
                    entity.setCreated(System.currentTimeMillis());
                    DatabaseManager.getInstance().getGreenDAOHelper().saveBrowserHistory(entity);
                }
                updateTabInfo(view, url);
                RecentTabsHelper.saveTabs(context, tabs, currentTabIndex);
                applyNightModeStyle(view);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // The tab is marked failed only when the menu fragment exists; updateBookmarkState
                // then disables bookmarking because hasError is set.
                if (menuFragment != null) {
                    if (tab != null) tab.hasError = true;
                    updateMenuState();
                }
                updateBookmarkState();
                scheduleNavButtonUpdate();
            }

            @Override
            public void onReceivedHttpAuthRequest(final WebView view, final HttpAuthHandler handler, final String host, final String realm) {
                scheduleNavButtonUpdate();
                // The dialog cannot be dismissed by back or outside taps, so the request is
                // answered only through OK or Cancel.
                DialogUtils.createBaseBuilder(context).title(host)
                        .customView(LayoutInflater.from(context).inflate(R.layout.dialog_auth, null), false)
                        .cancelable(false).positiveText(R.string.action_ok).negativeText(R.string.action_cancel)
                        .onPositive((dialog, action) -> proceedAuth(handler, dialog, action))
                        .onNegative((dialog, action) -> cancelAuth(handler, dialog, action)).show();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                String title = null;
                String message = null;
                boolean warning = false;
                try {
                    int primaryError = error.getPrimaryError();
                    // A date-invalid error gets a single OK button that cancels the load; every
                    // other error gets Continue, which proceeds past the error, and Cancel.
                    if (primaryError == SslError.SSL_DATE_INVALID) {
                        title = context.getString(R.string.page_ssl_dialog_warn);
                        message = context.getString(R.string.page_ssl_domain_mismatch);
                        warning = true;
                    } else {
                        String errorString;
                        // Default text is the generic error string plus the raw code, for example
                        // code 9 gives that string followed by " 9"; codes 0 to 5 are replaced by
                        // the SSL_ERROR name.
                        errorString = context.getString(R.string.page_ssl_error) + " " + primaryError;
                        if (primaryError >= 0 && primaryError < sslErrorNames.length) {
                            errorString = sslErrorNames[primaryError];
                        }
                        message = String.format(context.getString(R.string.page_ssl_details) + ": %s\n" +
                                context.getString(R.string.page_url) + ": %s\n\n" +
                                context.getString(R.string.page_certificate) + ":\n%s", errorString, error.getUrl(), formatCertificate(error.getCertificate()));
                        title = context.getString(R.string.page_ssl_warn);
                        warning = false;
                    }
                    MaterialDialog.Builder dlg = DialogUtils.createBaseBuilder(context)
                            .title(title).content(message);
                    if (warning) {
                        dlg.positiveText(R.string.action_ok)
                                .onPositive((dialog, action) -> cancelSsl(handler, dialog, action));
                    } else {
                        dlg.positiveText(R.string.action_continue)
                                .onPositive((dialog, action) -> proceedSsl(handler, dialog, action))
                                .negativeText(R.string.action_cancel)
                                .onNegative((dialog, action) -> cancelSsl(handler, dialog, action));
                    }
                    dlg.show();
                } catch (Exception ignored) {
                }
                scheduleNavButtonUpdate();
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                if (adBlocker != null) {
                    if (request.isForMainFrame()) {
                        mainFrameUrl = request.getUrl().toString();
                    }
                    if (adBlocker.shouldBlock(request.getUrl(), mainFrameUrl)) {
                        return new WebResourceResponse("text/plain", "UTF-8", emptyStream);
                    }
                }
                return super.shouldInterceptRequest(view, request);
            }

            // intent:// links open their browser_fallback_url instead
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                if (url.startsWith("intent://")) {
                    int patternIndex = url.indexOf(KEYBOARD_PATTERN);
                    if (patternIndex != -1) {
                        int idx = patternIndex + KEYBOARD_PATTERN.length();
                        int endIdx = url.indexOf(';', idx);
                        if (endIdx != -1 && endIdx != idx) {
                            webView.loadUrl(Uri.decode(url.substring(idx, endIdx)));
                            return true;
                        }
                    }
                }
                return false;
            }
        });

        return webView;
    }

    /**
     * Queues a file with the system DownloadManager into the public Downloads folder. The second
     * argument is used as the file name as given; only when it is null is a name guessed from the
     * URL. The page's cookies are forwarded so sites that need a session can serve the file.
     */
    private void downloadFile(String url, String contentDisposition) {
        try {
            String fileName = contentDisposition;
            if (fileName == null) {
                fileName = URLUtil.guessFileName(url, null, null);
            }
            DownloadManager.Request request;
            try {
                // DownloadManager.Request throws IllegalArgumentException for URIs it cannot
                // download, such as non-http schemes; the user sees the URL in an error dialog
                // instead.
                request = new DownloadManager.Request(Uri.parse(url));
            } catch (IllegalArgumentException e) {
                DialogUtils.createBaseBuilder(context).title(R.string.dlg_error)
                        .content(url).positiveText(R.string.action_ok)
                        .onPositive(WebSearch::ignoreInvalidUrl).show();
                return;
            }
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
            String cookie = CookieManager.getInstance().getCookie(url);
            if (cookie != null) {
                request.addRequestHeader("Cookie", cookie);
            }
            DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            long downloadId = dm.enqueue(request);
            // Links the queued download to the visible tab, which lets downloadReceiver close that
            // tab once the download completes.
            if (getCurrentTab() != null) getCurrentTab().downloadId = downloadId;
        } catch (Exception e) {
            e.printStackTrace();
            DialogUtils.createBaseBuilder(context).title(R.string.dlg_error)
                    .content(url).positiveText(R.string.action_ok)
                    .onPositive(WebSearch::ignoreDownloadFailure).show();
        }
    }

    /**
     * No-op button handlers for dialogs that only need dismissing.
     */
    private static void ignoreInvalidUrl(MaterialDialog dialog, DialogAction action) {
    }

    private static void ignoreDownloadFailure(MaterialDialog dialog, DialogAction action) {
    }

    /**
     * Rebuilds the saved tabs, or opens a first tab when none were saved. Restored tabs get a
     * fresh WebView each and are marked pendingLoad, so their pages are fetched only when
     * switchToTab first shows them. Tabs whose WebView could not be created, as when offline, are
     * dropped from the list. A URL from the launching intent is opened in an extra tab after
     * restoring.
     */
    private void restoreTabs() {
        if (getActivity() == null || getActivity().getIntent() == null) return;
        String url = UiUtils.getQuery(getActivity().getIntent());
        List<RecentTabEntity> tabs = RecentTabsHelper.loadTabs(context);
        if (!tabs.isEmpty()) {
            this.tabs.clear();
            this.tabs.addAll(tabs);
            // Clears any WebViews left from a previous call so tabs are not attached twice.
            webViewContainer.removeAllViews();
            for (RecentTabEntity tab : tabs) {
                WebView webView = this.createWebView(null, tab);
                if (webView == null) {
                    this.tabs.remove(tab);
                    continue;
                }
                tab.pendingLoad = true;
                tab.selected = false;
                tab.webView = webView;
                attachTab(webView, tab);
            }
            this.switchToTab(RecentTabsHelper.loadSelectedTab(context));
            // Delayed so the menu fragment added in onViewCreated has had time to be created
            // before its desktop-site switch is set.
            new Handler().postDelayed(this::syncMenuState, 500);
            if (!TextUtils.isEmpty(url)) {
                loadIntentUrl(url);
            }
        } else {
            urlInput.setSelected(false);
            // An empty query opens google.com as the first page.
            urlInput.setText(url.isEmpty() ? "google.com" : url);
            openNewTab(urlInput.getText().toString());
            if (!ConnectionChecker.isConnected(context)) return;
            getCurrentWebView().setVisibility(View.VISIBLE);
            getCurrentWebView().requestFocus();
        }
    }

    private void setBookmarkIcon(boolean isBookmark) {
        bookmarkButton.setImageResource(isBookmark ? R.drawable.icon_bookmark_added_in_lite :
                R.drawable.icon_bookmark_in_lite);
    }

    /**
     * Clamps currentTabIndex into range before reading, writing the corrected value back. Example:
     * with 3 tabs and index 5 it becomes 2; -1 becomes 0. Returns null only when the list is
     * empty.
     */
    private RecentTabEntity getCurrentTab() {
        if (tabs.isEmpty()) return null;
        if (currentTabIndex == -1) currentTabIndex = 0;
        if (currentTabIndex >= tabs.size()) currentTabIndex = tabs.size() - 1;
        return tabs.get(currentTabIndex);
    }

    /**
     * Debounces nav-button updates: several calls within 250 ms cancel each other and the task
     * runs once after the last one.
     */
    private void scheduleNavButtonUpdate() {
        handler.removeCallbacks(updateNavButtonsTask);
        handler.postDelayed(updateNavButtonsTask, 250);
    }

    private static void logError(Throwable th) {
        DebugLog.loge(th.getMessage());
    }

    /**
     * Never returns null. With no tabs it builds a new, unattached WebView, so calls on the result
     * are harmless but change no visible page.
     */
    private WebView getCurrentWebView() {
        if (tabs.isEmpty() || getCurrentTab() == null) return new WebView(context);
        return getCurrentTab().webView;
    }

    /**
     * Bookmarking is disabled (alpha 0.5) for an empty or about:blank address, with no tab, or
     * while the page is loading or has failed.
     */
    private void updateBookmarkState() {
        String temp = urlInput.getText().toString().trim();
        if (TextUtils.isEmpty(temp) || TextUtils.equals(temp, ABOUT_BLANK_URL) ||
                getCurrentTab() == null || getCurrentTab().loading || getCurrentTab().hasError) {
            bookmarkButton.setAlpha(0.5f);
            bookmarkButton.setEnabled(false);
        } else {
            bookmarkButton.setAlpha(1.0f);
            bookmarkButton.setEnabled(true);
        }
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(urlInput.getWindowToken(), 0);
    }

    /**
     * Matches tabs by WebView identity, so background tabs keep their own title and URL current
     * for the saved tab list.
     */
    private void updateTabInfo(WebView webView, String url) {
        for (RecentTabEntity tab : tabs) {
            if (tab.webView == webView) {
                tab.title = webView.getTitle();
                tab.url = url;
            }
        }
    }

    /**
     * Builds the AdBlocker on an IO thread and registers the subscription with adManager. Turning
     * the option off drops the blocker at once, so shouldInterceptRequest stops blocking.
     */
    private void loadAdBlockRules() {
        if (adBlockEnabled) {
            if (context != null) {
                adManager.add(Single.fromCallable(this::createAdBlockStore)
                        .subscribeOn(Schedulers.io())
                        .subscribe(this::setAdBlocker, this::clearAdBlocker));
            }
        } else {
            adBlocker = null;
        }
    }

    /**
     * Returns null when external storage is unavailable; RxJava's fromCallable turns that null
     * into an error, which clearAdBlocker handles.
     */
    private AdBlocker createAdBlockStore() {
        File adblockStore;
        adblockStore = context.getExternalFilesDir("adblock");
        if (adblockStore != null) {
            if (!adblockStore.exists()) {
                adblockStore.mkdir();
            }
            return new AdBlocker(adblockStore);
        }
        return null;
    }

    /**
     * Checks the flag again because the user may have turned ad blocking off while the blocker was
     * being built.
     */
    private void setAdBlocker(AdBlocker blocker) {
        adBlocker = adBlockEnabled ? blocker : null;
    }

    private void clearAdBlocker(Throwable error) {
        adBlocker = null;
    }

    /**
     * Looks up all views, reads preferences and wires listeners; must run after onCreateView has
     * set rootView. The download receiver registered here is unregistered in onDestroyView.
     */
    private void initViews() {
        MusicUtils.registerReceiverCompat(context, downloadReceiver, new IntentFilter(DOWNLOAD_COMPLETE_ACTION));
        toolbarContainer = rootView.findViewById(R.id.browser_toolbar_container);
        bottomBarContainer = rootView.findViewById(R.id.browser_menu_container);
        webViewContainer = rootView.findViewById(R.id.browser_web_view_container);
        offlineContainer = rootView.findViewById(R.id.offline_container);
        if (!ConnectionChecker.isConnected(context)) {
            if (offlineContainer != null) offlineContainer.setVisibility(View.VISIBLE);
        }
        findBar = rootView.findViewById(R.id.find_input_bar);
        tabCountView = rootView.findViewById(R.id.browser_tabs_count);
        tabsButtonContainer = rootView.findViewById(R.id.browser_tabs_button_container);
        siteIcon = rootView.findViewById(R.id.browser_google_icon_tag);
        closeButton = rootView.findViewById(R.id.browser_go_close);
        backButton = rootView.findViewById(R.id.browser_go_back);
        forwardButton = rootView.findViewById(R.id.browser_go_forward);
        bookmarkButton = rootView.findViewById(R.id.browser_go_bookmark);
        homeButton = rootView.findViewById(R.id.browser_go_home);
        nightModeButton = rootView.findViewById(R.id.browser_go_night_mode);
        urlInput = rootView.findViewById(R.id.main_search_url);
        findInput = rootView.findViewById(R.id.find_search_url);
        findCountLabel = rootView.findViewById(R.id.find_result_count_text);
        findPreviousButton = rootView.findViewById(R.id.find_result_up_button);
        findNextButton = rootView.findViewById(R.id.find_result_down_button);

        // Find navigation starts disabled.
        UiUtils.setViewEnabled(findPreviousButton, false);
        UiUtils.setViewEnabled(findNextButton, false);

        currentTabIndex = 0;
        adBlockEnabled = BrowserPrefs.isUseAdBlocker(context);
        // The night-mode flag used by createWebView and applyNightModeStyle is read from the
        // private-tab preference.
        nightMode = BrowserPrefs.isPrivateTab(context);

        urlInput.setSelected(false);
        urlInput.setAdapter(new SuggestionAdapter(context, this::setUrlText));
        urlInput.setOnItemClickListener(this::onSuggestionClick);
        urlInput.setOnKeyListener(this::onUrlKey);

        findInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Every edit reruns findAllAsync, so results follow the text as it is typed;
                // clearing the field passes an empty query.
                if (!ConnectionChecker.isConnected(context)) return;
                getCurrentWebView().findAllAsync(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        findInput.setOnEditorActionListener(this::onFindEditorAction);
        toolbarContainer.setVisibility(BrowserPrefs.isShowAddressBar(context) ? View.VISIBLE : View.GONE);
        NetworkUtils.registerNetworkStatusChangedListener(this);
        bindClickListeners();
        loadAdBlockRules();
    }

    /**
     * Places the cursor at the end so the user can keep typing after the inserted text.
     */
    private void setUrlText(String url) {
        urlInput.setText(url);
        urlInput.setSelection(url.length());
    }

    /**
     * Loads whatever text the address bar holds when the suggestion is clicked.
     */
    private void onSuggestionClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (!ConnectionChecker.isConnected(context)) return;
        getCurrentWebView().requestFocus();
        loadUrlInView(urlInput.getText().toString(), getCurrentWebView());
    }

    /**
     * Handles only the Enter key-down; returning false offline or for other keys lets the field
     * process the event normally.
     */
    private boolean onUrlKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
            if (!ConnectionChecker.isConnected(context)) return false;
            loadUrlInView(urlInput.getText().toString(), getCurrentWebView());
            getCurrentWebView().requestFocus();
            return true;
        }
        return false;
    }

    /**
     * The search action closes the keyboard and is consumed; other actions pass through.
     */
    private boolean onFindEditorAction(TextView textView, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            findInput.clearFocus();
            hideKeyboard();
            return true;
        }
        return false;
    }

    /**
     * Shows the tab at index and hides the previous one. The old WebView is hidden and paused
     * before currentTabIndex changes, because getCurrentWebView reads that index. A tab restored
     * with pendingLoad is loaded now, the first time it is shown. Indices past the end are clamped
     * to the last tab.
     */
    private void switchToTab(int index) {
        if (!ConnectionChecker.isConnected(context)) return;
        if (tabs.isEmpty()) return;
        if (index >= tabs.size()) index = tabs.size() - 1;

        for (int i = 0; i < tabs.size(); i++) {
            // Exactly one tab is marked selected, and the selection is saved so restoreTabs can
            // reopen it.
            tabs.get(i).selected = (i == index);
        }

        RecentTabsHelper.saveSelectedTab(context, index);
        getCurrentWebView().setVisibility(View.GONE);
        pauseCurrentWebView();

        currentTabIndex = index;
        getCurrentWebView().setVisibility(View.VISIBLE);
        urlInput.setText(getCurrentWebView().getUrl());
        if (getCurrentTab() != null && getCurrentTab().pendingLoad) {
            urlInput.setText(getCurrentTab().url);
            loadUrl(getCurrentTab().url);
            getCurrentTab().pendingLoad = false;
        }
        getCurrentWebView().requestFocus();
        // WebView.onResume can throw on a destroyed view; the switch continues regardless.
        try {
            getCurrentWebView().onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (menuFragment != null && getCurrentTab() != null) {
            menuFragment.setDesktopSiteChecked(getCurrentTab().desktopMode);
        }
        if (recentTabsFragment != null) recentTabsFragment.setTabs(tabs);
        updateUrlBar(getCurrentWebView().getUrl());
        setTabCount(tabs.size());
        scheduleNavButtonUpdate();
        updateBookmarkState();
        hideFindBar();
    }

    /**
     * Parameter is the count to display.
     */
    private void setTabCount(int tabs) {
        if (tabCountView != null) {
            tabCountView.setText(String.valueOf(tabs));
        }
    }

    /**
     * The menu fragment is added to the bottom container and then slid off screen at once, so the
     * bar starts hidden.
     */
    private void initMenuFragment() {
        menuFragment = BrowserMenuFragment.newInstance(this);
        FragmentUtils.add(getChildFragmentManager(), menuFragment, R.id.browser_menu_container,
                false, false);
        setBottomBarVisible(false, 0);
    }

    /**
     * Runs the initial search passed through newInstance; all three keys must be present or
     * nothing is loaded. Example: type "songs" with query "hello" becomes "Songs hello". A FOLDERS
     * type becomes empty, giving " hello", which searchInView trims; ALL is replaced by SONGS
     * before the first letter is capitalized.
     */
    private void handleArguments() {
        if (!ConnectionChecker.isConnected(context)) return;
        if (getArguments() == null) return;
        if (getArguments().containsKey(EXTRA_BROWSER_TYPE) &&
                getArguments().containsKey(EXTRA_QUERY) &&
                getArguments().containsKey(EXTRA_SEARCH_TYPE)) {
            browserType = getArguments().getInt(EXTRA_BROWSER_TYPE);
            String type = getArguments().getString(EXTRA_SEARCH_TYPE);
            String query = getArguments().getString(EXTRA_QUERY);
            isGoogleSearch = (browserType == WebSearchType.GOOGLE_SEARCH.ordinal());
            if (TextUtils.equals(type, SearchType.FOLDERS.value)) type = "";
            else if (TextUtils.equals(type, SearchType.ALL.value)) type = SearchType.SONGS.value;
            if (type != null && type.length() > 1) {
                type = type.substring(0, 1).toUpperCase() + type.substring(1).toLowerCase();
            }
            searchInView(type, String.format("%s %s", type, query), getCurrentWebView());
        }
    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }

    /**
     * Stores the enum ordinal, not its name, so reordering WebSearchType changes how stored
     * arguments are read.
     */
    public static WebSearch newInstance(WebSearchType webSearchType,
                                        SearchType searchType, String query) {
        Bundle arguments = new Bundle();
        arguments.putInt(EXTRA_BROWSER_TYPE, webSearchType.ordinal());
        arguments.putString(EXTRA_SEARCH_TYPE, searchType.value);
        arguments.putString(EXTRA_QUERY, query);
        WebSearch instance = new WebSearch();
        instance.setArguments(arguments);
        return instance;
    }

    /**
     * Shown means zero offset; hidden slides the container down by the bottom bar height. The menu
     * state is refreshed before the animation starts, after the optional delay in milliseconds.
     */
    private void setBottomBarVisible(boolean show, long delay) {
        if (bottomBarContainer == null) return;
        float dy = show ? 0.0f : DeviceUtils.getBottomBarHeight();
        updateMenuState();
        ViewCompat.animate(bottomBarContainer).setStartDelay(delay).translationY(dy).start();
    }

    /**
     * Creates, attaches and loads a new tab at the end of the list without making it visible;
     * callers switch to it afterwards. Offline, createWebView returns null and no tab is added.
     */
    private void openNewTab(String url) {
        RecentTabEntity tab = new RecentTabEntity();
        WebView webView = createWebView(null, tab);
        if (webView == null) return;
        attachTab(webView, tab);
        loadUrlInView(url, webView);
        updateBookmarkState();
    }

    /**
     * Applies the tab's desktop setting, adds its WebView hidden and full size (-1 is
     * MATCH_PARENT), and adds the tab to the list unless it is already there, as restored tabs
     * are.
     */
    private void attachTab(WebView webView, RecentTabEntity tab) {
        String customUA = null;
        if (tab.desktopMode) {
            customUA = DESKTOP_UA;
        }
        webView.getSettings().setUserAgentString(customUA);
        webView.getSettings().setUseWideViewPort(tab.desktopMode);
        webView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        webView.setVisibility(View.GONE);
        tab.webView = webView;
        webViewContainer.addView(webView);
        if (!tabs.contains(tab)) tabs.add(tab);
        setTabCount(tabs.size());
        if (menuFragment != null) menuFragment.setDesktopSiteChecked(tab.desktopMode);
    }

    /**
     * Builds the issued-to, issued-by and validity lines of a certificate, skipping parts that are
     * absent; each date is written as %tF %tT %tz, meaning ISO date, 24-hour time and zone offset.
     * A null certificate gives null.
     */
    private String formatCertificate(SslCertificate cert) {
        if (cert == null) {
            return null;
        }
        String temp = "";
        SslCertificate.DName issuedTo = cert.getIssuedTo();
        if (issuedTo != null) temp = temp + context.getString(R.string.page_certificate_issued_to) +
                ": " + issuedTo.getDName() + "\n";
        issuedTo = cert.getIssuedBy();
        if (issuedTo != null) temp = temp + context.getString(R.string.page_certificate_issued_by) + ": " +
                issuedTo.getDName() + "\n";
        Date issuedOn = cert.getValidNotBeforeDate();
        if (issuedOn != null) {
            temp = temp + String.format(context.getString(R.string.page_ssl_issued_on) +
                    ": %tF %tT %tz\n", issuedOn, issuedOn, issuedOn);
        }
        Date expiresOn = cert.getValidNotAfterDate();
        if (expiresOn != null) {
            temp = temp + String.format(context.getString(R.string.page_ssl_expires_on) +
                    ": %tF %tT %tz\n", expiresOn, expiresOn, expiresOn);
        }
        return temp;
    }

    /**
     * Several buttons call methods whose names differ from the action the listener name suggests,
     * for example home opens a new tab and the night-mode button toggles the bottom bar.
     */
    private void bindClickListeners() {
        rootView.findViewById(R.id.find_result_up_button).setOnClickListener(this::onFindPreviousClick);
        rootView.findViewById(R.id.find_result_down_button).setOnClickListener(this::onFindNextClick);
        rootView.findViewById(R.id.find_result_close_button).setOnClickListener(this::onCloseFindClick);
        backButton.setOnClickListener(this::onBackClick);
        forwardButton.setOnClickListener(this::onForwardClick);
        bookmarkButton.setOnClickListener(this::onBookmarkClick);
        homeButton.setOnClickListener(this::onHomeClick);
        tabsButtonContainer.setOnClickListener(this::onTabsClick);
        nightModeButton.setOnClickListener(this::onNightModeClick);
        siteIcon.setOnClickListener(this::onClearUrlClick);
        closeButton.setOnClickListener(this::onCloseClick);
    }

    private void onBackClick(View v) {
        goBackPage();
    }

    private void onForwardClick(View v) {
        goForwardPage();
    }

    private void onBookmarkClick(View v) {
        saveBookmark();
    }

    private void onHomeClick(View v) {
        onClearCache();
    }

    private void onTabsClick(View v) {
        showRecentTabs();
    }

    private void onNightModeClick(View v) {
        toggleNightMode();
    }

    private void onClearUrlClick(View v) {
        loadUrl(ABOUT_BLANK_URL);
    }

    /**
     * Sets exitRequested first so the back press reaches the activity instead of being consumed by
     * handleBackPressed.
     */
    private void onCloseClick(View v) {
        exitRequested = true;
        getRootAct().onBackPressed();
    }

    /**
     * Looks the URL up on an IO thread and updates the icon on the main thread; an earlier
     * unfinished lookup is cancelled so a slow reply for an old page cannot overwrite the icon.
     */
    private void loadBookmarkForUrl(String url) {
        if (!ConnectionChecker.isConnected(context)) return;
        if (pendingRequest != null && !pendingRequest.isDisposed()) pendingRequest.dispose();
        pendingRequest = Single.<BookmarkEntity>create(emitter -> checkBookmark(url, emitter))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::refreshBookmarkIcon, WebSearch::logErrorCause);
    }

    /**
     * Emits a placeholder entity when no bookmark matches, so success always fires and
     * refreshBookmarkIcon decides by comparing URLs.
     */
    private static void checkBookmark(String url, SingleEmitter<BookmarkEntity> emitter) {
        DebugLog.logd("checkBookmark: " + url);
        BookmarkEntity bookmark = DatabaseManager.getInstance().getGreenDAOHelper().getBookmarkWithUrl(url);
        if (bookmark == null) {
            bookmark = new BookmarkEntity();
        }
        emitter.onSuccess(bookmark);
    }

    /**
     * findNext(true) moves to the previous match and false to the next one.
     */
    private void onFindPreviousClick(View v) {
        hideKeyboard();
        if (!ConnectionChecker.isConnected(context)) return;
        getCurrentWebView().findNext(true);
    }

    private void onFindNextClick(View v) {
        hideKeyboard();
        if (!ConnectionChecker.isConnected(context)) return;
        getCurrentWebView().findNext(false);
    }

    private void onCloseFindClick(View v) {
        hideFindBar();
    }

    private void syncMenuState() {
        if (menuFragment != null && getCurrentTab() != null) {
            menuFragment.setDesktopSiteChecked(getCurrentTab().desktopMode);
        }
    }

    private void startDownload(String url, String fileName) {
        downloadFile(url, fileName);
    }

    /**
     * Acts only on Android 11 and later with all-files access granted; otherwise the result is
     * ignored and nothing is downloaded.
     */
    private void onPermissionResult(ActivityResult result) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager()) {
            if (!TextUtils.isEmpty(pendingDownloadUrl) && !TextUtils.isEmpty(pendingDownloadFileName)) {
                startDownload(pendingDownloadUrl, pendingDownloadFileName);
            }
        }
    }

    @Override
    public void loadUrl(String url) {
        if (!ConnectionChecker.isConnected(context)) return;
        loadUrlInView(url, getCurrentWebView());
    }

    /**
     * Opens an external URL in a new tab and switches to it. Setting downloadPending lets the next
     * download-complete broadcast close the tab holding that download.
     */
    public void loadIntentUrl(String url) {
        LogUtils.d("data: " + url);
        downloadPending = true;
        hideFindBar();
        openNewTab(url);
        switchToTab(tabs.size() - 1);
    }

    public void pauseCurrentWebView() {
        if (!ConnectionChecker.isConnected(context)) return;
        try {
            if (getCurrentWebView() != null) getCurrentWebView().onPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The find-on-page option is offered only for http or https pages that loaded without error;
     * old find highlights are cleared in any case.
     */
    private void updateMenuState() {
        if (!ConnectionChecker.isConnected(context)) return;
        if (menuFragment != null && getCurrentTab() != null) {
            String cur = getCurrentWebView().getUrl();
            if (cur != null) {
                menuFragment.setFindOnPageVisible(!getCurrentTab().hasError &&
                        (cur.contains("http://") || cur.contains("https://")));
            }
        }
        if (getCurrentWebView() != null) {
            getCurrentWebView().clearMatches();
        }
    }

    /**
     * Ignores results for WebViews that are no longer the current tab, so a late reply cannot flag
     * the wrong tab as failed.
     */
    private void handleLoadedHtml(WebView view, String html) {
        if (menuFragment == null || getCurrentTab() == null || getCurrentTab().webView != view) return;
        getCurrentTab().hasError = TextUtils.isEmpty(html);
        updateMenuState();
        scheduleNavButtonUpdate();
    }

    /**
     * Decides between loading input as an address or searching for it. Input with no space that
     * matches a web address, or with an about:, javascript:, file: or data: prefix, goes through
     * URLUtil.guessUrl; a #fragment dropped by guessUrl is appended again, so "example.com/a#top"
     * keeps "#top". Any other non-empty text, such as "lofi beats", becomes a search URL. A null
     * URL loads about:blank.
     */
    private void loadUrlInView(String url, WebView view) {
        String v = url == null ? ABOUT_BLANK_URL : url.trim();
        if (v.startsWith("about:")
                || v.startsWith("javascript:")
                || v.startsWith("file:")
                || v.startsWith("data:")
                || (v.indexOf(' ') == -1 && Patterns.WEB_URL.matcher(v).matches())) {
            int anchorIndex = v.indexOf('#');
            String temp = URLUtil.guessUrl(v);
            v = (anchorIndex == -1 || temp.indexOf('#') != -1) ? temp :
                    (temp + v.substring(anchorIndex));
        } else if (!v.isEmpty()) {
            v = URLUtil.composeSearchUrl(v, SEARCH_URL, "%s");
        }
        view.evaluateJavascript(GET_WEB_HTML, s -> handleLoadedHtml(view, s));
        view.loadUrl(v);
        updateBookmarkState();
        hideKeyboard();
    }

    /**
     * Same address-or-search rule as loadUrlInView, but free text uses the image, video or plain
     * search template chosen by browserType.
     */
    private void searchInView(String type, String query, WebView view) {
        String v = query.trim();
        if (v.startsWith("about:")
                || v.startsWith("javascript:") || v.startsWith("file:")
                || v.startsWith("data:")
                || (v.indexOf(' ') == -1 && Patterns.WEB_URL.matcher(v).matches())) {
            int i1 = v.indexOf('#');
            String v4 = URLUtil.guessUrl(v);
            if (i1 != -1 && v4.indexOf('#') == -1) {
                v = v4 + v.substring(i1);
            } else {
                v = v4;
            }
        } else if (!v.isEmpty()) {
            v = URLUtil.composeSearchUrl(v, browserType == WebSearchType.GOOGLE_SEARCH_IMAGE.ordinal() ? SEARCH_IMAGE_URL : (browserType == WebSearchType.YOUTUBE_SEARCH.ordinal() ? YOUTUBE_URL : SEARCH_URL), "%s");
        }
        view.evaluateJavascript(GET_WEB_HTML, s -> handleSearchHtml(view, s));
        view.loadUrl(v);
        updateBookmarkState();
        hideKeyboard();
    }

    private void handleSearchHtml(WebView view, String html) {
        if (menuFragment == null || getCurrentTab() == null || getCurrentTab().webView != view) return;
        getCurrentTab().hasError = TextUtils.isEmpty(html);
        updateMenuState();
        scheduleNavButtonUpdate();
    }

    /**
     * Applies the toggle result only if the current page is still the one that was bookmarked, so
     * navigating away during the database call leaves the icon alone.
     */
    private void updateBookmarkIcon(BookmarkEntity bookmark, Boolean isBookmark) {
        if (TextUtils.equals(getCurrentWebView().getUrl(), bookmark.getUrl())) {
            setBookmarkIcon(isBookmark);
        }
    }

    /**
     * Pages other than http or https hide the site icon and shift the address field 8 dp right to
     * keep it off the edge; the scroll buttons follow the same rule.
     */
    private void updateUrlBar(String url) {
        int margin = 0;
        if (!url.contains("http://") && !url.contains("https://")) {
            siteIcon.setVisibility(View.GONE);
            margin = ConvertUtils.dp2px(8.0f);
            if (menuFragment != null) menuFragment.setScrollButtonsVisible(false);
        } else {
            siteIcon.setVisibility(View.VISIBLE);
            if (menuFragment != null) menuFragment.setScrollButtonsVisible(true);
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) urlInput.getLayoutParams();
        lp.leftMargin = margin;
        urlInput.setLayoutParams(lp);
    }

    /**
     * Marked as bookmarked only when both URLs are non-empty and equal.
     */
    private void refreshBookmarkIcon(BookmarkEntity bookmark) {
        String url = getCurrentWebView().getUrl();
        setBookmarkIcon(!TextUtils.isEmpty(url) && !TextUtils.isEmpty(bookmark.getUrl()) &&
                TextUtils.equals(bookmark.getUrl(), url));
    }

    /**
     * Logs the cause, while logError logs the message.
     */
    private static void logErrorCause(Throwable error) {
        DebugLog.loge(error.getCause());
    }

    @Override
    public void onSecondaryAction() {
        if (!ConnectionChecker.isConnected(context)) return;
        for (RecentTabEntity tab : tabs) {
            tab.webView.destroy();
        }
        this.webViewContainer.removeAllViews();
        tabs.clear();
        urlInput.setText("google.com");
        openNewTab(urlInput.getText().toString());
        currentTabIndex = 0;
        getCurrentWebView().setVisibility(View.VISIBLE);
        getCurrentWebView().requestFocus();
        setTabCount(tabs.size());
        loadBookmarkForUrl(getCurrentWebView().getUrl());
        updateUrlBar(getCurrentWebView().getUrl());
        scheduleNavButtonUpdate();
        updateBookmarkState();
        RecentTabsHelper.saveTabs(context, tabs, currentTabIndex);
        handleBackPressed();
    }

    @Override
    public void onMenuAction() {

    }

    @Override
    public void onPlayEnd() {
        findInput.setText("");
        findBar.setVisibility(View.VISIBLE);
        findInput.requestFocus();
        showKeyboard();
    }

    @Override
    public void onInit() {

    }

    @Override
    public void onInitialize() {
        if (bottomBarHidden) {
            bottomBarHidden = false;
            setBottomBarVisible(false, 300);
        }
    }

    @Override
    public void onClearCache() {
        hideFindBar();
        pauseCurrentWebView();
        openNewTab("google.com");
        switchToTab(tabs.size() - 1);
    }

    @Override
    public void onYield() {
        // The history and bookmark screens are added to the fullscreen container on the back
        // stack, so handleBackPressed pops them.
        FragmentUtils.add(getChildFragmentManager(), BrowserHistoryFragment.newInstance(this),
                R.id.fullscreen_bookmark_history_container, false, true);
    }

    @Override
    public void onCreate() {
        FragmentUtils.add(getChildFragmentManager(), BrowserBookmarkFragment.newInstance(this),
                R.id.fullscreen_bookmark_history_container, false, true);
    }

    @Override
    public void onCloseTab() {
        if (!ConnectionChecker.isConnected(context)) return;
        getCurrentWebView().destroy();
        webViewContainer.removeView(getCurrentWebView());
        tabs.remove(currentTabIndex);
        if (currentTabIndex >= tabs.size()) currentTabIndex = tabs.size() - 1;
        if (currentTabIndex == -1) {
            openNewTab("google.com");
            currentTabIndex = 0;
        }
        RecentTabsHelper.saveTabs(context, tabs, currentTabIndex);
        switchToTab(currentTabIndex);
    }

    @Override
    public void onOpen() {
        if (!ConnectionChecker.isConnected(context)) return;
        getCurrentWebView().stopLoading();
    }

    @Override
    public void onToggleDesktopMode() {
        if (!ConnectionChecker.isConnected(context)) return;
        RecentTabEntity currentTab = getCurrentTab();
        if (currentTab != null) {
            currentTab.desktopMode = !currentTab.desktopMode;

            getCurrentWebView().getSettings().setUserAgentString(currentTab.desktopMode ?
                    DESKTOP_UA : null);
            getCurrentWebView().getSettings().setUseWideViewPort(currentTab.desktopMode);
            getCurrentWebView().reload();
            if (menuFragment != null) menuFragment.setDesktopSiteChecked(currentTab.desktopMode);
        }
    }

    @Override
    public void onUpdateAdBlockRules() {
        if (getActivity() == null) return;
        // Restarts loader 0 to fetch host lists into the adblock folder, then rebuilds the
        // AdBlocker from those files once loading finishes.
        getActivity().getLoaderManager().restartLoader(0, null, new LoaderManager.LoaderCallbacks() {
            public void handleLoadFinished(Loader loader, Integer result) {
                ToastUtils.showLong(context.getString(R.string.toast_adblock_stop_loading));
                loadAdBlockRules();
            }

            @Override
            public Loader onCreateLoader(int id, Bundle args) {
                return new AdBlockLoader(context, ADBLOCK_SOURCES, context.getExternalFilesDir("adblock"));
            }

            @Override
            public void onLoadFinished(Loader loader, Object data) {
                handleLoadFinished(loader, (Integer) data);
            }

            @Override
            public void onLoaderReset(Loader loader) {

            }
        });
    }

    @Override
    public void onOptionsChanged() {
        if (!ConnectionChecker.isConnected(context)) return;
        getCurrentWebView().pageDown(true);
    }

    @Override
    public void onKeyUp() {
        if (!ConnectionChecker.isConnected(context)) return;
        getCurrentWebView().pageUp(true);
    }

    @Override
    public void onIdle() {
        BrowserPrefs.setShowAddressBar(context, !BrowserPrefs.isShowAddressBar(context));
        toolbarContainer.setVisibility(BrowserPrefs.isShowAddressBar(context) ? View.VISIBLE : View.GONE);
        hideFindBar();
    }

    @Override
    public void onExit() {
        if (!ConnectionChecker.isConnected(context)) return;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        intent.putExtra(Intent.EXTRA_TEXT, getCurrentWebView().getUrl());
        intent.setType("text/plain");
        this.startActivity(Intent.createChooser(intent, getString(R.string.action_share)));
    }

    @Override
    public void onWait() {
        if (!ConnectionChecker.isConnected(context)) return;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(getCurrentWebView().getUrl()));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            DialogUtils.createBaseBuilder(context).title(R.string.action_open_with)
                    .content(R.string.message_no_app_to_handle_action).positiveText(R.string.action_ok)
                    .onPositive(WebSearch::ignoreNoBrowserAction).show();
        }
    }

    @Override
    public void onPlay() {
        if (!ConnectionChecker.isConnected(context)) return;
        String temp = context.getString(R.string.page_url) + ": " + getCurrentWebView().getUrl() + "\n";
        temp = temp + context.getString(R.string.page_title) + ": " + getCurrentWebView().getTitle() + "\n\n";
        SslCertificate cert = getCurrentWebView().getCertificate();
        if (cert == null) {
            temp = temp + context.getString(R.string.page_no_certificate);
        } else {
            temp = temp + context.getString(R.string.page_certificate) + ":\n" + formatCertificate(cert);
        }
        DialogUtils.createBaseBuilder(context).title(R.string.page_info)
                .content(temp).positiveText(R.string.action_ok)
                .onPositive(WebSearch::ignoreCertDialogAction).show();
    }

    private static void ignoreNoBrowserAction(MaterialDialog dialog, DialogAction action) {
    }

    private static void ignoreCertDialogAction(MaterialDialog dialog, DialogAction action) {
    }

    @Override
    public void onItemClicked(RecentTabEntity tab, int position) {
        switchToTab(position);
        updateMenuState();
        if (tab.hasError) {
            loadUrl(tab.webView.getUrl());
        }
        this.handleBackPressed();
    }

    @Override
    public void onItemDeleted(RecentTabEntity tab, int position) {
        try {
            webViewContainer.removeView(tab.webView);
            tab.webView.destroy();
            tabs.remove(tab);
            setTabCount(tabs.size());
            if (currentTabIndex >= tabs.size()) currentTabIndex = tabs.size() - 1;
            if (!tabs.isEmpty()) {
                switchToTab(currentTabIndex);
            }
            if (tabs.isEmpty()) {
                onClearCache();
                handleBackPressed();
            }
            RecentTabsHelper.saveTabs(context, tabs, currentTabIndex);
            if (recentTabsFragment != null) recentTabsFragment.setTabs(tabs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean handleBackPressed() {
        if (exitRequested) {
            return false;
        }
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            getChildFragmentManager().popBackStack();
            if (ConnectionChecker.isConnected(context)) {
                loadBookmarkForUrl(getCurrentWebView().getUrl());
            }
            return true;
        } else if (bottomBarHidden) {
            onInitialize();
            return true;
        } else if (rootView.findViewById(R.id.full_screen_video_container).getVisibility() == View.VISIBLE && customViewCallbacks[0] != null) {
            customViewCallbacks[0].onCustomViewHidden();
            return true;
        } else if (ConnectionChecker.isConnected(context) && getCurrentWebView().canGoBack()) {
            getCurrentWebView().goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        initMenuFragment();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                restoreTabs();
                handleArguments();
            }
        }, 250);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_recent_browser, container, false);
        getRootAct().updateTheme(rootView);
        View dock = rootView.findViewById(R.id.library_dock);
        ViewGroup libContent = rootView.findViewById(R.id.tab_content);
        // Window insets pad the dock at the sides and bottom and push the content below the status
        // bar.
        getRootAct().applyWindowInsets(dock, insets -> {
            dock.setPadding(insets.left, 0, insets.right, insets.bottom);
            if (libContent != null) {
                libContent.setPadding(0, insets.top, 0, 0);
            }
        });
        return rootView;
    }

    @Override
    public void onConnected(NetworkUtils.NetworkType status) {
        if (context != null) loadUrl(getCurrentWebView().getUrl());
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onPrimaryAction() {
        RecentTabEntity tab = getCurrentTab();
        for (RecentTabEntity t : tabs) {
            if (t != tab) {
                t.webView.destroy();
                webViewContainer.removeView(t.webView);
            }
        }
        tabs.clear();
        tabs.add(tab);
        currentTabIndex = 0;
        setTabCount(tabs.size());
        RecentTabsHelper.saveTabs(context, tabs, currentTabIndex);
        handleBackPressed();
    }

    public void goBackPage() {
        if (!ConnectionChecker.isConnected(context)) return;
        if (getCurrentWebView().canGoBack()) {
            getCurrentWebView().goBack();
        }
        scheduleNavButtonUpdate();
    }

    public void goForwardPage() {
        if (!ConnectionChecker.isConnected(context)) return;
        LogUtils.e("forwardBrowser - canGoForward: " +
                getCurrentWebView().canGoForward());
        if (getCurrentWebView().canGoForward()) {
            getCurrentWebView().goForward();
        }
        scheduleNavButtonUpdate();
    }

    /**
     * Toggles a bookmark for the current page off the main thread; nothing happens while the page
     * is loading, blank or without a tab. The result is true when the bookmark was added and false
     * when it was removed.
     */
    public void saveBookmark() {
        if (!ConnectionChecker.isConnected(context)) return;
        if (getCurrentTab() == null) return;
        String url = getCurrentWebView().getUrl();
        if (TextUtils.isEmpty(url) || TextUtils.equals(url, ABOUT_BLANK_URL) || getCurrentTab().loading) {
            return;
        }
        final BookmarkEntity bookmark = new BookmarkEntity();
        bookmark.setTitle(getCurrentWebView().getTitle());
        bookmark.setUrl(url);
        bookmark.setCreated(System.currentTimeMillis());
        Disposable disposable = Single.<Boolean>create(emitter -> toggleBookmark(bookmark, emitter))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(added -> updateBookmarkIcon(bookmark, added), WebSearch::logError);
        adManager.add(disposable);
    }

    private void toggleBookmark(BookmarkEntity bookmark, SingleEmitter<Boolean> emitter) {
        synchronized (lock) {
            boolean isAdded = DatabaseManager.getInstance().getGreenDAOHelper().addOrRemoveBookmark(bookmark);
            emitter.onSuccess(isAdded);
        }
    }

    @Override
    public void onDestroyView() {
        context.unregisterReceiver(downloadReceiver);
        NetworkUtils.unregisterNetworkStatusChangedListener(this);
        for (RecentTabEntity tab : tabs) {
            tab.webView.destroy();
        }
        super.onDestroyView();
    }

    /**
     * Flips bottomBarHidden and animates the bar to match, with a 300 ms delay.
     */
    public void toggleNightMode() {
        bottomBarHidden = !bottomBarHidden;
        setBottomBarVisible(bottomBarHidden, 300);
    }

    public void showRecentTabs() {
        recentTabsFragment = RecentTabFragment.newInstance(this);
        recentTabsFragment.setTabs(tabs);
        FragmentUtils.add(getChildFragmentManager(), recentTabsFragment,
                R.id.fullscreen_bookmark_history_container, false, true);
    }

    /**
     * Wraps the apply or remove script in a javascript: function and runs it, then fixes the
     * viewport for mobile tabs. It is called from several page events, which is why both scripts
     * are written to be safe to run repeatedly.
     */
    void applyNightModeStyle(WebView webView) {
        try {
            String javascript = "javascript:(function() {" + (nightMode ? SHOW_BOTTOM_BOTTOM_PARAM : REMOVE_NIGHT_MODE_STYLES) + "})()";
            webView.evaluateJavascript(javascript, null);
            if (getCurrentTab() != null && !getCurrentTab().desktopMode) {
                webView.evaluateJavascript(VIEWPORT_PARAM, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNext() {
        if (!ConnectionChecker.isConnected(context)) return;
        if (getCurrentTab() != null) getCurrentWebView().reload();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pendingRequest != null && !pendingRequest.isDisposed()) {
            pendingRequest.dispose();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseCurrentWebView();
    }

    @Override
    public void onMediaChanged() {

    }

    @Override
    public void onResume() {
        super.onResume();
        if (ConnectionChecker.isConnected(context) && !tabs.isEmpty() && getCurrentWebView() != null)
            getCurrentWebView().onResume();
    }

    @Override
    public void onQuit() {
        adBlockEnabled = !adBlockEnabled;
        BrowserPrefs.setUseAdBlocker(context, adBlockEnabled);
        loadAdBlockRules();
        if (adBlockEnabled) {
            ToastUtils.showLong(context.getString(R.string.toast_adblock_enabled));
        } else {
            ToastUtils.showLong(context.getString(R.string.toast_adblock_disabled));
        }
    }

    /**
     * Order matters: newInstance stores the ordinal and handleArguments and searchInView compare
     * against ordinals, so adding or reordering constants changes the meaning of saved arguments.
     */
    public enum WebSearchType {
        GOOGLE_SEARCH,
        GOOGLE_SEARCH_IMAGE,
        YOUTUBE_SEARCH
    }
}
