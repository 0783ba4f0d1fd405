package app.tasks;

import java.util.concurrent.ThreadFactory;

/**
 * Threads come from the wrapped factory, but every thread's body is routed through
 * TaskThreadPool.runTask.
 */
public final class ThreadFactoryWrapper implements ThreadFactory
{
    public final ThreadFactory mThreadFactory;

    public ThreadFactoryWrapper(ThreadFactory threadFactory)
    {
        this.mThreadFactory = threadFactory;
    }

    @Override
    public final Thread newThread(Runnable r)
    {
        // The created thread hands the runnable to the pool instead of running it directly.
        return this.mThreadFactory.newThread(() -> TaskThreadPool.runTask(r));
    }
}
