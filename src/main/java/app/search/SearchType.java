package app.search;

/**
 * What a search looks through. value is the name the search screen stores in its arguments and
 * parses back with valueOf, so it is always the constant's own name.
 */
public enum SearchType {
    ALL,
    SONGS,
    ALBUMS,
    ARTISTS,
    GENRES,
    PLAYLISTS,
    AUDIO_BOOKS,
    FOLDERS,
    LYRICS;

    public final String value = name();
}
