package state;

/**
 * Set when the app should close: the main screen polls it and finishes once it is pending.
 */
public class FinishFlag {

    private static volatile boolean pending = false;

    public static boolean isPending() {
        return pending;
    }

    public static void setPending(boolean value) {
        pending = value;
    }
}
