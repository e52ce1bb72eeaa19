// Stand-in for the Google Mobile Ads SDK's banner view AdView, which is not served. It is an
// empty FrameLayout: loadAd never loads an ad, it reports the failure to the listener on the
// main thread (as the SDK does), so each screen carries on as without ads.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
  private static final String TAG = "AdView";

  private AdSize adSize;
  private String adUnitId;
  private AdListener adListener;
  private boolean destroyed;

  public AdView(Context context) {
    super(context);
  }

  public AdView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setAdSize(AdSize adSize) {
    this.adSize = adSize;
  }

  public void setAdUnitId(String adUnitId) {
    this.adUnitId = adUnitId;
  }

  public void setAdListener(AdListener adListener) {
    this.adListener = adListener;
  }

  /** No ad is served: the listener set by the time the main thread runs gets onAdFailedToLoad. */
  public void loadAd(AdRequest request) {
    Log.i(TAG, "loadAd " + adUnitId + ": ads are not available in this build");
    new Handler(Looper.getMainLooper()).post(() -> {
      if (!destroyed && adListener != null) {
        adListener.onAdFailedToLoad(LoadAdError.noFill());
      }
    });
  }

  public void pause() {
  }

  public void resume() {
  }

  public void destroy() {
    destroyed = true;
    removeAllViews();
  }
}
