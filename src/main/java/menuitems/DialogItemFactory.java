/*
 * Holds the fixed id, label and icon of one tappable row. The static factories differ only in
 * whether an icon is given, and getId supplies the id by which the pick is reported.
 */
package menuitems;

/**
 * A plain bottom-menu row: icon and label. A tap reports it at once.
 */
public class DialogItemFactory implements DialogItemResult {

    private final int id;
    private final String label;
    private final int iconRes;

    private DialogItemFactory(int id, String label, int iconRes) {
        this.id = id;
        this.label = label;
        this.iconRes = iconRes;
    }

    public static DialogItemFactory create(int id, String label, int iconRes) {
        return new DialogItemFactory(id, label, iconRes);
    }

    public static DialogItemFactory create(int id, String label) {
        // Without an icon the resource is 0, an id Android never assigns to a real resource.
        return new DialogItemFactory(id, label, 0);
    }

    public static DialogItemFactory createItem(int id, String label, int iconRes) {
        return create(id, label, iconRes);
    }

    @Override
    public int getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public int getIconRes() {
        return iconRes;
    }
}
