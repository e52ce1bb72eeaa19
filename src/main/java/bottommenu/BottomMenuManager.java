package bottommenu;

/**
 * Holds the options of the bottom menu being opened, from show until the menu is destroyed.
 */
public class BottomMenuManager {

    private static BottomMenuManager instance;

    private BottomMenuOptions options;

    public static BottomMenuManager getInstance() {
        if (instance == null) instance = new BottomMenuManager();
        return instance;
    }

    public BottomMenuOptions getOptions() {
        return options;
    }

    public void setOptions(BottomMenuOptions options) {
        this.options = options;
    }

    public void clear() {
        options = null;
    }
}
