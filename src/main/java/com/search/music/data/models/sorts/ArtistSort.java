/*
 * Artist sort orders, each with a string value and an int code, plus two lookups from a stored int
 * or string back to a constant. Any unmatched input, including null, gives NAME.
 */
package com.search.music.data.models.sorts;

import android.text.TextUtils;

public enum ArtistSort {
    NAME("Name", 0),
    NO_OF_ALBUMS("No_of_albums", 1),
    NO_OF_TRACKS("No_of_tracks", 2),
    ;

    protected String value;
    protected int type;

    ArtistSort(String value, int type) {
        this.value = value;
        this.type = type;
    }

    /**
     * For example, type 2 gives NO_OF_TRACKS, while type 0 or 7 gives NAME.
     */
    public static ArtistSort getArtistSort(int type) {
        if (type == NO_OF_ALBUMS.type) return NO_OF_ALBUMS;
        if (type == NO_OF_TRACKS.type) return NO_OF_TRACKS;
        return NAME;
    }

    public static ArtistSort getArtistSort(String value) {
        if (TextUtils.equals(value, NO_OF_ALBUMS.value)) return NO_OF_ALBUMS;
        if (TextUtils.equals(value, NO_OF_TRACKS.value)) return NO_OF_TRACKS;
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
