package browser;

/**
 * What the bookmark and history lists ask of the browser: to prepare for a page the user picked,
 * then to load it.
 */
public interface BrowserListener {
    void loadUrl(String url);

    void onMenuAction();
}
