/*
 * Decides on each screen broadcast whether the lock-screen player is shown, hidden or left alone.
 * A missing or destroying service, a disabled preference or no overlay permission hides it and
 * ends handling. With phone-state permission, the call state sets ringing and offHook; during a
 * call the player stays hidden. Otherwise screen-on or user-present shows it unless
 * LockScreenPlayerService is running. The static screenOn and the service's widget-refresh calls
 * follow screen on and off events, except in the early-return cases.
 */
package com.search.music.ui.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.search.music.data.local.preference.PreferenceHelper;
import com.search.music.services.music.MusicPlayer;
import com.utility.DebugLog;
import com.utility.RuntimePermissions;
import com.utility.UtilsLib;

import lockscreen.LockScreenHelper;

public class ScreenStateReceiver extends BroadcastReceiver {
    /**
     * Static, so every instance and every isScreenOn caller share it; it starts true and is not
     * updated on the early returns.
     */
    private static boolean screenOn = true;
    /**
     * Instance fields that keep their last value between calls on the same receiver; without
     * phone-state permission they are never changed here.
     */
    public volatile boolean ringing = false;
    public volatile boolean offHook = false;

    public static boolean isScreenOn() {
        return screenOn;
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (MusicPlayer.service == null || MusicPlayer.service.isDestroying()) {
            LockScreenHelper.hideLockScreen(context);
            return;
        }

        if (!PreferenceHelper.isPlayOnLockscreen(context)) {
            LockScreenHelper.hideLockScreen(context);
            return;
        }

        if (!RuntimePermissions.checkOverlayPermission(context)) {
            LockScreenHelper.hideLockScreen(context);
            return;
        }

        if (RuntimePermissions.checkAccessPhoneStatePermission(context)) {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(
                    Context.TELEPHONY_SERVICE);

            switch (tm.getCallState()) {
                case TelephonyManager.CALL_STATE_RINGING:
                    DebugLog.loge("CALL_STATE_RINGING");
                    ringing = true;
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    DebugLog.loge("CALL_STATE_OFFHOOK");
                    ringing = false;
                    offHook = true;
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    DebugLog.loge("CALL_STATE_IDLE");
                    ringing = false;
                    offHook = false;
                    break;
            }
        }
        
        // Don't show the lock screen if the phone is ringing or off hook
        if(offHook || ringing){
            LockScreenHelper.hideLockScreen(context);
            if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                screenOn = true;
                MusicPlayer.service.refreshWidgetsIfPending();
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                screenOn = false;
                MusicPlayer.service.checkWidgetRefreshNeeded();
            }
        }else{
            // USER_PRESENT also tries to show the player, but only SCREEN_ON updates screenOn and
            // the widgets.
            if (intent.getAction().equals(Intent.ACTION_SCREEN_ON) || intent.getAction().equals(
                    Intent.ACTION_USER_PRESENT) ) {
                if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)){
                    screenOn = true;
                    MusicPlayer.service.refreshWidgetsIfPending();
                }

                if (PreferenceHelper.isPlayOnLockscreen(context)) {
                    // Posted to the main looper, so the service check and the show run on the main
                    // thread after onReceive returns.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (!UtilsLib.isServiceRunning(context, LockScreenPlayerService.class)) {
                                LockScreenHelper.showLockScreen(context);
                            }
                        }
                    });
                }
            }
            else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                screenOn = false;

                MusicPlayer.service.checkWidgetRefreshNeeded();
            }
        }
    }
}
