package ads;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that ignores a tap coming sooner than MIN_INTERVAL after the last one it
 * handled, so a double tap does not open a screen twice. Subclasses override the hook they use.
 */
public abstract class ClickListener implements View.OnClickListener {

    private static final long MIN_INTERVAL = 500L;

    private long lastClickTime;

    @Override
    public final void onClick(View view) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_INTERVAL) {
            return;
        }
        lastClickTime = now;
        onViewClick(view);
        onSingleClick(view);
        onClicked(view);
        onSafeClick(view);
        onViewClicked(view);
    }

    public void onViewClick(View view) {
    }

    public void onSingleClick(View view) {
    }

    public void onClicked(View view) {
    }

    public void onSafeClick(View view) {
    }

    public void onViewClicked(View view) {
    }
}
