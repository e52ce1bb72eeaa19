package menuitems;

import android.view.View;

/**
 * A bottom-menu row that shows the caller's own view.
 */
public class CustomViewItem implements IdentifiedItem {

    private final View view;

    private CustomViewItem(View view) {
        this.view = view;
    }

    public static CustomViewItem create(View view) {
        return new CustomViewItem(view);
    }

    public static CustomViewItem of(View view) {
        return create(view);
    }

    public View getView() {
        return view;
    }

    /** A custom view is never picked: it has no id. */
    @Override
    public int getId() {
        return -1;
    }
}
