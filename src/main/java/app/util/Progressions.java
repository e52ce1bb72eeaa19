/*
 * Computes the last value that a progression from n toward n2 with step n3 actually reaches.
 */
package app.util;

public abstract class Progressions {
    private static final int floorMod(int n, int n2) {
        n %= n2;
        int n3 = n;
        if (n < 0) {
            n3 = n + n2;
        }
        return n3;
    }

    private static final int floorModDiff(final int n, final int n2, final int n3) {
        return floorMod(floorMod(n, n3) - floorMod(n2, n3), n3);
    }

    public static final int getProgressionLastElement(final int n, final int n2, final int n3) {
        if (n3 > 0) {
            if (n < n2) {
                // For example, with 1 to 9 step 3, floorModDiff gives 2, so the result is 7, the
                // last of 1, 4, 7.
                return n2 - floorModDiff(n2, n, n3);
            }
        }
        else if (n3 < 0) {
            if (n > n2) {
                return n2 + floorModDiff(n, n2, -n3);
            }
        }
        else {
            throw new IllegalArgumentException("Step is zero.");
        }
        // An empty progression, such as a start above the end with a positive step, returns n2.
        return n2;
    }
}
