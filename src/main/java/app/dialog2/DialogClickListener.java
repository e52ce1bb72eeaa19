/*
 * Callback for a dialog button tap, given the tapped view and the dialog.
 */
package app.dialog2;

import android.app.Dialog;
import android.view.View;

public interface DialogClickListener {
  void onClick(View view, Dialog dialog);
}
