package util.compare;

import functions.Callback;

public abstract class Comparisons {
    /**
     * Compares two {@code int} values numerically.
     * The value returned is identical to what would be returned by:
     * <pre>
     *    (left: Int) < (right: Int) ? -1 : ((left: Int) == (right: Int) ? 0 : 1)
     * </pre>
     *
     * @param left  the first {@code int} to compare.
     * @param right the second {@code int} to compare.
     * @return the value {@code 0} if {@code left == right};<br>
     * a value {@code less than 0} if {@code left < right}; and<br>
     * a value {@code greater than 0} if {@code left > right}.
     */
    public static int compareInts(int left, int right) {
        // Compares instead of subtracting. Integer.MIN_VALUE - 1 wraps to a large positive number,
        // while this returns -1.
        if (left < right) {
            return -1;
        } else {
            return left > right ? 1 : 0;
        }
    }

    /**
     * Compares two {@code long} values numerically.
     * The value returned is identical to what would be returned by:
     * <pre>
     *    (left: Long) < (right: Long) ? -1 : ((left: Long) == (right: Long) ? 0 : 1)
     * </pre>
     *
     * @param left  the first {@code long} to compare.
     * @param right the second {@code long} to compare.
     * @return the value {@code 0} if {@code left == right};<br>
     * a value {@code less than 0} if {@code left < right}; and<br>
     * a value {@code greater than 0} if {@code left > right}.
     */
    public static int compareLongs(long left, long right) {
        // The same reasoning holds for long, and the result is always -1, 0 or 1.
        if (left < right) {
            return -1;
        } else {
            return left > right ? 1 : 0;
        }
    }

    /**
     * A single shared instance that overrides nothing.
     */
    static final Callback noOpCallback = new Callback() { };

    /**
     * Returns the argument itself so it can be used inline, and null throws with the given
     * message.
     */
    public static Object requireNonNull(Object object, String message) {
        if (object != null) {
            return object;
        }
        throw new NullPointerException(message);
    }
}
