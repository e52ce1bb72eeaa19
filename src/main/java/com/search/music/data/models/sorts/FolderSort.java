/*
 * Folder sort orders, each with a string value and an int code, plus lookups from a stored string
 * or int. The two lookups fall back differently: the string lookup returns NAME and the int lookup
 * returns MANUAL.
 */
package com.search.music.data.models.sorts;

public enum FolderSort {
    MANUAL("Manual", 0),
    NAME("Name", 1),
    NUMBER("NUMBER", 2),
    ;

    protected String value;
    protected int type;

    FolderSort(String value, int type) {
        this.value = value;
        this.type = type;
    }

    /**
     * Only NAME and NUMBER are checked, so "Manual", null or any other string returns NAME. The
     * match is case-sensitive, so "Number" also gives NAME.
     */
    public static FolderSort getFolderSortFromValue(String value) {
        if (value != null) {
            if (value.equals(NAME.value)) {
                return NAME;
            }
            if (value.equals(NUMBER.value)) {
                return NUMBER;
            }
        }
        return NAME;
    }

    /**
     * Code 0 and every unlisted code, such as 5, give MANUAL.
     */
    public static FolderSort getSongSort(int type) {
        switch (type) {
            case 1: return NAME;
            case 2: return NUMBER;
            case 0:
            default: return MANUAL;
        }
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
