/*
 * Decides how a loaded drawable appears. The first resource gets no transition; later ones get a
 * cross-fade from the placeholder, with a fallback taken from a ResourceTransitionFactory built on
 * an alpha fade-in. Two cross-fades, one for memory-cacheable resources and one for the rest, are
 * created lazily and reused.
 */
package app.transition;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class CachedTransitionFactory implements TransitionFactory {
    private final ResourceTransitionFactory transitionFactory;
    private final int duration;
    private CrossFadeTransition crossFadeCache;
    private CrossFadeTransition crossFadeNoCache;

    public CachedTransitionFactory() {
        // Default duration of 300 ms.
        this(300);
    }

    /**
     * The fallback requested with (false, true) is the inner factory's fade-in animation, so
     * without a placeholder the view still fades in.
     */
    private Transition getCachedFadeTransition() {
        if (crossFadeCache == null) {
            Transition transition = transitionFactory.getTransition(false, true);
            crossFadeCache = new CrossFadeTransition(transition, duration);
        }
        return crossFadeCache;
    }

    /**
     * With (false, false) the inner factory returns its no-transition, so without a placeholder
     * nothing animates.
     */
    private Transition getUncachedFadeTransition() {
        if (crossFadeNoCache == null) {
            Transition transition = transitionFactory.getTransition(false, false);
            crossFadeNoCache = new CrossFadeTransition(transition, duration);
        }
        return crossFadeNoCache;
    }

    @Override
    public Transition getTransition(boolean isFirstResource, boolean isMemoryCacheable) {
        if (isFirstResource) {
            return NoTransitionFactory.getNoTransition();
        }
        if (isMemoryCacheable) {
            return getCachedFadeTransition();
        }
        return getUncachedFadeTransition();
    }

    public CachedTransitionFactory(int duration) {
        this(new ResourceTransitionFactory(new AlphaAnimationProvider(duration)), duration);
    }

    CachedTransitionFactory(ResourceTransitionFactory transitionFactory, int duration) {
        this.transitionFactory = transitionFactory;
        this.duration = duration;
    }

    /**
     * Builds a new AlphaAnimation from fully transparent to opaque on each call, running for the
     * given number of milliseconds.
     */
    private static class AlphaAnimationProvider implements AnimationTransition.AnimationProvider {
        private final int duration;

        AlphaAnimationProvider(int duration) {
            this.duration = duration;
        }

        @Override
        public Animation createAnimation() {
            Animation animation = new AlphaAnimation(0.0F, 1.0F);
            animation.setDuration(duration);
            return animation;
        }
    }
}
