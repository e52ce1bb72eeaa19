package appwidget;

/**
 * The placed widget ids of one provider class, as MusicUtils.updateAllWidgets sends them.
 */
public class WidgetWrapper {
    public int[] ids;
    public Class widget;

    public WidgetWrapper(int[] ids, Class widget) {
        this.ids = ids;
        this.widget = widget;
    }
}
