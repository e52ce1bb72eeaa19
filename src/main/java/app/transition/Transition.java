/*
 * Applies a loaded resource to a target that exposes its view, its placeholder and a drawable
 * slot.
 */
package app.transition;

import android.graphics.drawable.Drawable;
import android.view.View;

public interface Transition {
    boolean apply(Object data, TransitionTarget target);

    interface TransitionTarget {
        View getView();

        Drawable getPlaceholder();

        void setDrawable(Drawable drawable);
    }
}
