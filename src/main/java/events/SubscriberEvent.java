package events;

/**
 * Wrapper pairing an event bus with an event.
 */
public final class SubscriberEvent {
    public final EventBus2 subscription;
    public final Object     event;

    /**
     * Both fields are final and set only here.
     */
    public SubscriberEvent(EventBus2 subscription, Object event) {
        this.subscription = subscription;
        this.event = event;
    }
}
