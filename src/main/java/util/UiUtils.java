package util;

import android.app.SearchManager;
import android.content.Intent;
import android.view.View;

/**
 * Small view and intent helpers of the browser screen.
 */
public final class UiUtils {

  private UiUtils() {
  }

  /**
   * The address or search text an intent carries: the data of a VIEW, the text of a SEND, the
   * query of a web search; "" when there is none.
   */
  public static String getQuery(Intent intent) {
    if (intent == null) return "";
    if (Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getDataString() != null) {
      return intent.getDataString();
    }
    if (Intent.ACTION_SEND.equals(intent.getAction()) && intent.getStringExtra(Intent.EXTRA_TEXT) != null) {
      return intent.getStringExtra(Intent.EXTRA_TEXT);
    }
    if (Intent.ACTION_WEB_SEARCH.equals(intent.getAction()) && intent.getStringExtra(SearchManager.QUERY) != null) {
      return intent.getStringExtra(SearchManager.QUERY);
    }
    return "";
  }

  /**
   * A disabled view is also dimmed, as the browser's navigation buttons are.
   */
  public static void setViewEnabled(View view, boolean enabled) {
    if (view == null) return;
    view.setEnabled(enabled);
    view.setAlpha(enabled ? 1f : 0.4f);
  }
}
