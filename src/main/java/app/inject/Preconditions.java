/*
 * Static null and presence checks that either return the argument or throw.
 */
package app.inject;

public abstract class Preconditions {

    public static Object requireNonNullWithMessage(Object obj, String message) {
        if (obj == null)
            throw new NullPointerException(message);
        return obj;
    }

    public static Object requireNonNull(Object obj) {
        // Calling getClass on null throws NullPointerException, giving a check without a message.
        obj.getClass();
        return obj;
    }

    public static void checkSet(Object instance, Class clazz) {
        if (instance == null)
            throw new IllegalStateException((new StringBuilder()).append(clazz.getCanonicalName()).append(" must be set").toString());
    }
}
