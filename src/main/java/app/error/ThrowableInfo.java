/*
 * Copies a Throwable's localized message, class name and converted stack trace into final fields,
 * recursing through the cause chain so each cause becomes a nested ThrowableInfo.
 */
package app.error;

public class ThrowableInfo {
    public final String message;
    public final String className;
    public final StackTraceElement[] stackTrace;
    public final ThrowableInfo cause;

    public ThrowableInfo(Throwable throwable, RootFragment converter) {
        message = throwable.getLocalizedMessage();
        className = throwable.getClass().getName();
        stackTrace = converter.convert(throwable.getStackTrace());
        Throwable throwableCause = throwable.getCause();
        cause = throwableCause == null ? null : new ThrowableInfo(throwableCause, converter);
    }
}
