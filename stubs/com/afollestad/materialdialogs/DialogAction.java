// Stand-in for material-dialogs 0.9.6.0's com.afollestad.materialdialogs.DialogAction (the
// served artifact needs the refused support library 27): which button was pressed.
package com.afollestad.materialdialogs;

public enum DialogAction {
  POSITIVE,
  NEUTRAL,
  NEGATIVE
}
