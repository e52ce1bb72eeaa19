package menuitems;

/**
 * A radio row of the bottom menu. Inside a MenuSection one option per section key is checked;
 * an option without a section key (0) toggles on its own.
 */
public class MenuOption implements DialogItemResult {

    private final int id;
    private final String label;
    private final int iconRes;
    private final int sectionKey;

    private MenuOption(int id, String label, int iconRes, int sectionKey) {
        this.id = id;
        this.label = label;
        this.iconRes = iconRes;
        this.sectionKey = sectionKey;
    }

    public static MenuOption create(int id, String label) {
        return new MenuOption(id, label, 0, 0);
    }

    public static MenuOption of(int id, String label) {
        return create(id, label);
    }

    public static MenuOption createOption(int id, String label) {
        return create(id, label);
    }

    public static MenuOption createWithIcon(int id, String label, int iconRes) {
        return new MenuOption(id, label, iconRes, 0);
    }

    /** A copy of this option that belongs to the section with the given key. */
    public MenuOption withSectionKey(int sectionKey) {
        return new MenuOption(id, label, iconRes, sectionKey);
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

    public int getSectionKey() {
        return sectionKey;
    }
}
