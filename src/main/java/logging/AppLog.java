package logging;

import com.utility.DebugLog;

/**
 * Debug trace lines; printed only while debug logging is on.
 */
public class AppLog {

    public static void log(String message) {
        DebugLog.logd(message);
    }
}
