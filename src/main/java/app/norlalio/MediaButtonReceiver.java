/*
 * Turns MEDIA_BUTTON key events into action strings and starts NorlaLioService with them.
 * Play/pause, stop, play and pause keys are sent at once; the headset hook key goes through a
 * delayed message on a static handler so consecutive clicks can be counted, and only a single
 * click leads to a toggle. A wake lock is held while such a message is pending and released once
 * the handler finds none left.
 */
package app.norlalio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.view.KeyEvent;

import com.search.music.services.float_player.NorlaLioService;

import app.graphics.EventLogger;

/**
 * Maps media button intents to NorlaLioService actions. State is static, so click counting
 * spans receiver instances.
 */
public abstract class MediaButtonReceiver extends BroadcastReceiver {
    private static long lastClickTime;
    /**
     * Headset clicks in the current burst; reset when a gap of 400 ms or more passes or after the
     * third click.
     */
    private static int clickCount;
    private static PowerManager.WakeLock wakeLock;

    static void checkWakeLock() {
        releaseWakeLockIfIdle();
    }

    /**
     * The wake lock is created once and is not reference counted, so repeated acquires need a
     * single release; each acquire carries a 10 s timeout in case no release comes.
     */
    private static void acquireAndSend(Context context, Message message, long delay) {
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) context.getApplicationContext().getSystemService("power");
            wakeLock = pm.newWakeLock(1, "norlalio:wakelock");
            wakeLock.setReferenceCounted(false);
        }
        wakeLock.acquire(10000L);
        handler.sendMessageDelayed(message, delay);
    }

    private static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // Only message code 2 is handled, and only a burst of exactly one click maps to a
            // toggle; two or three clicks send nothing.
            if (message.what == 2) {
                String action;
                int arg1 = message.arg1;
                if (arg1 != 1) {
                    action = null;
                } else {
                    action = ".togglepause";
                }
                if (action != null) {
                    sendAction((Context) message.obj, action);
                }
            }
            // Runs for every message, releasing the wake lock once no click message remains
            // queued.
            checkWakeLock();
        }
    };

    public static boolean handleMediaButton(Context context, Intent intent) {
        String action;
        int keyCode;
        int keyAction;
        long eventTime;
        // Returns false for anything it did not consume, so callers can tell whether the event was
        // handled.
        if (!"android.intent.action.MEDIA_BUTTON".equals(intent.getAction())) {
            return false;
        }
        KeyEvent keyEvent = (KeyEvent) intent.getParcelableExtra("android.intent.extra.KEY_EVENT");
        if (keyEvent == null) {
            return false;
        }
        keyCode = keyEvent.getKeyCode();
        keyAction = keyEvent.getAction();
        eventTime = keyEvent.getEventTime();
        switch (keyCode) {
            case KeyEvent.KEYCODE_HEADSETHOOK /* 79 */:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE /* 85 */:
                action = ".togglepause";
                break;
            case KeyEvent.KEYCODE_MEDIA_STOP /* 86 */:
                action = ".stop";
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY /* 126 */:
                action = ".play";
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE /* 127 */:
                action = ".pause";
                break;
            default:
                action = null;
                break;
        }
        // Acts only on a recognized key with action 0 and repeat count 0, so a held key does not
        // fire again.
        if (action != null && keyAction == 0 && keyEvent.getRepeatCount() == 0) {
            if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK) {
                // Example: clicks at 1000 and 1200 ms give count 2; the second removes the first
                // pending message and posts one firing at 1600 ms with arg1 2, so nothing is sent.
                // A lone click fires after 400 ms with arg1 1 and toggles.
                if (eventTime - lastClickTime >= 400) {
                    clickCount = 0;
                }
                clickCount++;
                handler.removeMessages(2);
                Message msg = handler.obtainMessage(2, clickCount, 0, context);
                // A third click is delivered at once and the count restarts, so a fourth click
                // begins a new burst.
                long delay = clickCount < 3 ? 400 : 0;
                if (clickCount >= 3) {
                    clickCount = 0;
                }
                lastClickTime = eventTime;
                acquireAndSend(context, msg, delay);
                return true;
            }
            sendAction(context, action);
            return true;
        }
        return false;
    }

    private static void startForegroundService(Context context, String action, Intent intent) {
        EventLogger.logServiceCall(
                context,
                "NorlaLioService",
                "FloatMediaButtonReceiver",
                System.currentTimeMillis(),
                action
        );
        context.startForegroundService(intent);
    }

    private static void releaseWakeLockIfIdle() {
        // A click message still pending needs the wake lock to stay held.
        if (handler.hasMessages(2)) {
            return;
        }
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    private static void sendAction(Context context, String action) {
        // A bound service that is stopped or destroyed blocks the action; with no bound service
        // the intent is still sent and starts one.
        if (NorlaLioBinder.service != null && (NorlaLioBinder.service.stopped || NorlaLioBinder.service.isDestroyed())) {
            return;
        }
        Intent intent = new Intent(context, NorlaLioService.class);
        intent.setAction(action);
        // On O and later the start is posted to the main looper and goes through
        // startForegroundService, which also logs the call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            new Handler(Looper.getMainLooper())
                    .post(() -> startForegroundService(context, action, intent));
        } else {
            context.startService(intent);
        }
    }
}
