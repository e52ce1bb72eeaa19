/*
 * Launches BindServiceActivity in a new task whenever this receiver gets any broadcast, logging
 * instead of throwing if the launch fails.
 */
package com.search.music.observer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.search.music.ui.custom.BindServiceActivity;
import com.utility.DebugLog;

public class StartupReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context,Intent intent) {
        try {
            Intent activity = new Intent(context, BindServiceActivity.class);
            // A receiver's context is not an activity, so startActivity needs the new-task flag
            // here.
            activity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(activity);
        }
        catch ( Exception e ) {
            DebugLog.loge(e);
        }
    }

}
