/*
 * Runs a Callable and reports its outcome to a listener: the result goes to onSuccess, and an
 * MlKitException is passed to onFailure unchanged. Any other Exception is wrapped in an
 * MlKitException with code 13 and the original as its cause. Throwables that are not Exceptions
 * are not caught.
 */
package app.tasks;

import com.google.mlkit.common.MlKitException;

import java.util.concurrent.Callable;

import tasks.ResultListener;

public final class TaskRunnable implements Runnable
{
    public final Callable mTask;
    public final ResultListener mListener;

    public TaskRunnable(Callable task, ResultListener listener)
    {
        this.mTask = task;
        this.mListener = listener;
    }

    @Override
    public final void run()
    {
        Object result;
        try {
            result = this.mTask.call();
        } catch (MlKitException mlKitException) {
            this.mListener.onFailure(mlKitException);
            return;
        } catch (Exception e) {
            this.mListener.onFailure(new MlKitException("Internal error has occurred when executing ML Kit tasks", 13, e));
            return;
        }
        // Called outside the try, so an exception thrown by onSuccess itself propagates and is
        // never reported to onFailure.
        this.mListener.onSuccess(result);
    }
}
