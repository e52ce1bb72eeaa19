package com.search.music.services.float_player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.utility.DebugLog;

/**
 * Receives the delete intent of the float player's notification, which can only be swiped away
 * while playback is paused, and quits the float player service.
 */
public class DissmissFNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!"com.search.music.services.ACTION_FNOTI_DEL".equals(intent.getAction())) {
            return;
        }
        try {
            Intent quitIntent = new Intent(context, NorlaLioService.class);
            quitIntent.setAction(".quitservice");
            context.startService(quitIntent);
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }
}
