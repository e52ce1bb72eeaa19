package lockscreen;

/**
 * Told by the lock-screen player view when the user unlocks it.
 */
public interface LockScreenCallback {
    void onUnlock();
}
