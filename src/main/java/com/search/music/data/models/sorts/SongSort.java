/*
 * Song list sort orders, each with a string value and an int code, plus lookups that map a stored
 * int or string back to a constant. The int lookup falls back to MANUAL, while the string lookup
 * falls back to NAME. toString returns the string value, so string output and getSongSortFromValue
 * round-trip every constant.
 */
package com.search.music.data.models.sorts;

public enum SongSort {
    MANUAL("Manual", 0),
    NAME("Name", 1),
    ALBUM("Album", 2),
    ARTIST("Artist", 3),
    DURATION("Duration", 4),
    DATE_MODIFIED("DateModified", 5),
    HIDE_DURATION("HideByDuration", 6),
    ORDER_IN_ALBUM("TrackNumberInAlbum", 7),
    TIME_GO_TRASH("TimeGoTrash", 8),
    DATE_MODIFIED_REAL("DateModifiedReal", 9),
    MOST_PLAYED("MostPlayed", 10),
    FILE_NAME("FileName", 11),
    ;

    /**
     * String form matched by getSongSortFromValue; it is also what toString returns.
     */
    protected String value;
    /**
     * Int code matched by getSongSort, running from 0 to 11 with no gaps.
     */
    protected int type;

    SongSort(String value, int type) {
        this.value = value;
        this.type = type;
    }

    /**
     * Each code from 1 to 11 maps to its own constant. Code 0 and any out-of-range value, such as
     * -1 or 12, give MANUAL.
     */
    public static SongSort getSongSort(int type) {
        switch (type) {
            case 1:
                return NAME;
            case 2:
                return ALBUM;
            case 3:
                return ARTIST;
            case 4:
                return DURATION;
            case 5:
                return DATE_MODIFIED;
            case 6:
                return HIDE_DURATION;
            case 7:
                return ORDER_IN_ALBUM;
            case 8:
                return TIME_GO_TRASH;
            case 9:
                return DATE_MODIFIED_REAL;
            case 10:
                return MOST_PLAYED;
            case 11:
                return FILE_NAME;
            case 0:
            default:
                return MANUAL;
        }
    }

    /**
     * Exact, case-sensitive match against every constant's value. All the values are distinct, so
     * the order of the checks does not matter.
     */
    public static SongSort getSongSortFromValue(String value) {
        if (value != null) {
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
            if (value.equals(DATE_MODIFIED.value)) {
                return DATE_MODIFIED;
            }
            if (value.equals(HIDE_DURATION.value)) {
                return HIDE_DURATION;
            }
            if (value.equals(MANUAL.value)) {
                return MANUAL;
            }
            if (value.equals(ORDER_IN_ALBUM.value)) {
                return ORDER_IN_ALBUM;
            }
            if (value.equals(TIME_GO_TRASH.value)) {
                return TIME_GO_TRASH;
            }
            if (value.equals(DATE_MODIFIED_REAL.value)) {
                return DATE_MODIFIED_REAL;
            }
            if (value.equals(MOST_PLAYED.value)) {
                return MOST_PLAYED;
            }
            if (value.equals(FILE_NAME.value)) {
                return FILE_NAME;
            }
        }
        // Null or unmatched strings end up here, so "manual" in lower case gives NAME, while
        // "Manual" gives MANUAL.
        return NAME;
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
