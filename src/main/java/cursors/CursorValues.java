/*
 * Each getter checks isNull before reading, because the typed Cursor getters cannot return null.
 * The caller supplies a valid column index on a cursor already positioned on a row.
 */
package cursors;

import android.database.Cursor;

/**
 * Reads nullable columns: a NULL column gives null instead of 0.
 */
public final class CursorValues {

    private CursorValues() {
    }

    public static Long getLong(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getLong(index);
    }

    public static String getString(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    public static Integer getInteger(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getInt(index);
    }
}
