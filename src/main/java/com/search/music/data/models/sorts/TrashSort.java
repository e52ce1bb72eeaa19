/*
 * Trash list sort orders, each with a string value and an int code, plus lookups from a stored int
 * or string. Both lookups fall back to TIME_DELETION, so a lookup never returns null.
 */
package com.search.music.data.models.sorts;

public enum TrashSort {
    TIME_DELETION("TimeDeletion", 0),
    NAME("Name", 1),
    ALBUM("Album", 2),
    ARTIST("Artist", 3),
    DURATION("Duration", 4);

    protected String value;
    protected int type;

    TrashSort(String value, int type) {
        this.value = value;
        this.type = type;
    }

    /**
     * Codes 1 to 4 map to their constants. Code 0 and any other value, such as 7, give
     * TIME_DELETION.
     */
    public static TrashSort getSongSort(int type) {
        switch (type) {
            case 1:
                return NAME;
            case 2:
                return ALBUM;
            case 3:
                return ARTIST;
            case 4:
                return DURATION;
            case 0:
            default:
                return TIME_DELETION;
        }
    }

    /**
     * Exact, case-sensitive match on every constant's value. A null string or an unmatched one,
     * such as "name", gives TIME_DELETION.
     */
    public static TrashSort getSongSortFromValue(String value) {
        if (value != null) {
            if (value.equals(TIME_DELETION.value)) {
                return TIME_DELETION;
            }
            if (value.equals(NAME.value)) {
                return NAME;
            }
            if (value.equals(ALBUM.value)) {
                return ALBUM;
            }
            if (value.equals(ARTIST.value)) {
                return ARTIST;
            }
            if (value.equals(DURATION.value)) {
                return DURATION;
            }
        }
        return TIME_DELETION;
    }

    public int getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }
}
