/*
 * Both checks treat null the same as an empty collection, so callers need no separate null test.
 */
package utils;

import java.util.Collection;

/**
 * Null-safe emptiness checks for collections.
 */
public class ListUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }
}
