package presenter;

import org.greenrobot.eventbus.EventBus;

/**
 * Registers a subscriber with the default EventBus unless it is registered already.
 */
public final class EventBusHelper {
    private EventBusHelper() {
    }

    public static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }
}
