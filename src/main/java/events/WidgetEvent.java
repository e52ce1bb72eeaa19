package events;

import org.greenrobot.eventbus.EventBus;

/**
 * Posted on the EventBus when the first home-screen widget of a provider is placed.
 */
public class WidgetEvent {

    public enum WidgetState {
        ENABLED
    }

    private final WidgetState state;

    public WidgetEvent(WidgetState state) {
        this.state = state;
    }

    public WidgetState getState() {
        return state;
    }

    public static void post() {
        EventBus.getDefault().post(new WidgetEvent(WidgetState.ENABLED));
    }
}
