/*
 * Creates an AudioFocusRequest.Builder for the given focus gain, with nothing else set.
 */
package app.norlalio;

import android.media.AudioFocusRequest;

public abstract class AudioFocusCompat {
    public static AudioFocusRequest.Builder createFocusRequestBuilder(int focusGain) {
        return new AudioFocusRequest.Builder(focusGain);
    }
}
