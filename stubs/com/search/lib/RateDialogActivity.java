// Stand-in for the maker's library class com.search.lib.RateDialogActivity, which is not
// available. The code uses only its preference file name and keys (the launch counter of the
// rate dialog); nothing starts it.
package com.search.lib;

public class RateDialogActivity {
  public static final String PREFS_NAME = "rate_dialog";
  public static final String KEY_LAUNCH_COUNT = "launch_count";
  public static final String KEY_SHOW_RATE_DIALOG = "show_rate_dialog";

  private RateDialogActivity() {
  }
}
