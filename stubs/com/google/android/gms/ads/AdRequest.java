// Stand-in for the Google Mobile Ads SDK's AdRequest, which is not served. A request carries
// nothing, as the code builds it with no targeting.
package com.google.android.gms.ads;

public class AdRequest {
  private AdRequest() {
  }

  public static class Builder {
    public AdRequest build() {
      return new AdRequest();
    }
  }
}
