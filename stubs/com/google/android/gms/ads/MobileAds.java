// Stand-in for the Google Mobile Ads SDK's MobileAds, which is not served. initialize starts
// nothing and reports completion on the main thread, as the SDK does, so the code that waits
// for it goes on (and its loads then fail, see AdView).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
  private MobileAds() {
  }

  public static void initialize(Context context, OnInitializationCompleteListener listener) {
    Log.i("MobileAds", "initialize: ads are not available in this build");
    if (listener == null) {
      return;
    }
    InitializationStatus status = new InitializationStatus() {
    };
    new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(status));
  }
}
