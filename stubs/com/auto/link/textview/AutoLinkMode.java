// Stand-in for the AutoLinkTextView library's mode enum (com.auto.link.textview), which is not
// served. The app uses only the custom-regex mode.
package com.auto.link.textview;

public enum AutoLinkMode {
  MODE_CUSTOM
}
