/*
 * Reports whether an object is the exception Android throws when it refuses a foreground service
 * start.
 */
package app.notification;

import android.app.ForegroundServiceStartNotAllowedException;

public abstract class ForegroundServiceHelper {
    public static boolean isForegroundServiceStartNotAllowed(Object type) {
        return type instanceof ForegroundServiceStartNotAllowedException;
    }
}
