/*
 * Sends app and service lifecycle events to Firebase Analytics, one event per call, each with a
 * Bundle of parameters. Every method wraps its work in a try that swallows any Exception, so a
 * logging failure never reaches the caller. The static fields are shared state that other code
 * fills before logServiceEvent, which sends them and then resets them.
 */
package app.graphics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Classe abstraite utilisée pour logger les événements de l'application dans
 * FireBase Analytics.
 */
public abstract class EventLogger {
    public static long startTime;
    public static String screenName = "";
    public static String sourceCall = "";
    /**
     * Sent as the boolean parameter SERVICE_ID.
     */
    public static boolean serviceFlag;

    /**
     * The time argument goes out as START_TIME and context as Call_Context; the static fields are
     * not touched.
     */
    public static void logStopForeground(Context ctx, long time, String context) {
        try{
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(ctx);
            Bundle logDataBundle = new Bundle();
            logDataBundle.putLong("START_TIME", time);
            logDataBundle.putString("Call_Context", context);
            mFirebaseAnalytics.logEvent("StopForeground", logDataBundle);
        } catch (Exception e) {}
    }

    /**
     * Same pattern without a call context, under the event name fserdestroyed.
     */
    public static void logServiceDestroyed(Context ctx, long time) {
        try{
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(ctx);
            Bundle logDataBundle = new Bundle();
            logDataBundle.putLong("START_TIME", time);
            mFirebaseAnalytics.logEvent("fserdestroyed", logDataBundle);
        } catch (Exception e) {}
    }


    /**
     * Logs as stopFser with the same two parameters as logStopForeground.
     */
    public static void logStopService(Context ctx, long time, String context){
        try {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(ctx);
            Bundle logDataBundle = new Bundle();
            logDataBundle.putLong("START_TIME", time);
            logDataBundle.putString("Call_Context", context);
            mFirebaseAnalytics.logEvent("stopFser", logDataBundle);
        } catch (Exception e) {}
    }

    public static void logServiceEvent(Context ctx, String action) {
        try {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(ctx);
            Bundle eventBundle = new Bundle();
            eventBundle.putLong("START_TIME", startTime);
            eventBundle.putString("SERVICE_ACTION", action);
            eventBundle.putString("SCREEN_NAME", screenName);
            eventBundle.putString("SOURCE_CALL_START_SERVICE", sourceCall);
            eventBundle.putBoolean("SERVICE_ID", serviceFlag);
            mFirebaseAnalytics.logEvent("EVENT_SERVICE_EVT", eventBundle);
            // Reached only if logEvent returned normally; if an earlier step throws, the fields
            // keep their values for the next call.
            startTime = 0;
            screenName = "";
            sourceCall = "";
            serviceFlag = false;
        } catch (Exception e) {}
    }

    /**
     * The startTime parameter shadows the static field, so this logs the passed value and leaves
     * the shared state alone.
     */
    public static void logServiceCall(Context ctx, String serviceName, String serviceSource, long startTime, String serviceAction) {
        try {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(ctx);
            Bundle serviceStarter = new Bundle();
            serviceStarter.putLong("START_TIME", startTime);
            serviceStarter.putString("SOURCE_CALL_START_SERVICE", serviceSource);
            serviceStarter.putString("SERVICE_NAME", serviceName);
            serviceStarter.putString("SERVICE_ACTION", serviceAction);
            mFirebaseAnalytics.logEvent("EVENT_CALL_START_SERVICE", serviceStarter);
        } catch (Exception e) {}
    }

    /**
     * START_TIME here is the time of logging, and excuteTime goes under SuperExcuteTime; a null
     * activity throws inside the try, so no event is sent.
     */
    public static void logActivityConnectSlow(Context ctx, long excuteTime, Activity activity) {
        try {
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(ctx);
            Bundle mBundle = new Bundle();
            mBundle.putLong("START_TIME", (System.currentTimeMillis()));
            mBundle.putLong("SuperExcuteTime", excuteTime);
            mBundle.putString("Activity", activity.getClass().getName());
            mFirebaseAnalytics.logEvent("ActOnSerConnectSlow", mBundle);
        } catch (Exception e){}
    }
}
