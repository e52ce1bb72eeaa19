// Stand-in for Firebase Crashlytics, which is not served. Recorded exceptions go to the log.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
  private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

  private FirebaseCrashlytics() {
  }

  public static FirebaseCrashlytics getInstance() {
    return instance;
  }

  public void recordException(Throwable throwable) {
    Log.w("FirebaseCrashlytics", "recordException", throwable);
  }
}
