/*
 * Handles a received broadcast by opening BindServiceActivity in a new task before Android Q, or
 * by sending MusicService a ".pause" action from Q on.
 */
package com.search.music.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.search.music.services.music.MusicService;
import com.search.music.ui.custom.BindServiceActivity;
import com.utility.DebugLog;

public class BootUpReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {

        // Any exception is logged and swallowed.
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                Intent backgroundIntent = new Intent(context, BindServiceActivity.class);
                // A receiver's context is not an activity, so starting an activity from it needs
                // FLAG_ACTIVITY_NEW_TASK.
                backgroundIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(backgroundIntent);
            } else {
                Intent pauseIntent = new Intent(context, MusicService.class);
                pauseIntent.setAction(".pause");
                // ContextCompat falls back to a plain startService below Android O.
                ContextCompat.startForegroundService(context, pauseIntent);
            }
        }catch (Exception e) {DebugLog.loge(e);}
    }
}
