package ads;

import N6.g_2;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import e7.A_2;

/**
 * Singleton whose one handler records each exception it gets with Firebase Crashlytics.
 */
public final class CoroutineErrorHandler {
    public static final CoroutineErrorHandler INSTANCE = new CoroutineErrorHandler();

    private static final A_2 exceptionHandler;

    private CoroutineErrorHandler() {
    }

    public final A_2 getExceptionHandler() {
        return exceptionHandler;
    }

    static {
        A_2.a_2 key = A_2.k;
        // Reports uncaught coroutine exceptions to Crashlytics
        final class CrashlyticsHandler extends N6.a_2 implements A_2 {
            CrashlyticsHandler(A_2.a_2 handlerKey) {
                super(handlerKey);
            }

            @Override
            public void e0(g_2 context, Throwable exception) {
                // Records only; the exception is not rethrown.
                FirebaseCrashlytics.getInstance().recordException(exception);
            }
        }
        exceptionHandler = new CrashlyticsHandler(key);
    }
}
