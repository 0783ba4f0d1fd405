/*
 * Single-instance executor that posts each command to the handler obtained from MainThreadHandler,
 * so the command runs later on that handler's thread rather than on the caller's.
 */
package app.tasks;

import android.os.Handler;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

enum MainThreadExecutor implements Executor
{
    INSTANCE;

    @Override
    public final void execute(@NonNull Runnable command)
    {
        Handler handler = MainThreadHandler.getHandler(MainThreadHandler.getInstance());
        handler.post(command);
    }
}
