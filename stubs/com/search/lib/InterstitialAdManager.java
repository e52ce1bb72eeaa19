// Stand-in for the maker's ad library class com.search.lib.InterstitialAdManager, which is not
// available. It never shows an ad: showInterstitial answers false and marks the ad closed, so
// nothing waits on it.
package com.search.lib;

import android.app.Activity;
import android.util.Log;

public class InterstitialAdManager {
  private static volatile boolean adClosed = true;

  private InterstitialAdManager() {
  }

  /** Returns whether an ad is being shown: never, as no ad is served in this build. */
  public static boolean showInterstitial(Activity activity, int type, String adUnitId, String appName) {
    Log.i("InterstitialAdManager", "showInterstitial " + adUnitId + ": ads are not available in this build");
    adClosed = true;
    return false;
  }

  public static boolean isAdClosed() {
    return adClosed;
  }

  public static void setAdClosed(boolean closed) {
    adClosed = closed;
  }
}
