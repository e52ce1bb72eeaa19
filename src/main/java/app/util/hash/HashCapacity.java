/*
 * Rounds a requested capacity up to the next power of two.
 */
package app.util.hash;

public abstract
class HashCapacity {
  //--------------------------------------------------------------------------|

  public static
  int tableSizeFor(int cap) {
    // Example: cap 10 gives 9, which has 28 leading zeros, so 1 << 4 = 16; cap 16 also gives 16,
    // and cap 1 gives 1 << 0 = 1.
    return 1 << 32 - Integer.numberOfLeadingZeros(cap - 1);
  }
}
