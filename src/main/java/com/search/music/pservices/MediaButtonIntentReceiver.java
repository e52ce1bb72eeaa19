/*
 * Turns media-button broadcasts into action strings such as ".skip" and starts MusicService with
 * them. Most keys send their command at once. Headset-hook presses are instead counted, and the
 * count is posted to a shared static handler, which picks the command when the burst ends. A
 * partial wake lock is held while such a message is pending, and it is released once the handler's
 * queue holds no more of them. All state is static, so every receiver instance shares the press
 * count, the timing and the lock.
 */
package com.search.music.pservices;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.KeyEvent;

import com.search.music.services.music.MusicService;

public class MediaButtonIntentReceiver extends BroadcastReceiver {

    /**
     * Created lazily in sendDelayedMessage and made non-reference-counted, so one release frees it
     * however many times acquire was called.
     */
    private static PowerManager.WakeLock wakeLock = null;
    /**
     * Hook presses in the current burst. It returns to 0 after a gap of 400 ms or more, or right
     * after the third press.
     */
    private static int pressCount = 0;
    /**
     * Event time of the previous hook press, in the same time base as KeyEvent.getEventTime,
     * compared to find burst gaps.
     */
    private static long lastEventTime = 0;
    @SuppressLint("HandlerLeak")
    private static Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    Context context = (Context) msg.obj;
                    final String command;
                    // arg1 holds the number of headset hook presses
                    switch (msg.arg1) {
                        case 1:
                            command = ".togglepause";
                            break;
                        case 2:
                            command = ".skip";
                            break;
                        case 3:
                            command = ".rewind";
                            break;
                        // handleMediaButton resets the count after 3, so it only posts arg1 values
                        // from 1 to 3.
                        default:
                            command = null;
                            break;
                    }

                    if (command != null)
                        MediaButtonIntentReceiver.sendServiceCommand(context, command);
            }
            // Runs after every message, but releaseWakeLock keeps the lock while another code-2
            // message is still queued.
            MediaButtonIntentReceiver.releaseWakeLockIfIdle();
        }
    };

    private static void sendServiceCommand(Context context, String command) {
        Intent intent = new Intent(context, MusicService.class);
        intent.setAction(command);
        // From Android O, starting a service from the background needs startForegroundService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Consuming the key stops lower-priority receivers of an ordered broadcast from acting on
        // it too. Unordered broadcasts cannot be aborted.
        if (handleMediaButton(context, intent) && isOrderedBroadcast()) abortBroadcast();
    }

    static void releaseWakeLockIfIdle() {
        releaseWakeLock();
    }

    /**
     * Returns true only for the first key-down of a mapped key. Key-up events, auto-repeats,
     * unmapped keys, other actions and a missing KeyEvent all return false.
     */
    public static boolean handleMediaButton(Context context, Intent intent) {
        if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            KeyEvent keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            if (keyEvent == null) return false;

            final int keyCode = keyEvent.getKeyCode();
            final int action = keyEvent.getAction();
            final long eventTime = keyEvent.getEventTime();

            String command = null;
            // The command for the headset hook is only a marker that the key is mapped. The
            // handler picks the hook's real command from the press count.
            switch (keyCode) {
                case KeyEvent.KEYCODE_MEDIA_STOP:
                    command = ".stop";
                    break;
                case KeyEvent.KEYCODE_HEADSETHOOK:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    command = ".togglepause";
                    break;
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    // For KEYCODE_MEDIA_PAUSE, a true or missing "state" extra sends pause and a
                    // false one sends play.
                    if (intent.getBooleanExtra("state", true)) {
                        command = ".pause";
                    } else {
                        command = ".play";
                    }
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    command = ".play";
                    break;
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    command = ".skip";
                    break;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    command = ".rewind";
                    break;
            }

            if (command != null) {
                if (action == KeyEvent.ACTION_DOWN) {
                    if (keyEvent.getRepeatCount() == 0) {
                        // Example: presses at 0, 200 and 350 ms give counts 1, 2 and 3. The first
                        // two messages are removed, and the third goes out at once as ".rewind".
                        // Presses at 0 and 300 ms give ".skip" 400 ms after the second press.
                        if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK) {
                            // presses more than 400 ms apart start a new count
                            if (eventTime - lastEventTime >= 400) {
                                pressCount = 0;
                            }

                            pressCount++;
                            // Dropping the pending message leaves only the latest count to be
                            // sent.
                            handler.removeMessages(2);

                            Message msg = handler.obtainMessage(2, pressCount, 0, context);
                            long delay = 400;
                            // A third press cannot be followed by a larger count, so it is sent
                            // without waiting.
                            if (pressCount >= 3) {
                                delay = 0;
                            }

                            // Resetting after three means a fourth press within 400 ms starts a
                            // new burst at 1.
                            if (pressCount >= 3) pressCount = 0;

                            lastEventTime = eventTime;

                            sendDelayedMessage(context, msg, delay);
                        } else {
                            sendServiceCommand(context, command);
                        }
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static void releaseWakeLock() {
        // The lock must stay held while a hook dispatch is still waiting, or the device could
        // sleep before it fires.
        if (handler.hasMessages(2)) return;
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    private static void sendDelayedMessage(Context context, Message msg, long delay) {
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Phonograph headset button");
            wakeLock.setReferenceCounted(false);
        }
        // The 10 s timeout frees the lock even if no message ever reaches releaseWakeLock.
        // Acquiring again on each press just renews it.
        wakeLock.acquire(10000);
        handler.sendMessageDelayed(msg, delay);
    }


}
