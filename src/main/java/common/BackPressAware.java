package common;

/**
 * A fragment that may take a back press for itself before it is popped.
 */
public interface BackPressAware {

    /**
     * True when the press was used and nothing else should happen.
     */
    boolean consumeBackPress();
}
