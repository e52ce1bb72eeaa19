// Stand-in for Google's User Messaging Platform (consent SDK) ConsentRequestParameters, which
// is not served.
package com.google.android.ump;

public class ConsentRequestParameters {
  /**
   * The flag is kept but nothing reads it; the consent SDK sends it with each consent info
   * request.
   */
  private final boolean tagForUnderAgeOfConsent;

  private ConsentRequestParameters(boolean tagForUnderAgeOfConsent) {
    this.tagForUnderAgeOfConsent = tagForUnderAgeOfConsent;
  }

  public static class Builder {
    private boolean tagForUnderAgeOfConsent;

    public Builder setTagForUnderAgeOfConsent(boolean tagForUnderAgeOfConsent) {
      this.tagForUnderAgeOfConsent = tagForUnderAgeOfConsent;
      return this;
    }

    public ConsentRequestParameters build() {
      return new ConsentRequestParameters(tagForUnderAgeOfConsent);
    }
  }
}
