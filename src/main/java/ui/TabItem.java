package ui;

/**
 * One main-screen tab. id is the tab kind (id % 30 gives the page type), position its place in
 * the stored tab order, and selected whether the user shows it.
 */
public class TabItem {
    public int id;
    public int position;
    public boolean selected;
    private final String title;

    public TabItem(int id, String title, int position) {
        this.id = id;
        this.title = title;
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Only selected tabs become pages of the main screen.
     */
    public boolean isVisible() {
        return selected;
    }
}
