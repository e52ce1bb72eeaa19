package app.transition;

/**
 * Picks the transition a loaded image is shown with.
 */
public interface TransitionFactory {
    Transition getTransition(boolean isFirstResource, boolean isMemoryCacheable);
}
