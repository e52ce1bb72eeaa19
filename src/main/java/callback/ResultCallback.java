package callback;

/**
 * Told when a background save has finished.
 */
public interface ResultCallback {
    void onResult(boolean result);
}
