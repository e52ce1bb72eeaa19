/*
 * Cross-fades from the target's placeholder to a new drawable, or hands the drawable to a fallback
 * transition when there is no placeholder.
 */
package app.transition;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;

public class CrossFadeTransition implements Transition {
    private final Transition fallback;
    private final int duration;

    public CrossFadeTransition(Transition fallback, int duration) {
        this.fallback = fallback;
        this.duration = duration;
    }

    @Override
    public boolean apply(Object data, TransitionTarget target) {
        // data must be a Drawable; any other type fails the cast.
        return crossFade((Drawable) data, target);
    }

    /**
     * Returns true only when the cross-fade was set up; on the fallback path the fallback's result
     * is ignored and false is returned.
     */
    public boolean crossFade(Drawable drawable, TransitionTarget target) {
        Drawable placeholder = target.getPlaceholder();
        if (placeholder != null) {
            // The placeholder is layer 0 and fades out while the new drawable fades in over
            // duration milliseconds.
            TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[]{placeholder, drawable});
            transitionDrawable.setCrossFadeEnabled(true);
            transitionDrawable.startTransition(duration);
            target.setDrawable(transitionDrawable);
            return true;
        } else {
            fallback.apply(drawable, target);
            return false;
        }
    }
}
