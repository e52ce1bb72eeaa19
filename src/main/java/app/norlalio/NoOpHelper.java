/*
 * Holds one static method that does nothing and returns immediately.
 */
package app.norlalio;

public abstract class NoOpHelper {

    public static void doNothing() {
        // Intentionally empty
    }
}
