/*
 * Provides one shared coroutine exception handler that records each uncaught coroutine exception
 * it receives in Crashlytics as a non-fatal report. The handler is built once in the static
 * initializer and reached through INSTANCE.getExceptionHandler.
 */
package ads;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineExceptionHandler;

public final class CoroutineErrorHandler {
    public static final CoroutineErrorHandler INSTANCE = new CoroutineErrorHandler();

    private static final CoroutineExceptionHandler exceptionHandler;

    private CoroutineErrorHandler() {
    }

    public final CoroutineExceptionHandler getExceptionHandler() {
        return exceptionHandler;
    }

    static {
        // The handler must be keyed with CoroutineExceptionHandler.Key so coroutine contexts find
        // it as their exception handler.
        CoroutineExceptionHandler.Key key = CoroutineExceptionHandler.Key;
        // Reports uncaught coroutine exceptions to Crashlytics
        final class CrashlyticsHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
            CrashlyticsHandler(CoroutineExceptionHandler.Key handlerKey) {
                super(handlerKey);
            }

            @Override
            public void handleException(CoroutineContext context, Throwable exception) {
                // The exception is only recorded here; it is neither rethrown nor logged.
                FirebaseCrashlytics.getInstance().recordException(exception);
            }
        }
        exceptionHandler = new CrashlyticsHandler(key);
    }
}
