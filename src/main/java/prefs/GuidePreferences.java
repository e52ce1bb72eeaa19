/*
 * Stores a single boolean in its own private preferences file. It reads false until
 * setGuideChecked has stored a value.
 */
package prefs;

import android.content.Context;

/**
 * Whether the user ticked "don't show again" on the audio cutter's guide.
 */
public final class GuidePreferences {
  private static final String PREFS = "guide_preferences";
  private static final String KEY_GUIDE_CHECKED = "guide_checked";

  private GuidePreferences() {
  }

  public static boolean isGuideChecked(Context context) {
    return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_GUIDE_CHECKED, false);
  }

  public static void setGuideChecked(Context context, boolean checked) {
    // apply writes to disk in the background, while a read that follows already sees the new
    // value.
    context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_GUIDE_CHECKED, checked).apply();
  }
}
