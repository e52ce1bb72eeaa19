/*
 * Genre sort orders, each with a fixed string value and int code, and lookups from a stored int or
 * string back to a constant. Any unmatched input, including null, gives NAME.
 */
package com.search.music.data.models.sorts;

import android.text.TextUtils;

public enum GenreSort {
	NAME("Name", 0),
	NO_OF_TRACKS("No_of_tracks", 1),
	NO_OF_ALBUM("No_of_album", 2)
	;

	private final String value;
	private final int type;

	GenreSort(String value, int type) {
		this.value = value;
		this.type = type;
	}

	/**
	 * Type 1 gives NO_OF_TRACKS, type 2 gives NO_OF_ALBUM, and anything else gives NAME.
	 */
	public static GenreSort getGenreSort(int type) {
		if (type == NO_OF_TRACKS.type) return NO_OF_TRACKS;
		if (type == NO_OF_ALBUM.type) return NO_OF_ALBUM;
		return NAME;
	}

	public static GenreSort getGenreSort(String value) {
		if (TextUtils.equals(value, NO_OF_TRACKS.value)) return NO_OF_TRACKS;
		if (TextUtils.equals(value, NO_OF_ALBUM.value)) return NO_OF_ALBUM;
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
