/*
 * These are static pass-throughs to the system AudioManager's stream volume calls. The service is
 * looked up again from the application context on each call, so no state is kept. Stream, index
 * and flags reach AudioManager unchanged.
 */
package audio;

import android.content.Context;
import android.media.AudioManager;

import com.search.music.BaseApplication;

/**
 * Stream volume of the device, read and set through the system AudioManager.
 */
public final class PlaybackConfig {

    private PlaybackConfig() {
    }

    private static AudioManager audioManager() {
        return (AudioManager) BaseApplication.context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static int getVolume(int stream) {
        return audioManager().getStreamVolume(stream);
    }

    public static int getMaxVolume(int stream) {
        return audioManager().getStreamMaxVolume(stream);
    }

    public static void setVolume(int stream, int index, int flags) {
        audioManager().setStreamVolume(stream, index, flags);
    }
}
