/*
 * Handles app shortcut and widget queue intents. It binds to the music service, finishes at once,
 * and does the work in onServiceConnected. Without storage permission it only shows a toast.
 * Otherwise a shortcut action goes to ShareHelper, and a widget song click is forwarded to
 * MusicService with the song id.
 */
package com.search.music.shortcut;

import ads.MusicUtils;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;
import com.search.music.R;
import com.search.music.helper.ShareHelper;
import com.search.music.services.music.MusicPlayer;
import com.search.music.services.music.MusicService;
import com.search.music.ui.base.RootAct;

public class ReceiveActionAppShortcutActivity extends RootAct {

    private MusicPlayer.ServiceBinding serviceConnection;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent1 = getIntent();
        // onServiceConnected may run after the finish() call below, so intent1 is captured here
        // for that later callback.
        serviceConnection = MusicPlayer.bindToService(this, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className,
                                           IBinder service) {
                if(!MusicUtils.hasStoragePermission(ReceiveActionAppShortcutActivity.this)) {
                    ToastUtils.showShort(R.string.permission_denined);
                }
                else {
                    // Both branches need the matching action string; a shortcut intent also needs
                    // extras, or it is ignored.
                    if(TextUtils.equals(intent1.getAction(), "ACTION_FROM_APP_SHORTCUT")
                            && intent1.getExtras() != null) {
                        new ShareHelper(getApplicationContext()).handleShortcut(intent1.getExtras().getString("ACTION_FROM_APP_SHORTCUT"));
                    } else if(TextUtils.equals(intent1.getAction(), "com.search.music.app_widget_queue.CLICK_SONG")) {
                        Intent intent = new Intent(ReceiveActionAppShortcutActivity.this, MusicService.class);
                        intent.setAction("com.search.music.app_widget_queue.CLICK_SONG");
                        // A missing song id extra is forwarded as 0.
                        intent.putExtra("com.search.music.app_widget_queue.EXTRA_ITEM_SONG_ID", intent1.getLongExtra("com.search.music.app_widget_queue.EXTRA_ITEM_SONG_ID", 0L));
                        startService(intent);
                    }
                }
            }
            @Override
            public void onServiceDisconnected(ComponentName className) {
            }
        });
        finish();
    }

    @Override
    protected void onDestroy() {
        // The binding made in onCreate is handed to MusicPlayer.onBound when the activity is
        // destroyed.
        MusicPlayer.onBound(serviceConnection);
        super.onDestroy();
    }
}
