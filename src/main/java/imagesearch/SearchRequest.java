/*
 * Runs the subclass's run() on a shared cached thread pool and hands the result to the callback,
 * unless cancel was called meanwhile. cancel sets a volatile flag that run can poll, then
 * interrupts the task.
 */
package imagesearch;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * A search that runs on a background thread and hands its result to the callback, unless it was
 * cancelled first.
 */
public abstract class SearchRequest {
  private static final ExecutorService executor = Executors.newCachedThreadPool();
  private Callback callback;
  private Future<?> task;
  private volatile boolean cancelled;

  public interface Callback {
    void onSearchResult(SearchResult result);
  }

  public SearchRequest setCallback(Callback callback) {
    this.callback = callback;
    return this;
  }

  public SearchRequest execute() {
    task = executor.submit(() -> {
      SearchResult result = run();
      // The flag is read after run returns, so a result that finishes after cancel is dropped.
      if (!cancelled && callback != null) {
        callback.onSearchResult(result);
      }
    });
    return this;
  }

  public void cancel() {
    cancelled = true;
    if (task != null) {
      task.cancel(true);
    }
  }

  protected boolean isCancelled() {
    return cancelled;
  }

  protected abstract SearchResult run();
}
