package menuitems;

import android.content.Context;
import android.content.res.Resources;

/**
 * A divider line between bottom-menu rows. It runs edge to edge unless a top margin is set.
 */
public class DialogItemList implements IdentifiedItem {

    private static final float LINE_HEIGHT_DP = 1f;

    private boolean edgeToEdge = true;
    private int topMargin;

    public static DialogItemList divider() {
        return new DialogItemList();
    }

    public static DialogItemList create() {
        return divider();
    }

    public static DialogItemList createDivider() {
        return divider();
    }

    public static DialogItemList getInstance() {
        return divider();
    }

    public static DialogItemList newItem() {
        return divider();
    }

    /** Sets the margin above the line in dp; the line then no longer runs edge to edge. */
    public DialogItemList setTopMargin(int marginDp) {
        this.topMargin = Math.round(marginDp * Resources.getSystem().getDisplayMetrics().density);
        this.edgeToEdge = false;
        return this;
    }

    public DialogItemList setType(int marginDp) {
        return setTopMargin(marginDp);
    }

    public DialogItemList createItem(int marginDp) {
        return setTopMargin(marginDp);
    }

    /** A divider is never picked: it has no id. */
    @Override
    public int getId() {
        return -1;
    }

    public boolean isEdgeToEdge() {
        return edgeToEdge;
    }

    public int getTopMargin() {
        return topMargin;
    }

    public int getBottomMargin() {
        return 0;
    }

    public int getHeight(Context context) {
        return Math.max(1, Math.round(LINE_HEIGHT_DP * context.getResources().getDisplayMetrics().density));
    }
}
