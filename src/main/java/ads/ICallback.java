package ads;

/**
 * Hands one result back to the caller of an async MusicUtils helper (a loaded bitmap, the outcome
 * of a check). It may run at once or later on the main thread.
 */
public interface ICallback<T> {
    void onResult(T result);
}
