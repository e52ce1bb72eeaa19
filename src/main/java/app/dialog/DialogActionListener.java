package app.dialog;

import android.app.Dialog;
import android.view.View;

import java.util.List;

public interface DialogActionListener {

    void onAction(View view, Dialog dialog, Object obj, List list);

}
