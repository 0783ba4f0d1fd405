package com.melvivik.android.gutenberg.util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicLong;

/**
 * An IntentService whose queue is ordered by the intents' "priority" extra: one worker thread
 * hands the intents to onHandleIntent, the highest priority first and, within a priority, in the
 * order they came. The service stops itself once the queue is empty.
 */
public abstract class PriorityIntentService extends Service {

    private final String name;
    private final PriorityBlockingQueue<QueuedIntent> queue = new PriorityBlockingQueue<>();
    private final AtomicLong sequence = new AtomicLong();
    private Thread worker;
    private int lastStartId;

    public PriorityIntentService(String name) {
        this.name = name;
    }

    /** Runs on the worker thread, one intent at a time. */
    protected abstract void onHandleIntent(Intent intent);

    @Override
    public synchronized int onStartCommand(Intent intent, int flags, int startId) {
        lastStartId = startId;
        if (intent != null) {
            queue.add(new QueuedIntent(intent, intent.getIntExtra("priority", 0), sequence.getAndIncrement()));
        }
        if (worker == null) {
            worker = new Thread(this::drain, name);
            worker.start();
        }
        return START_NOT_STICKY;
    }

    private void drain() {
        while (true) {
            QueuedIntent next;
            synchronized (this) {
                next = queue.poll();
                if (next == null) {
                    worker = null;
                    stopSelf(lastStartId);
                    return;
                }
            }
            onHandleIntent(next.intent);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private static final class QueuedIntent implements Comparable<QueuedIntent> {
        final Intent intent;
        final int priority;
        final long order;

        QueuedIntent(Intent intent, int priority, long order) {
            this.intent = intent;
            this.priority = priority;
            this.order = order;
        }

        @Override
        public int compareTo(QueuedIntent other) {
            if (priority != other.priority) return Integer.compare(other.priority, priority);
            return Long.compare(order, other.order);
        }
    }
}
