/*
 * Holds the event bus settings as package-visible fields with defaults; only code in this package
 * can construct it.
 */
package events;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Configuration options for the event bus. */
public class EventBusBuilder {
    /**
     * One cached thread pool is shared by every builder whose executorService is left unchanged.
     */
    private final static ExecutorService DEFAULT_EXECUTOR = Executors.newCachedThreadPool();

    boolean logSubscriptionExceptions = true;
    boolean logNoSubscriberMessages = true;
    boolean sendNoSubscriberEvent = true;
    boolean throwSubscriberException = true;
    /**
     * Defaults to false, unlike most flags here.
     */
    boolean eventInheritance;
    boolean ignoreGeneratedIndex = true;
    List<Class<?>> skipMethodVerificationClasses;
    ExecutorService executorService = DEFAULT_EXECUTOR;

    EventBusBuilder() {
    }
}
