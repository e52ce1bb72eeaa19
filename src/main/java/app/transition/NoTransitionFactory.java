package app.transition;

/**
 * Hands out the transition that shows the image at once, without animating it.
 */
public class NoTransitionFactory {
    private static final Transition NO_TRANSITION = (data, target) -> false;

    public static Transition getNoTransition() {
        return NO_TRANSITION;
    }
}
