package source;

/**
 * Where AddBookAct lists songs from: all songs, albums, artists, music folders or the file
 * browser.
 */
public enum AddSourceType {
    SONGS,
    ALBUM,
    ARTIST,
    FOLDER_MEDIA,
    BROWSER_FILE
}
