/*
 * Schedules tasks over seven priority queues and runs one at a time on the worker. submit appends
 * a task to the queue for its priority and calls startNext, which takes the head of the highest
 * non-empty queue, removes it and posts it. When the worker is done, a main-looper message calls
 * finish, clears current and starts the next task. Cancelled queued tasks finish through a second
 * handler that leaves current alone.
 */
package com.zaltero.sdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;

class TaskManager {
    private PDFViewCtrl viewCtrl;
    private PopupClickSpan worker;

    private ArrayList<Task> removeBuffer;
    private ArrayList<ArrayList<Task>> queues;

    private boolean enabled;
    private Task current;
    private Handler mainHandler;
    private Handler backgroundHandler;


    private Task nextTask() {
        // While VersionInfo.initialized is set and the view auto-scrolls, only queue 4 is served
        // and its head gets thread priority 10; otherwise queues are scanned from 6 down to 0.
        if (VersionInfo.initialized && viewCtrl.isAutoScrolling()) {
            ArrayList<Task> taskQueue = queues.get(4);
            if (taskQueue.size() > 0) {
                Task task = taskQueue.get(0);
                task.setThreadPriority(10);
                return task;
            }
        } else {
            for (int i = 6; i >= 0; i--) {
                ArrayList<Task> taskQueue = queues.get(i);
                if (taskQueue.size() > 0) {
                    Task task = taskQueue.get(0);
                    return task;
                }
            }
        }

        return null;
    }

    protected TaskManager(PDFViewCtrl pdfViewCtrl) {
        this.viewCtrl = pdfViewCtrl;
        worker = new PopupClickSpan(this);
        enabled = true;
        current = null;
        queues = new ArrayList<ArrayList<Task>>();
        for (int i = 0; i < 7; i++) {
            queues.add(new ArrayList<Task>(8));
        }
        removeBuffer = new ArrayList<Task>(8);
        mainHandler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                    case 3: {
                        Task task = (Task) msg.obj;
                        task.finish();
                        current = null;
                        startNext();
                        break;
                    }
                }
            }
        };
        // Also on the main looper, but only calls finish: tasks reaching it were taken from a
        // queue, so they were never current.
        backgroundHandler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                    case 3: {
                        Task task = (Task) msg.obj;
                        task.finish();
                        break;
                    }
                }
            }
        };
    }

    protected void enable() {
        enabled = true;
    }

    protected Task getCurrentTask() {
        return current;
    }
    protected void startNext() {
        if (current == null) {
            current = nextTask();
            if (current != null) {
                removeFromQueue(current);
                worker.post(current);
            }
        }
    }

    /**
     * The task's priority picks the queue, so it must stay in 0..6 and unchanged from submit to
     * removal.
     */
    private boolean removeFromQueue(Task task) {
        ArrayList<Task> taskQueue = queues.get(task.getPriority());
        return taskQueue.remove(task);
    }

    protected void disable() {
        enabled = false;
    }

    /**
     * Returns true in every case; a task that can't cancel or is no longer queued, such as the
     * running one, is left alone.
     */
    protected boolean cancelTask(Task task) {
        if (task.canCancel() && removeFromQueue(task)) {
            task.cancel();
            finishTask(task, true, true);
        }

        return true;
    }

    protected Task submit(Task task) {
        // Returns null without queueing when disabled or when the worker mode is 3 or 4.
        if (!enabled || (worker.getMode() == 3) || (worker.getMode() == 4)) {
            return null;
        }

        ArrayList<Task> taskQueue = queues.get(task.getPriority());
        taskQueue.add(task);
        startNext();
        return task;
    }

    protected void cancelAll(boolean causedByExit) {
        for (ArrayList<Task> taskQueue : queues) {
            for (Task task : taskQueue) {
                if (task.canCancel()) {
                    task.cancel();
                    finishTask(task, true, true);
                    removeBuffer.add(task);
                }
            }
            // Removal waits until the inner loop ends, since removing during iteration would throw
            // ConcurrentModificationException.
            taskQueue.removeAll(removeBuffer);
            removeBuffer.clear();
        }
    }

    /**
     * onlyInactive false posts to the main handler, which also advances the queue; otherwise the
     * background handler gets it, or, if onlyInBackground is false, finish runs at once on this
     * thread. Modifying tasks use message code 3, others 1; both handlers treat them alike.
     */
    protected void finishTask(Task task, boolean onlyInactive, boolean onlyInBackground) {
        Message msg = Message.obtain();
        if (task.isModify()) {
            msg.what = 3;
        } else {
            msg.what = 1;
        }
        msg.obj = task;

        if (onlyInactive) {
            if (onlyInBackground) {
                backgroundHandler.sendMessage(msg);
            } else {
                task.finish();
            }
        } else {
            mainHandler.sendMessage(msg);
        }
    }
}
