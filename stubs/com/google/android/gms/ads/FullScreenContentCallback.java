// Stand-in for the Google Mobile Ads SDK's FullScreenContentCallback, which is not served.
// Never called, as no interstitial ever loads; the bodies are empty as in the SDK.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
  public void onAdDismissedFullScreenContent() {
  }

  public void onAdFailedToShowFullScreenContent(AdError adError) {
  }
}
