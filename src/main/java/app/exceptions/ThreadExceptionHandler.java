/*
 * Coroutine exception handler that, on API levels 26 and 27 only, forwards an uncaught exception
 * to the handler returned by Thread's static getUncaughtExceptionPreHandler, found by reflection.
 * findPreHandler caches the lookup result in preHandler, and handleUncaught does nothing on other
 * levels or when no such handler is returned.
 */
package app.exceptions;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.AbstractCoroutineContextElement;

import android.os.Build;

import kotlinx.coroutines.CoroutineExceptionHandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public final class ThreadExceptionHandler extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
    // Holds this until the lookup has run, then the found method or null
    private volatile Object preHandler;

    {
        this.preHandler = this;
    }

    public ThreadExceptionHandler() {
        super(CoroutineExceptionHandler.Key);
    }

    /**
     * A failed lookup, or a method that is not both public and static, caches null, so later calls
     * return the stored result without repeating the reflection.
     */
    private final Method findPreHandler() {
        Object cached = this.preHandler;
        if (cached != this) {
            return (Method) cached;
        }
        Method method = null;
        try {
            Method declared = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler", new Class[0]);
            if (Modifier.isPublic(declared.getModifiers()) && Modifier.isStatic(declared.getModifiers())) {
                method = declared;
            }
        } catch (Throwable th) {
        }
        this.preHandler = method;
        return method;
    }

    @Override
    public void handleUncaught(CoroutineContext context, Throwable exception) throws IllegalAccessException, InvocationTargetException {
        int i = Build.VERSION.SDK_INT;
        if (26 <= i && i < 28) {
            Method method = findPreHandler();
            Object preHandler;
            if (method != null) {
                // The method is static, so the receiver is null, and the null argument array means
                // it is called with no parameters.
                preHandler = method.invoke(null, null);
            } else {
                preHandler = null;
            }
            // Anything that is not an UncaughtExceptionHandler, including null, is ignored;
            // otherwise it receives the current thread and the exception.
            if (preHandler instanceof Thread.UncaughtExceptionHandler) {
                ((Thread.UncaughtExceptionHandler) preHandler).uncaughtException(Thread.currentThread(), exception);
            }
        }
    }
}
