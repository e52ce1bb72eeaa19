/*
 * Single-method callback that receives a DialogInterface on dismissal.
 */
package app.dialog2;

import android.content.DialogInterface;

public interface DismissListener {
  void onDismiss(DialogInterface dialog);
}
