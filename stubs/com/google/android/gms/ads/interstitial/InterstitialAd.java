// Stand-in for the Google Mobile Ads SDK's InterstitialAd, which is not served. load never
// loads an ad: it reports onAdFailedToLoad on the main thread, as the SDK does, so the caller
// goes on as without an ad. No instance ever reaches the code.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAd {
  public static void load(Context context, String adUnitId, AdRequest request,
      InterstitialAdLoadCallback callback) {
    Log.i("InterstitialAd", "load " + adUnitId + ": ads are not available in this build");
    new Handler(Looper.getMainLooper()).post(() -> callback.onAdFailedToLoad(
        new LoadAdError(LoadAdError.ERROR_CODE_NO_FILL, "No ad: ads are not available in this build",
            "com.google.android.gms.ads")));
  }

  public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

  public abstract void show(Activity activity);
}
