/*
 * Delivers queued events on the looper thread this Handler is bound to. enqueue adds a pending
 * post and sends one message when no drain is active, and handleMessage drains the queue. A drain
 * that runs for maxMillisInsideHandleMessage or longer sends itself a new message and returns, so
 * the thread can handle other work. In that case handlerActive stays true, so enqueue sends no
 * duplicate message.
 */
package events;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import de.greenrobot.event.EventBusException;

final class HandlerPoster extends Handler {

    private final PostQueue queue;
    private final int maxMillisInsideHandleMessage;
    private final EventBus2 eventBus;
    /**
     * True while a message is pending or being handled; it is read and set under this object's
     * lock in enqueue.
     */
    private boolean handlerActive;

    HandlerPoster(EventBus2 eventBus, Looper looper, int maxMillisInsideHandleMessage) {
        super(looper);
        this.eventBus = eventBus;
        this.maxMillisInsideHandleMessage = maxMillisInsideHandleMessage;
        queue = new PostQueue();
    }

    void enqueue(Subscription subscription, Object event) {
        PendingPost pendingPost = PendingPost.obtain(subscription, event);
        synchronized (this) {
            queue.enqueue(pendingPost);
            if (!handlerActive) {
                handlerActive = true;
                // sendMessage returns false when the looper is quitting. The post then stays
                // queued, and the exception reaches the caller of enqueue.
                if (!sendMessage(obtainMessage())) {
                    throw new EventBusException("Could not send handler message");
                }
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Stays active when another message was sent to continue processing
        boolean rescheduled = false;
        try {
            long started = SystemClock.uptimeMillis();
            while (true) {
                PendingPost pendingPost = queue.poll();
                if(pendingPost == null) {
                    synchronized (this) {
                        // Check again, this time in synchronized
                        pendingPost = queue.poll();
                        if(pendingPost == null) {
                            handlerActive = false;
                            return;
                        }
                    }
                }
                eventBus.invokeSubscriber(pendingPost);
                long timeInMethod = SystemClock.uptimeMillis() - started;
                // Example: with a 10 ms limit and deliveries of 4 ms each, the check after the
                // third delivery sees 12 ms and hands the rest to a new message.
                if (timeInMethod >= maxMillisInsideHandleMessage) {
                    if (!sendMessage(obtainMessage())) {
                        throw new EventBusException("Could not send handler message");
                    }
                    rescheduled = true;
                    return;
                }
            }
        } finally {
            // The flag stays true only after a successful reschedule. Any other exit, including a
            // subscriber exception, clears it so the next enqueue sends a fresh message.
            handlerActive = rescheduled;
        }
    }

}
