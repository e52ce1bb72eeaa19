package repository;

import com.search.music.data.models.AudioBook;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * In-memory copy of the audiobook rows, keyed by song cursor id. The audiobook list fills it; the
 * player reads and updates the resume positions.
 */
public class AudioBookRepository {
    private static AudioBookRepository instance;
    private final Map<Long, AudioBook> books = new HashMap<>();

    public static synchronized AudioBookRepository getInstance() {
        if (instance == null) {
            instance = new AudioBookRepository();
        }
        return instance;
    }

    public synchronized void setAudioBooks(List<AudioBook> audioBooks) {
        books.clear();
        if (audioBooks != null) {
            for (AudioBook book : audioBooks) {
                books.put((long) book.getTrackId(), book);
            }
        }
    }

    public synchronized AudioBook getAudioBook(long songId) {
        return books.get(songId);
    }

    public synchronized boolean contains(long songId) {
        return books.containsKey(songId);
    }

    /**
     * Only a song already held here gets the new position.
     */
    public synchronized void updatePosition(long songId, long position) {
        AudioBook book = books.get(songId);
        if (book != null) {
            book.setSeekPos(position);
        }
    }

    public synchronized void reset() {
        books.clear();
    }
}
