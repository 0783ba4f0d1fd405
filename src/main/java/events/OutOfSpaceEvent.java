package events;

/**
 * Posted through ResourceNotifier when a resource download stops for lack of storage.
 */
public class OutOfSpaceEvent {
}
