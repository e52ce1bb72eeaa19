// Stand-in for the online lyric service, which can't be had here: every search finds no lyric.
package lyrics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Online lyric lookup for the lyrics page. The app ships no lyric service, so a search finds
 * nothing: each one reports an empty text from a background thread, the same result an online
 * lookup gives for an unknown song. search returns the pending tasks so cancel can stop them.
 */
public final class ArtistSortHelper {
  private static final ExecutorService executor = Executors.newSingleThreadExecutor();

  public interface LyricCallback {
    Object onLyric(Object lyric);
  }

  private ArtistSortHelper() {
  }

  public static List search(Context context, String title, String artist, LyricCallback callback) {
    List<Future<?>> tasks = new ArrayList<>();
    tasks.add(executor.submit(() -> {
      if (!Thread.currentThread().isInterrupted()) {
        callback.onLyric("");
      }
    }));
    return tasks;
  }

  public static void cancel(List tasks) {
    if (tasks == null) return;
    for (Object task : tasks) {
      ((Future<?>) task).cancel(true);
    }
  }
}
