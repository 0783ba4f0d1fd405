package events;

import com.dratetia.resource.db.entities.Resources;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.EventBusException;

/**
 * The course resources' event channel: posted events (OutOfSpaceEvent, a changed Resources) reach the
 * onEvent methods of the registered objects, through an EventBus of the served EventBus 2 library.
 */
public final class ResourceNotifier {
    private static final EventBus BUS = EventBus.builder()
            .logNoSubscriberMessages(false).sendNoSubscriberEvent(false).build();

    private ResourceNotifier() {
    }

    /** An object without onEvent methods receives nothing (EventBus 2 refuses it). */
    public static void register(Object subscriber) {
        try {
            if (!BUS.isRegistered(subscriber)) {
                BUS.register(subscriber);
            }
        } catch (EventBusException e) {
            // no onEvent method: nothing to deliver to it
        }
    }

    public static void unregister(Object subscriber) {
        if (BUS.isRegistered(subscriber)) {
            BUS.unregister(subscriber);
        }
    }

    public static void post(Object event) {
        BUS.post(event);
    }

    public static void notifyResourceChanged(Resources resources) {
        BUS.post(resources);
    }
}
