package com.search.music.services.music.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.search.music.services.music.MusicPlayer;
import com.search.music.services.music.MusicService;

/**
 * Receives the delete intent of the playback notification. The notification can only be swiped
 * away while playback is paused; the paused service then quits.
 */
public class DissmissNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!"com.search.music.services.ACTION_NOTI_DEL".equals(intent.getAction())) {
            return;
        }
        MusicService service = MusicPlayer.service;
        if (service != null && !service.isDestroying() && !service.isPlaying()) {
            service.quit();
        }
    }
}
