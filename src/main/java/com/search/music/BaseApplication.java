/*
 * Sets up process-wide state when the app process starts. onCreate publishes the instance through
 * static fields, sets the preference mode, logging flag and utility library, opens the database,
 * caches two display preferences and starts the lock-screen feature if it is enabled.
 * Configuration changes refresh ContextProvider, and onTerminate releases both databases.
 */
package com.search.music;

import ads.CoroutineErrorHandler;

import androidx.multidex.MultiDex;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import app.database.DatabaseManager;
import app.playback.state.PlaybackStateDbHelper;
import app.resources.AppConfig;

import com.blankj.utilcode.util.Utils;
import com.search.music.data.local.preference.PreferenceHelper;
import com.utility.DebugLog;
import com.utility.SharedPreference;

import lockscreen.LockScreenHelper;

import kotlinx.coroutines.CoroutineExceptionHandler;

import localization.ContextProvider;

public class BaseApplication extends Application {

  /**
   * Both statics are null until onCreate runs. onTerminate clears context but leaves instance set.
   */
  public static Context context;
  public static BaseApplication instance;
  public static CoroutineExceptionHandler sCoroutineExceptionHandler;

  static {
    // Runs when the class loads, so the handler exists before onCreate.
    sCoroutineExceptionHandler = CoroutineErrorHandler.INSTANCE.getExceptionHandler();
  }

  public static BaseApplication getInstance() {
    return instance;
  }

  @Override
  protected void attachBaseContext(Context base) {
    super.attachBaseContext(base);
    // Only API levels up to and including Lollipop (21) install MultiDex here.
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
      MultiDex.install(base);
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Re-run on each configuration change so ContextProvider is updated from this application.
    ContextProvider.update(this);
  }

  @Override
  public void onCreate() {
    super.onCreate();

    // Assigned before the init calls below, so any of them that reads these statics gets a
    // non-null value.
    instance = this;
    context = this;
    // Set before the PreferenceHelper reads below.
    SharedPreference.setPreferenceMode(this, SharedPreference.PreferenceMode.MODE_DEFAULT);
    DebugLog.DEBUG = AppConfig.DEBUG;
    Utils.init(this);
    DatabaseManager.getInstance().init(this);
    PreferenceHelper.loadHideDivLine(this);
    PreferenceHelper.loadShowNextSong(this);
    // The lock-screen helper starts only when the stored preference is on.
    if (PreferenceHelper.isPlayOnLockscreen(this)) {
      LockScreenHelper.start(this);
    }
  }

  @Override
  public void onTerminate() {
    DatabaseManager.getInstance().release();
    PlaybackStateDbHelper.getInstance(this).releaseDatabase();
    context = null;
    super.onTerminate();
  }
}
