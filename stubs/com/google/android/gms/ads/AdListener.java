// Stand-in for the Google Mobile Ads SDK's AdListener, which is not served. Callers override
// what they need and call super, so every method has an empty body.
package com.google.android.gms.ads;

public abstract class AdListener {
  public void onAdClicked() {
  }

  public void onAdClosed() {
  }

  public void onAdFailedToLoad(LoadAdError error) {
  }

  public void onAdLoaded() {
  }

  public void onAdOpened() {
  }
}
