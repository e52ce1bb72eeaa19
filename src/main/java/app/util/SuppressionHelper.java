/*
 * Calls Throwable.addSuppressed through reflection and also supplies a Random. SuppressionMethods
 * looks up the addSuppressed and getSuppressed methods once, when that nested class is first used.
 * addSuppressed then invokes the method that was found, or does nothing if none was.
 */
package app.util;

import kotlin.collections.ArraysKt;

import kotlin.jvm.internal.Intrinsics;
import kotlin.random.FallbackThreadLocalRandom;
import kotlin.random.Random;

import java.lang.reflect.Method;

public class SuppressionHelper {

    public Random createRandom() {
        return new FallbackThreadLocalRandom();
    }

    public void addSuppressed(Throwable throwable, Throwable throwable2) {
        // Both arguments must be non-null, and the second is attached to the first as a suppressed
        // exception. Any failure, including a failed null check or an InvocationTargetException
        // from the reflective call, is rethrown unchanged.
        try {
            Intrinsics.checkNotNullParameter(throwable, "cause");
            Intrinsics.checkNotNullParameter(throwable2, "exception");
            Method method = SuppressionHelper.SuppressionMethods.addSuppressedMethod;
            if (method != null) {
                method.invoke(throwable, throwable2);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable unchanged without declaring checked exceptions.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so it never fails and checked exceptions escape
        // undeclared. The throw at the call site is never reached.
        throw (T) thrown;
    }

    // Looks up Throwable's suppression methods reflectively.
    private static final class SuppressionMethods {
        public static final SuppressionHelper.SuppressionMethods INSTANCE = new SuppressionMethods();
        public static final Method addSuppressedMethod;
        public static final Method getSuppressedMethod;

        static {
            // Always null; it serves as the default result of the getSuppressed search.
            final Method method = null;
            final Method[] methods = Throwable.class.getMethods();
            Intrinsics.checkNotNullExpressionValue(methods, "throwableMethods");
            final int length = methods.length;
            int index = 0;
            Method addSuppressed;
            while (true) {
                if (index >= length) {
                    addSuppressed = null;
                    break;
                }
                addSuppressed = methods[index];
                if (Intrinsics.areEqual(addSuppressed.getName(), "addSuppressed")) {
                    final Class[] parameterTypes = addSuppressed.getParameterTypes();
                    Intrinsics.checkNotNullExpressionValue(parameterTypes, "it.parameterTypes");
                    // Accepts only an addSuppressed that takes exactly one parameter of type
                    // Throwable. If no method matches, the loop ends with null.
                    if (Intrinsics.areEqual(ArraysKt.singleOrNull(parameterTypes), Throwable.class)) {
                        break;
                    }
                }
                ++index;
            }
            addSuppressedMethod = addSuppressed;
            final int length2 = methods.length;
            int n = 0;
            Method getSuppressed;
            while (true) {
                getSuppressed = method;
                if (n >= length2) {
                    break;
                }
                final Method method2 = methods[n];
                // Takes the first method named getSuppressed, whatever its parameters.
                if (Intrinsics.areEqual(method2.getName(), "getSuppressed")) {
                    getSuppressed = method2;
                    break;
                }
                ++n;
            }
            getSuppressedMethod = getSuppressed;
        }
    }
}
