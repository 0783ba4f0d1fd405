/*
 * Lazily builds one DefaultExecutorFactory on the first getFactory() call and returns that same
 * instance afterwards; synchronization keeps racing first calls from creating two.
 */
package executor;

import androidx.annotation.NonNull;

import java.util.concurrent.ScheduledExecutorService;

@Deprecated
public class ExecutorProvider {

  public interface ExecutorFactory {
    @Deprecated
    @NonNull
    ScheduledExecutorService getExecutor();
  }

  private static ExecutorFactory factory;

  @Deprecated
  @NonNull
  public static synchronized ExecutorFactory getFactory() {

    if (factory == null) {
      factory = new DefaultExecutorFactory();
    }

    return factory;

  }

}
