/*
 * Delivers queued events one after another, with at most one executor task draining the queue at a
 * time. enqueue starts a task only when handlerActive is false, checking and setting it under this
 * object's lock. run keeps delivering until the queue stays empty.
 */
package events;

import android.util.Log;

/**
 * Posts events in background.
 */
final class BackgroundPoster implements Runnable {

    private final PostQueue queue;
    private final EventBus2    eventBus;

    private volatile boolean handlerActive;

    BackgroundPoster(EventBus2 eventBus) {
        this.eventBus = eventBus;
        queue = new PostQueue();
    }

    public void enqueue(Subscription subscription, Object event) {
        PendingPost pendingPost = PendingPost.obtain(subscription, event);
        synchronized (this) {
            queue.enqueue(pendingPost);
            if (!handlerActive) {
                handlerActive = true;
                eventBus.executorService().execute(this);
            }
        }
    }

    @Override
    public void run() {
        try {
            try {
                while (true) {
                    // Waits up to 1000 ms for the next post, so a burst of events reuses the
                    // running task instead of scheduling new ones.
                    PendingPost pendingPost = queue.poll(1000);
                    if (pendingPost == null) {
                        synchronized (this) {
                            // Check again, this time in synchronized
                            pendingPost = queue.poll();
                            if (pendingPost == null) {
                                handlerActive = false;
                                return;
                            }
                        }
                    }
                    eventBus.invokeSubscriber(pendingPost);
                }
            } catch (InterruptedException e) {
                Log.w("Event", Thread.currentThread().getName() + " was interruppted", e);
            }
        } finally {
            // Also clears the flag after an interruption or a subscriber exception, so a later
            // enqueue can start a fresh task.
            handlerActive = false;
        }
    }

}
