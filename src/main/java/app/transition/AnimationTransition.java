/*
 * Transition that plays a freshly created Animation on the target's view; it does nothing when the
 * view is null.
 */
package app.transition;

import android.view.View;
import android.view.animation.Animation;

public class AnimationTransition implements Transition {
    private final AnimationProvider animationProvider;

    AnimationTransition(AnimationProvider animationProvider) {
        this.animationProvider = animationProvider;
    }

    @Override
    public boolean apply(Object data, TransitionTarget target) {
        View view = target.getView();
        if (view != null) {
            view.clearAnimation();
            view.startAnimation(animationProvider.createAnimation());
        }
        return false;
    }

    interface AnimationProvider {
        Animation createAnimation();
    }
}
