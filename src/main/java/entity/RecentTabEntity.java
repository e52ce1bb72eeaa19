package entity;

import android.webkit.WebView;

/**
 * An open browser tab, kept as a JSON list by RecentTabsHelper; the web view is not stored.
 */
public class RecentTabEntity {
    public String id;
    public String url;
    public String title;
    public boolean selected;
    public boolean desktopMode;
    public boolean hasError;
    public boolean loading;
    public boolean pendingLoad;
    public long downloadId;
    public String page;
    public transient WebView webView;

    public RecentTabEntity() {
    }
}
