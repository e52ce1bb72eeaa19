/*
 * Album sort orders, each carrying a string value and an int code, with two lookups that turn a
 * stored int or string back into a constant. Both lookups fall back to NAME for any input they do
 * not match.
 */
package com.search.music.data.models.sorts;

import android.text.TextUtils;

public enum AlbumSort {
    NAME("Name", 0),
    NO_OF_TRACKS("No_of_tracks", 1),
    ARTIST("Artist", 2),
    ;

    protected String value;
    protected int type;

    AlbumSort(String value, int type) {
        this.value = value;
        this.type = type;
    }

    /**
     * Type 1 gives NO_OF_TRACKS, 2 gives ARTIST, and 0 or any other number such as 9 gives NAME.
     */
    public static AlbumSort getAlbumSort(int type) {
        if (type == NO_OF_TRACKS.type)
            return NO_OF_TRACKS;
        if (type == ARTIST.type)
            return ARTIST;
        return NAME;
    }

    /**
     * TextUtils.equals accepts null, so a null value matches nothing and returns NAME.
     */
    public static AlbumSort getAlbumSort(String value) {
        if (TextUtils.equals(value, NO_OF_TRACKS.value))
            return NO_OF_TRACKS;
        if (TextUtils.equals(value, ARTIST.value))
            return ARTIST;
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
