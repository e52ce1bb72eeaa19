package tools;

import java.util.Collections;
import java.util.List;

/**
 * Shuffles a play queue so that the song at the current index comes first and the others follow
 * in random order. A negative or out-of-range index shuffles the whole list.
 */
public class ShuffleUtils {

    public static void shuffle(List queue, int currentIndex) {
        if (queue == null || queue.isEmpty()) {
            return;
        }
        if (currentIndex >= 0 && currentIndex < queue.size()) {
            Object current = queue.remove(currentIndex);
            Collections.shuffle(queue);
            queue.add(0, current);
        } else {
            Collections.shuffle(queue);
        }
    }
}
