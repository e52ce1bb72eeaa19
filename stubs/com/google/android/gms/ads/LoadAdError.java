// Stand-in for the Google Mobile Ads SDK's LoadAdError, which is not served. Every load in the
// stand-in SDK ends with one of these (no ad is ever served).
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
  public static final int ERROR_CODE_NO_FILL = 3;
  static final String DOMAIN = "com.google.android.gms.ads";

  public LoadAdError(int code, String message, String domain) {
    super(code, message, domain);
  }

  /** The error every load gets: ads are not part of this build. */
  static LoadAdError noFill() {
    return new LoadAdError(ERROR_CODE_NO_FILL, "No ad: ads are not available in this build", DOMAIN);
  }
}
