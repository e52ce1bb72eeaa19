/*
 * Callback receiving the clicked view, its dialog, an item and integers.
 */
package app.dialog;

import android.app.Dialog;
import android.view.View;

import java.util.List;

public interface DialogActionListener<T> {

    void onAction(View view, Dialog dialog, T obj, List<Integer> list);

}
