/*
 * Base AsyncTask that shows a dialog built by a subclass while it runs, optionally after a delay,
 * forwards progress values to that dialog and dismisses it on completion or cancellation. Context
 * and dialog are held through weak references, so the task keeps neither alive, and the getters
 * return null once they have been collected.
 */
package com.search.music.ui.tageditor;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

public abstract class ProgressDialogTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    private final int delayMillis;
    private WeakReference contextRef;
    private WeakReference dialogRef;
    /**
     * Set once the task finishes or is cancelled. A delayed show that fires afterwards sees the
     * flag and creates no dialog.
     */
    private boolean cancelled;

    public ProgressDialogTask(Context context) {
        this(context, 0);
    }

    public ProgressDialogTask(Context context, int delayMillis) {
        this.delayMillis = delayMillis;

        contextRef = new WeakReference<>(context);
        dialogRef = new WeakReference<>(null);
    }

    protected abstract Dialog createDialog(Context context);

    protected Context getContext() {
        return (Context) contextRef.get();
    }

    protected Dialog getDialog() {
        return (Dialog) dialogRef.get();
    }

    /**
     * No-op hook that subclasses override to show progress values on the dialog.
     */
    protected void updateDialog(Dialog dialog, Progress... values) {
    }

    private void showDialog() {
        Context context = getContext();

        if (!cancelled && context != null) {
            Dialog dialog = createDialog(context);

            dialogRef = new WeakReference<>(dialog);

            try {
                // Exceptions from show() are swallowed, leaving the task running without a visible
                // dialog.
                dialog.show();
            } catch (Exception e) {
            }
        }
    }

    private void dismissDialog() {
        cancelled = true;

        try {
            Dialog dialog = getDialog();

            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCancelled(Result o) {
        super.onCancelled(o);

        dismissDialog();
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);

        dismissDialog();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (delayMillis > 0) {
            // With delayMillis 500 the dialog appears half a second after start, so a task that
            // finishes sooner never shows it.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                showDialog();
            }, delayMillis);
        } else {
            showDialog();
        }
    }

    @Override
    protected void onProgressUpdate(Progress... values) {
        super.onProgressUpdate(values);

        Dialog dialog = getDialog();

        if (dialog != null) {
            updateDialog(dialog, values);
        }
    }
}
