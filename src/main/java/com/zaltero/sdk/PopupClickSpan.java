/*
 * Single-thread worker that runs tasks for the task manager and reports each run back through
 * finishTask. post stores the task in a field, calls prepare on the caller's thread and queues
 * this runnable, so run reads whichever task was stored last; the manager posts a new task only
 * while none is current.
 */
package com.zaltero.sdk;

import androidx.annotation.NonNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class PopupClickSpan implements Runnable {
    private ExecutorService executor;
    private int mode;
    private Task task;
    private TaskManager manager;

    protected PopupClickSpan(TaskManager manager) {
        this.manager = manager;
        mode = 1;

        ThreadFactory threadFactory = new ThreadFactory() {
            @Override
            public Thread newThread(@NonNull Runnable r) {
                Thread thread = Executors.defaultThreadFactory().newThread(r);
                thread.setName("task-pool");
                return thread;
            }
        };

        // One thread and a queue of at most 1024 runnables; AbortPolicy makes execute throw
        // RejectedExecutionException beyond that.
        executor = new ThreadPoolExecutor(1, 1,
                0L, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(1024),
                threadFactory,
                new ThreadPoolExecutor.AbortPolicy());
    }

    protected int getMode() {
        return mode;
    }

    @Override
    public void run() {
        Task t = task;
        int priority = 10;
        if (t != null) {
            priority = t.getThreadPriority();
        }
        android.os.Process.setThreadPriority(priority);

        if (t != null) {
            // A cancelled task or one not in status 1 is skipped, but finishTask still runs so the
            // manager moves on.
            if (!t.isCanceled() && t.getStatus() == 1) {
                t.execute();
            }
            manager.finishTask(t, false, false);
        }
    }


    protected void post(Task task) {
        this.task = task;
        task.prepare();
        executor.execute(this);
    }
}
