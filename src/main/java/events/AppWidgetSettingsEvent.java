package events;

/**
 * Posted on the EventBus when a widget-settings screen opens, naming the widget provider class it
 * is for, so that the settings screens of other providers close.
 */
public class AppWidgetSettingsEvent {

    private final String widgetClassName;

    public AppWidgetSettingsEvent(String widgetClassName) {
        this.widgetClassName = widgetClassName;
    }

    public String getWidgetClassName() {
        return widgetClassName;
    }
}
