/*
 * Playlist sort orders, each with a string value and an int code, plus lookups from a stored int
 * or string. Codes start at 1, and any unmatched input, null included, falls back to NAME.
 */
package com.search.music.data.models.sorts;

import android.text.TextUtils;

public enum PlaylistSort {
	MANUAL("Manual", 1),
	NAME("Name", 2),
	DATE_ADDED("DateAdded", 3),
	DATE_MODIFIED("DateModified", 4)
	;
	protected String value;
	protected int type;

	PlaylistSort(String value, int type) {
		this.value = value;
		this.type = type;
	}

	/**
	 * Because codes start at 1, code 0 matches nothing and returns NAME, the same as code 2.
	 */
	public static PlaylistSort getPlaylistSort(int type) {
		if (type == MANUAL.type) return MANUAL;
		if (type == DATE_ADDED.type) return DATE_ADDED;
		if (type == DATE_MODIFIED.type) return DATE_MODIFIED;
		return NAME;
	}

	/**
	 * MANUAL is tested first, but the values are distinct, so the order of the checks does not
	 * change the result.
	 */
	public static PlaylistSort getPlaylistSort(String value) {
		if (TextUtils.equals(value, MANUAL.value)) return MANUAL;
		if (TextUtils.equals(value, DATE_ADDED.value)) return DATE_ADDED;
		if (TextUtils.equals(value, DATE_MODIFIED.value)) return DATE_MODIFIED;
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
