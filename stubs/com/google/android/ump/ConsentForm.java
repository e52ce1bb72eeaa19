// Stand-in for Google's User Messaging Platform (consent SDK) ConsentForm, which is not served.
// No consent form exists in this build; only the dismissal listener type is used.
package com.google.android.ump;

public interface ConsentForm {
  interface OnConsentFormDismissedListener {
    void onConsentFormDismissed(FormError formError);
  }
}
