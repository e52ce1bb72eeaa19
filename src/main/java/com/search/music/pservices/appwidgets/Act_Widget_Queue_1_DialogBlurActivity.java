/*
 * A DialogBlurActivity variant for the first queue widget, supplying its preview layout and sizes
 * and refreshing the widget 50 ms after the base reports the service ready. It broadcasts the name
 * "app_widget_queue_1" with the inherited appWidgetId, then sends ACTION_APPWIDGET_UPDATE to
 * AppWidgetQueue1, from the widget_queue package, with every placed id.
 */
package com.search.music.pservices.appwidgets;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;

import com.search.music.R;
import com.search.music.pservices.appwidgets.widget_queue.AppWidgetQueue1;
import com.utility.DebugLog;

public class Act_Widget_Queue_1_DialogBlurActivity extends DialogBlurActivity {


    @Override
    protected int[] getPreviewSizes() {
        // Preview values for the base class, the same as the 5x5 variant's; the queue layout is
        // what sets this variant apart.
        return new int[]{350, 550, 4};
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.widget_preview_queue_1;
    }


    @Override
    protected void onServiceReady() {
        // A Handler without an explicit looper binds to the current thread, so the update runs
        // there 50 ms later.
        Handler handler = new Handler();
        handler.postDelayed(this::sendWidgetUpdate, 50);
    }
    private void sendWidgetUpdate() {
        try {


            Intent intent = new Intent(".appwidgetupdate");
            intent.putExtra("app_widget_name", "app_widget_queue_1");
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{appWidgetId});  // Key for widget ID
            // Delivery is limited to dynamically registered receivers within the set package.
            intent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
            intent.setPackage("com.search.music.mp3.musicplayer");
            context.sendBroadcast(intent);

            Intent intent1 = new Intent(context, AppWidgetQueue1.class);
            intent1.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context, AppWidgetQueue1.class));
            // Skipped when AppWidgetQueue1 has no instances. Any exception is logged, so a failed
            // update does not end the activity.
            if (ids != null && ids.length > 0) {
                intent1.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
                context.sendBroadcast(intent1);
            }

        } catch (Exception e) {
            DebugLog.loge(e);
        }

    }

}
