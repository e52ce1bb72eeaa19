/*
 * Hands each event to an executor as a DispatchTask while a callback is set; once clear nulls it,
 * dispatch queues nothing. The lock guards callback, and the static accessors expose callback and
 * lock within the package.
 */
package app.dispatch;

import java.util.concurrent.Executor;

final class CallbackDispatcher implements Dispatchable {
    private final Object lock = new Object();
    private final Executor executor;
    private ArtistSortHelper callback;

    public CallbackDispatcher(Executor executor, ArtistSortHelper callback) {
        this.executor = executor;
        this.callback = callback;
    }

    /**
     * Dispatches an event if callback is not null
     */
    @Override
    public final void dispatch(final Event event) {
        synchronized (lock) {
            if (callback == null) {
                return;
            }
        }
        // Queued after the lock is released, so a clear that lands between the null check and this
        // line does not stop the task from being queued.
        executor.execute(new DispatchTask(this, event));
    }

    @Override
    public final void clear() {
        synchronized (lock) {
            callback = null;
        }
    }

    static ArtistSortHelper getCallback(CallbackDispatcher dispatcher) {
        return dispatcher.callback;
    }
    static Object getLock(CallbackDispatcher dispatcher) {
        return dispatcher.lock;
    }
}
