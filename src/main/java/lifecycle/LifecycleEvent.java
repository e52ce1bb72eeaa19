package lifecycle;

/**
 * Activity lifecycle steps that RootAct forwards to its sub-views.
 */
public enum LifecycleEvent {
    ON_START,
    ON_RESUME,
    ON_PAUSE,
    ON_STOP,
    ON_DESTROY
}
