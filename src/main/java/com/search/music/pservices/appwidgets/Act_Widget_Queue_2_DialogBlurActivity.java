/*
 * Settings-dialog activity for the second queue widget that supplies its layout and preview sizes.
 * Once the service is ready, it asks the widgets to redraw with two broadcasts. The first is a
 * custom update naming this widget and the dialog's own appWidgetId. The second is the standard
 * widget update to every placed AppWidgetQueue2.
 */
package com.search.music.pservices.appwidgets;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;

import com.search.music.R;
import com.search.music.pservices.appwidgets.widget_queue.AppWidgetQueue2;
import com.utility.DebugLog;

public class Act_Widget_Queue_2_DialogBlurActivity extends DialogBlurActivity {

    @Override
    protected int[] getPreviewSizes() {
        return new int[]{350, 550, 4};
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_dialog_blur_widget_queue_2;
    }

    @Override
    protected void onServiceReady() {
        // Runs 50 ms later on the handler of the thread that calls this. Any exception in either
        // broadcast is only logged, so a failure leaves the widgets stale instead of crashing the
        // dialog.
        new Handler().postDelayed(() -> {
            try {
                Intent updateIntent = new Intent(".appwidgetupdate");
                updateIntent.putExtra("app_widget_name", "app_widget_queue_2");
                updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{appWidgetId});
                updateIntent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
                // setPackage limits delivery of this broadcast to receivers in that one package.
                updateIntent.setPackage("com.search.music.mp3.musicplayer");
                context.sendBroadcast(updateIntent);
                Intent intent = new Intent(context, AppWidgetQueue2.class);
                intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                int ids[] = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, AppWidgetQueue2.class));
                // When no AppWidgetQueue2 is placed the id array is empty, so the standard update
                // is skipped.
                if (ids != null && ids.length > 0) {
                    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
                    context.sendBroadcast(intent);
                }
            } catch (Exception e) {
                DebugLog.loge(e);
            }
        }, 50);
    }
}
