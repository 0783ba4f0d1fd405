/*
 * Runs each posted event as its own executor task. Each enqueue adds one pending post and
 * schedules one run, and each run takes exactly one post, so posts and runs stay paired.
 */
package events;

/**
 * Posts events in background.
 */
class AsyncPoster implements Runnable {

    private final PostQueue queue;
    private final EventBus2    eventBus;

    AsyncPoster(EventBus2 eventBus) {
        this.eventBus = eventBus;
        queue = new PostQueue();
    }

    public void enqueue(Subscription subscription, Object event) {
        PendingPost pendingPost = PendingPost.obtain(subscription, event);
        queue.enqueue(pendingPost);
        eventBus.executorService().execute(this);
    }

    @Override
    public void run() {
        PendingPost pendingPost = queue.poll();
        if(pendingPost == null) {
            // Reached only if more runs than posts were scheduled.
            throw new IllegalStateException("No pending post available");
        }
        eventBus.invokeSubscriber(pendingPost);
    }

}
