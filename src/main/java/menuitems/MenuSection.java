package menuitems;

import java.util.List;

/**
 * A group of radio options of which one is checked (e.g. 101 = sort field, 102 = order). The
 * bottom menu shows its options as rows.
 */
public class MenuSection implements IdentifiedItem {

    private final int key;
    private final List<MenuOption> options;
    private int selectedId;

    private MenuSection(int key, List<MenuOption> options) {
        this.key = key;
        this.options = options;
    }

    public static MenuSection create(int key, List<MenuOption> options) {
        return new MenuSection(key, options);
    }

    public static MenuSection createSection(int key, List<MenuOption> options) {
        return create(key, options);
    }

    /** Checks the option with this id when the menu opens. */
    public MenuSection setSelected(int selectedId) {
        this.selectedId = selectedId;
        return this;
    }

    public MenuSection setValue(int selectedId) {
        return setSelected(selectedId);
    }

    public MenuSection select(int selectedId) {
        return setSelected(selectedId);
    }

    public MenuSection checked(int selectedId) {
        return setSelected(selectedId);
    }

    public MenuSection setSelectedId(int selectedId) {
        return setSelected(selectedId);
    }

    public List<MenuOption> getOptions() {
        return options;
    }

    public int getSelectedId() {
        return selectedId;
    }

    public int getKey() {
        return key;
    }

    /** A section is identified by its key. */
    @Override
    public int getId() {
        return key;
    }
}
