// Stand-in for the Google Mobile Ads SDK's InitializationStatus, which is not served. The code
// reads none of its members.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
