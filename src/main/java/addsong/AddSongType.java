package addsong;

/**
 * Where the songs picked in AddBookAct go. The name travels as an Intent extra and is read back
 * with valueOf.
 */
public enum AddSongType {
    PLAYING_QUEUE,
    AUDIO_BOOK,
    PLAY_LIST
}
