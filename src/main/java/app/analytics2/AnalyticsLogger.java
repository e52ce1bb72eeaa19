/*
 * Sends named events to Firebase Analytics with no parameters. It writes a debug log first, then
 * sends only outside debug builds and while the remote flag allows it; any exception is caught and
 * printed.
 */
package app.analytics2;

import app.resources.AppConfig;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.search.music.BaseApplication;
import com.utility.DebugLog;

public final class AnalyticsLogger {
    public static final AnalyticsLogger instance = new AnalyticsLogger();

    private AnalyticsLogger() {
    }

    public static final void logEvent(String eventName) {
        try {
            DebugLog.logd("logEvent: " + eventName);
            if (AppConfig.debug) {
                return;
            }
            BaseApplication application = BaseApplication.getInstance();
            // While the manager holds no remote config, the flag reads true, so events go out
            // whenever the application exists.
            if (application != null && RemoteConfigManager.HOLDER.getInstance().isFirebaseEventsEnabled()) {
                FirebaseAnalytics.getInstance(application).logEvent(eventName, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static final void logEventWithExtra(String eventName, String extraValue) {
        // Intentionally does nothing.
    }


}
