/*
 * Hands out one shared AnimationTransition for resources that are not the first and are
 * memory-cacheable, and a no-transition in every other case. The animation comes from an animation
 * resource id or from a provider passed in by code in the same package.
 */
package app.transition;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class ResourceTransitionFactory implements TransitionFactory {
    private final AnimationTransition.AnimationProvider animationProvider;
    /**
     * Created on first need and reused for every later animated request.
     */
    private Transition cachedTransition;

    public ResourceTransitionFactory(Context context, int animationId) {
        this(new ResourceAnimationProvider(context, animationId));
    }

    @Override
    public Transition getTransition(boolean isFirstResource, boolean isMemoryCacheable) {
        // Animate only when this isn't the first resource and it is memory-cacheable.
        if (!isFirstResource && isMemoryCacheable) {
            if (cachedTransition == null) {
                cachedTransition = new AnimationTransition(animationProvider);
            }
            return cachedTransition;
        }

        // Otherwise don't animate it in.
        return NoTransitionFactory.getNoTransition();
    }

    ResourceTransitionFactory(AnimationTransition.AnimationProvider animationProvider) {
        this.animationProvider = animationProvider;
    }

    /**
     * Keeps the application context rather than the context passed in. Each call loads a new
     * Animation from the resource.
     */
    private static class ResourceAnimationProvider implements AnimationTransition.AnimationProvider {

        private final int animationId;
        private final Context context;

        public ResourceAnimationProvider(Context context, int animationId) {
            this.context = context.getApplicationContext();
            this.animationId = animationId;
        }

        @Override
        public Animation createAnimation() {
            return AnimationUtils.loadAnimation(context, animationId);
        }
    }
}
