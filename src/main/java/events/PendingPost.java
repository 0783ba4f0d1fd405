/*
 * A pooled node that pairs an event with its subscription and a link to the next node. obtain
 * reuses a recycled instance when the shared pool has one, otherwise it allocates. recycle clears
 * the fields and returns the node to the pool. Pool access happens under the pool list's lock.
 */
package events;

import java.util.ArrayList;
import java.util.List;

final class PendingPost {
    private final static List<PendingPost> pool = new ArrayList<PendingPost>();

    Object         event;
    Subscription subscriber;
    /**
     * Reset to null on both reuse and recycle, so a node never carries an old chain.
     */
    PendingPost   next;

    private PendingPost(Object event, Subscription subscriber) {
        this.event = event;
        this.subscriber = subscriber;
    }

    static PendingPost obtain(Subscription subscriber, Object event) {
        synchronized (pool) {
            int size = pool.size();
            if (size > 0) {
                // Takes from the end of the list, which avoids shifting the ArrayList's elements.
                PendingPost pendingPost = pool.remove(size - 1);
                pendingPost.event = event;
                pendingPost.subscriber = subscriber;
                pendingPost.next = null;
                return pendingPost;
            }
        }
        return new PendingPost(event, subscriber);
    }

    static void recycle(PendingPost pendingPost) {
        pendingPost.event = null;
        pendingPost.subscriber = null;
        pendingPost.next = null;
        synchronized (pool) {
            // Don't let the pool grow indefinitely
            if (pool.size() < 10000) {
                pool.add(pendingPost);
            }
        }
    }
}
