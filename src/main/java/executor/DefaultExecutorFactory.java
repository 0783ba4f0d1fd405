package executor;

import androidx.annotation.NonNull;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * The factory that ExecutorProvider hands out by default: one shared single-thread scheduled
 * executor.
 */
final class DefaultExecutorFactory implements ExecutorProvider.ExecutorFactory {

  private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

  @Deprecated
  @NonNull
  @Override
  public ScheduledExecutorService getExecutor() {
    return executor;
  }
}
