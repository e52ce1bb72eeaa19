package lifecycle;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.search.music.ui.base.RootAct;

/**
 * A view with a small lifecycle of its own. onCreate runs once, on the first attach to a window
 * (the subclass's constructor has finished by then); after that the view follows the resume,
 * pause and destroy steps of the RootAct it lives in, until release.
 */
public abstract class BaseSettingSubView extends FrameLayout {

    private boolean created = false;
    /**
     * True between the activity's pause and its next resume.
     */
    protected boolean paused = false;

    public BaseSettingSubView(Context context) {
        super(context);
    }

    public BaseSettingSubView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The RootAct whose context the view was made with, or null (a service, for example).
     */
    public RootAct getBaseActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof RootAct) {
                return (RootAct) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!created) {
            created = true;
            onCreate();
        }
        RootAct activity = getBaseActivity();
        if (activity != null) {
            activity.addLifecycleListener(this);
        }
        onAttached();
    }

    public void onCreate() {
    }

    protected void onAttached() {
    }

    public void onResume() {
        paused = false;
    }

    public void onPause() {
        paused = true;
    }

    /**
     * True once onCreate has run.
     */
    public boolean isViewCreated() {
        return created;
    }

    public void onDestroy() {
        release();
    }

    /**
     * Stops the lifecycle calls from the activity.
     */
    public void release() {
        RootAct activity = getBaseActivity();
        if (activity != null) {
            activity.removeLifecycleListener(this);
        }
    }
}
