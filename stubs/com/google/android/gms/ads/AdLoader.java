// Stand-in for the Google Mobile Ads SDK's native-ad AdLoader, which is not served. No native
// ad is ever served: a load reports onAdFailedToLoad to the builder's listener on the main
// thread, as the SDK does, and the native-ad listener is never called.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.nativead.NativeAd;

public class AdLoader {
  private final String adUnitId;
  private final AdListener adListener;

  private AdLoader(String adUnitId, AdListener adListener) {
    this.adUnitId = adUnitId;
    this.adListener = adListener;
  }

  public void loadAd(AdRequest request) {
    loadAds(request, 1);
  }

  public void loadAds(AdRequest request, int maxNumberOfAds) {
    Log.i("AdLoader", "loadAds " + adUnitId + ": ads are not available in this build");
    if (adListener != null) {
      new Handler(Looper.getMainLooper()).post(() -> adListener.onAdFailedToLoad(LoadAdError.noFill()));
    }
  }

  public static class Builder {
    private final String adUnitId;
    private AdListener adListener;

    public Builder(Context context, String adUnitId) {
      this.adUnitId = adUnitId;
    }

    /** Never called back: no native ad is served. */
    public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
      return this;
    }

    public Builder withAdListener(AdListener listener) {
      this.adListener = listener;
      return this;
    }

    public AdLoader build() {
      return new AdLoader(adUnitId, adListener);
    }
  }
}
