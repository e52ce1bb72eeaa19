/*
 * Holds distinct objects in a power-of-two array using linear probing, comparing with equals and
 * choosing the start slot from a scrambled hashCode masked to the table size. add probes from the
 * home slot until it meets an equal key or a null slot, and doubles the table once size reaches
 * threshold. remove finds the key the same way, then shifts later entries of the probe run back so
 * no null gap cuts a lookup short. Null marks an empty slot and hashCode is called on every key,
 * so null keys are not supported.
 */
package app.util.hash;

public final
class OpenHashSet {
  //--------------------------------------------------------------------------|

  Object[]   table;
  int        mask;
  final
  float      loadFactor;
  int        size;
  int        threshold;    // ==(mask + 1) * loadFactor;

  //--------------------------------------------------------------------------|

  public         OpenHashSet() {
    this(16, 0.75F);
  }

  public
  OpenHashSet(int initialCapacity, float loadFactor) {
    this.loadFactor = loadFactor;
    int cap  = HashCapacity.tableSizeFor(initialCapacity);
    this.mask = cap - 1;
    // With the defaults, cap 16 and load factor 0.75 give a threshold of 12, so adding the 12th
    // key doubles the table to 32.
    this.threshold = (int) (loadFactor * cap);
    this.table = new Object[cap];
  }

  static
  int hash(int hashCode) {
    // Scramble the bits with fibonacci hashing
    hashCode *= 0x9e3779b9;
    // Folding the high half into the low half matters because the mask keeps only the low bits.
    return hashCode ^ hashCode >>> 16;
  }

  //--------------------------------------------------------------------------|

  public
  boolean add(Object key) {
    Object[] table = this.table;
    int i = hash(key.hashCode()) & this.mask;
    Object k = table[i];
    if (k != null) {
      if (k.equals(key)) {
        return false;
      }

      do {
        // The mask wraps the probe from the last slot back to slot 0.
        k = table[i = i + 1 & this.mask];
        if (k == null) {
          break;
        }
      } while (!k.equals(key));

      // Loop ended on an equal key rather than a free slot
      if (k != null) {
        return false;
      }
    }

    table[i] = key;
    // Growing before the table fills keeps at least one null slot, which every probe loop needs in
    // order to stop.
    if (++this.size >= this.threshold) {
      this.resize();
    }

    return true;
  }

  public Object[] getTable() {
    return table;
  }

  void resize() {
    Object[] tab = this.table;
    int tabLength = tab.length;
    int newCap = tabLength << 1, newMask = newCap - 1;
    Object[] newTab = new Object[newCap];

    // Moves exactly size entries, scanning the old array from its end and skipping nulls; no
    // equals checks are needed because the keys are already distinct.
    for (int i = this.size; i-- != 0; ) {
      do {
      } while (tab[--tabLength] == null);

      Object k = tab[tabLength];
      int index = hash(k.hashCode()) & newMask;
      if (newTab[index] != null) {
        do {
        } while (newTab[index = index + 1 & newMask] != null);
      }

      newTab[index] = tab[tabLength];
    }

    this.mask = newMask;
    this.threshold = (int) (newCap * this.loadFactor);
    this.table = newTab;
  }

  public
  boolean remove(Object hashCode) {
    Object[] tab = this.table;
    // The argument is the key to remove, not a hash code; p starts at the key's home slot and
    // steps forward to find it.
    int mask = this.mask, k = hash(hashCode.hashCode()) & mask, p = k;
    Object curr;
    if ((curr = tab[p]) == null) {
      return false;
    } else {
      if (curr.equals(hashCode)) {
        return this.shiftBack(k, tab, mask);
      } else {
        do {
          if ((curr = tab[p = p + 1 & mask]) == null) {
            return false;
          }
        } while (!curr.equals(hashCode));

        return this.shiftBack(p, tab, mask);
      }
    }
  }

  /**
   * Fills the hole at i by moving later entries of the run into it whenever their home slot does
   * not lie cyclically in (i, k], then clears the last hole once a null ends the run.
   */
  boolean shiftBack(int k, Object[] table, int mask) {
    --this.size;

    int i;
    for (i = k, k = i + 1 & mask; true; k = k + 1 & mask) {
      Object n;
      if ((n = table[k]) == null) {
        table[i] = null;
        return true;
      }

      int slot = hash(n.hashCode()) & mask;
      // When i <= k, an entry moves if its home is at or before i or after k; when k has wrapped
      // below i, it moves only if its home is in (k, i]. Example: mask 7, hole 2, entry at 3 with
      // home 1 moves, while one with home 3 stays.
      if (i <= k) {
        if (i >= slot || slot > k) {
          table[i] = n;
          i = k;
        }
      } else if (i >= slot && slot > k) {
        table[i] = n;
        i = k;
      }
    }
  }
}
