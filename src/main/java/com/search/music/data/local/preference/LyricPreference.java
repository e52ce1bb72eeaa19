package com.search.music.data.local.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.search.music.BaseApplication;

/**
 * Remembers which title and artist pairs an online lyric search found nothing for, with the time
 * of that search.
 */
public class LyricPreference {
  public static final Companion Companion = new Companion();

  public static final class Companion {
    private Companion() {
    }

    public void saveEmptyResult(String title, String artist) {
      SharedPreferences preferences = BaseApplication.context.getSharedPreferences("lyric_preference", Context.MODE_PRIVATE);
      preferences.edit().putLong("empty_" + title + "|" + artist, System.currentTimeMillis()).apply();
    }
  }
}
