package com.search.music.ui.custom;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.search.music.services.music.MusicPlayer;

/**
 * Started at boot to bring up the music service: it starts and binds MusicService, then closes
 * itself once the service is connected, or at once when it is already running.
 */
public class BindServiceActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MusicPlayer.bindToService(this, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                finish();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                finish();
            }
        });
    }
}
