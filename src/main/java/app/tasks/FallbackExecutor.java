/*
 * Wraps another executor. If that executor throws a RuntimeException from execute, FallbackCheck
 * decides between running the fallback action and passing the exception to the error listener. In
 * both cases the exception is then rethrown to the caller.
 */
package app.tasks;

import java.util.concurrent.Executor;

import tasks.FallbackAction;
import tasks.FallbackCheck;
import tasks.ResultListener;

public final class FallbackExecutor implements Executor
{
    public final Executor mDelegateExecutor;
    public final FallbackAction mFallbackAction;
    public final FallbackCheck mFallbackCheck;
    public final ResultListener mErrorListener;

    public FallbackExecutor(Executor executor, FallbackCheck fallbackCheck, FallbackAction fallbackAction,
                            ResultListener errorListener)
    {
        this.mErrorListener = errorListener;
        this.mFallbackCheck = fallbackCheck;
        this.mFallbackAction = fallbackAction;
        this.mDelegateExecutor = executor;
    }

    @Override
    public final void execute(Runnable command)
    {
        try {
            this.mDelegateExecutor.execute(command);
        } catch (RuntimeException e) {
            if (this.mFallbackCheck.shouldFallBack()) {
                this.mFallbackAction.perform();
            } else {
                this.mErrorListener.onFailure(e);
            }
            // The caller still sees the failure even after the fallback ran; the command itself is
            // not retried here, and any retry is left to the fallback action.
            throw e;
        }
    }
}
