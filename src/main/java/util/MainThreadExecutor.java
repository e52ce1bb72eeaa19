package util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread; callers on background threads (EventBus ASYNC handlers, search
 * callbacks) use it before touching views.
 */
public final class MainThreadExecutor {
  private static final Handler handler = new Handler(Looper.getMainLooper());

  private MainThreadExecutor() {
  }

  public static void execute(Runnable runnable) {
    handler.post(runnable);
  }
}
