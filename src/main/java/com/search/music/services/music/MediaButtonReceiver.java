/*
 * Turns media button intents into action strings sent to MusicService. handleMediaButton filters
 * the intent and maps the key code to a command. Most commands are sent at once, but presses of
 * key code 79 are counted in static state and posted as a delayed message to the static handler,
 * with a partial wake lock held until no such message is pending. handleMessage maps the press
 * count to a command, and sendServiceAction starts the service, deferred by 250 ms on Android O
 * and later. onReceive aborts an ordered broadcast only when handleMediaButton returns true.
 */
package com.search.music.services.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.KeyEvent;

import com.search.music.data.local.preference.PreferenceHelper;
import com.utility.DebugLog;

/**
 * Handles media button broadcasts. Headset hook presses are counted so that
 * one, two or three quick presses toggle pause, skip or rewind.
 */

public class MediaButtonReceiver extends BroadcastReceiver {

    /**
     * Presses of key code 79 in the current burst; reset when the gap reaches 400 ms and after the
     * third press, so it never exceeds 3.
     */
    private static int clickCount = 0;
    /**
     * Event time of the last counted press, on the same clock as KeyEvent.getEventTime, used to
     * measure the gap to the next press.
     */
    private static long lastClickTime = 0;
    /**
     * Created lazily by sendWithWakeLock and set back to null once released, so the next burst
     * gets a new lock.
     */
    private static PowerManager.WakeLock wakeLock;
    private static Handler handler = new Handler() {

        @Override
        public void handleMessage(Message message) {

            if (message.what == MSG_MEDIA_BUTTON) {
                String command = null;

                // arg1 carries the press count: 1, 2 and 3 map to commands, and any other value
                // sends nothing.
                switch (message.arg1) {
                    case 1:
                        command = ".togglepause";
                        break;

                    case 2:
                        command = ".skip";
                        break;

                    case 3:
                        command = ".rewindhandset";
                        break;
                }

                if (command != null) {
                    sendServiceAction((Context) message.obj, command);
                }
            }

            // Runs for every message, not only MSG_MEDIA_BUTTON, so the wake lock is released once
            // none of those messages is queued.
            onMessageProcessed();
        }
    };




    /**
     * Called after a delayed headset click message has been handled.
     */
    static void onMessageProcessed() {

        releaseWakeLockIfIdle();
    }

    private static final int MSG_MEDIA_BUTTON = 2;

    private static void sendWithWakeLock(Context context, Message message, long delay) {

        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) context.getApplicationContext()
                                                              .getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "com" +"" +
                    "" +
                    "" +
                    "" +
                    "" +
                    "" +
                    ".android.music:HeadsetButton");
            // Not reference counted, so the several acquire calls in one burst are undone by the
            // single release in releaseWakeLockIfIdle.
            wakeLock.setReferenceCounted(false);
        }

        // Ten second timeout
        wakeLock.acquire(10000);

        handler.sendMessageDelayed(message, delay);
    }

    private static void releaseWakeLockIfIdle() {
        // Keeps the lock while a newer press has queued another message.
        if (!handler.hasMessages(MSG_MEDIA_BUTTON)) {
            if (wakeLock != null) {
                wakeLock.release();
                wakeLock = null;
            }
        }
    }

    public static boolean handleMediaButton(Context context, Intent intent, boolean broadcast) {

        if (!Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            return false;
        }


        MusicService service = MusicPlayer.service;
        // When the service is absent or still starting, presses in the first 240000 ms (four
        // minutes) after boot are ignored, and later presses act only if the autoplay preference
        // allows it.
        if (service == null || service.isStartingUp()) {
            long time = SystemClock.elapsedRealtime();
            if (time < 240000L) {
                return false;

            } else if (!PreferenceHelper.isAllowAutoplay(context)) {
                return false;
            }
        }

        KeyEvent where = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        if (where == null) {
            return false;
        }
        int keyCode = where.getKeyCode();
        int action = where.getAction();
        long eventTime = where.getEventTime();
        String command = null;
        switch(keyCode) {
            case 79:
                command = ".togglepause";
                break;
            case 85:
                command = ".togglepause";
                break;
            case 86:
                // Only callers passing broadcast true get a stop command; onReceive passes false,
                // so this key returns false there.
                command = !broadcast ? null : ".stop";
                break;
            case 87:
                command = ".skip";
                break;
            case 88:
                command = ".rewind";
                break;
            case 126:
                command = ".play";
                break;
            case 127:
                command = ".pause";
                break;
            default:
                command = null;
        }

        // Only events with action 0 and repeat count 0 act, so holding a key down sends nothing
        // more.
        if (command != null && action == 0 && where.getRepeatCount() == 0) {
            Message message;
            if(keyCode == 79) {
                // Trace: presses at 0, 300 and 600 ms give counts 1, 2 and 3. The first two
                // messages are replaced before their 400 ms delay ends, and the third is sent at
                // once with arg1 3 while the count resets to 0. A press 500 ms after the previous
                // one starts again at 1.
                long del = eventTime - lastClickTime;
                if (del >= 400L) {
                    clickCount = 0;
                }

                ++clickCount;
                // 2 equals MSG_MEDIA_BUTTON; dropping the pending message means only the latest
                // count gets handled.
                handler.removeMessages(2);
                message = handler.obtainMessage(2, clickCount, 0, context);
                long delay = clickCount < 3 ? 400 : 0;
                if(clickCount >= 3) {
                    clickCount = 0;
                }

                lastClickTime = eventTime;
                sendWithWakeLock(context, message, delay);
            } else {
                sendServiceAction(context, command);
            }

            return true;
        } else {
            return false;
        }
    }

    private static void startForegroundSafely(Context context, Intent serviceIntent, String action) {

        try {
            context.startForegroundService(serviceIntent);
        } catch (Exception e) {
            MusicPlayer.sendServiceAction(context, action);
            DebugLog.loge(e);
        }
    }

    private static void sendServiceAction(Context context, String action) {

        Intent intent = new Intent(context, MusicService.class);
        intent.setAction(action);

        // From Android O the start is posted to the main looper 250 ms later; if
        // startForegroundService throws, startForegroundSafely falls back to
        // MusicPlayer.sendServiceAction and logs the error.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            Handler post_handler;
            post_handler = new Handler(Looper.getMainLooper());
            post_handler.postDelayed(() -> startForegroundSafely(context, intent, action), 250);
        } else {
            context.startService(intent);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // A true result means the key was handled, so an ordered broadcast stops here and
        // lower-priority receivers never get it.
        if (handleMediaButton(context, intent, false) && isOrderedBroadcast()) {
            abortBroadcast();
        }
    }
}
