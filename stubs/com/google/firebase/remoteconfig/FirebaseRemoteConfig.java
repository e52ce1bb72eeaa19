// Stand-in for Firebase Remote Config, which is not served. There is no config server: a fetch
// fails (its Task completes unsuccessfully), so every value keeps its default (false, 0), as
// Remote Config gives before any fetch when no in-app defaults are set.
package com.google.firebase.remoteconfig;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseRemoteConfig {
  private static final String TAG = "FirebaseRemoteConfig";
  private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();

  private FirebaseRemoteConfigSettings settings;

  private FirebaseRemoteConfig() {
  }

  public static FirebaseRemoteConfig getInstance() {
    return instance;
  }

  public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
    this.settings = settings;
    return Tasks.forResult(null);
  }

  public Task<Boolean> fetchAndActivate() {
    Log.i(TAG, "fetchAndActivate: no config server in this build, defaults kept");
    return Tasks.forException(new IllegalStateException("Remote Config is not available in this build"));
  }

  public boolean getBoolean(String key) {
    return false;
  }

  public long getLong(String key) {
    return 0L;
  }
}
