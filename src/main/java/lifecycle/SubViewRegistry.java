package lifecycle;

import java.util.ArrayList;
import java.util.List;

/**
 * The sub-views of one activity. dispatch passes each lifecycle step on to them; it walks a copy,
 * so a view may remove itself (onDestroy releases it) while the step is delivered.
 */
public class SubViewRegistry {

    private final List<BaseSettingSubView> subViews = new ArrayList<>();

    public void add(BaseSettingSubView subView) {
        if (subView != null && !subViews.contains(subView)) {
            subViews.add(subView);
        }
    }

    public void remove(BaseSettingSubView subView) {
        subViews.remove(subView);
    }

    public void dispatch(LifecycleEvent event) {
        for (BaseSettingSubView subView : new ArrayList<>(subViews)) {
            switch (event) {
                case ON_RESUME:
                    subView.onResume();
                    break;
                case ON_PAUSE:
                    subView.onPause();
                    break;
                case ON_DESTROY:
                    subView.onDestroy();
                    break;
                default:
                    break;
            }
        }
    }
}
