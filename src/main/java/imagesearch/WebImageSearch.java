package imagesearch;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the image search for a query in the user's browser.
 */
public final class WebImageSearch {
  public static final Companion Companion = new Companion();

  private WebImageSearch() {
  }

  public static final class Companion {
    private Companion() {
    }

    public void openInBrowser(Context context, String query) {
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ImageSearchRequest.searchUrl(query)));
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      try {
        context.startActivity(intent);
      } catch (Exception ignored) {
        // no browser installed
      }
    }
  }
}
