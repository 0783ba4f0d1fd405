/*
 * Dagger factory whose get() returns the AuthHeaderInterceptor built by
 * ServiceModule.createAuthCallFactory from QuestionContentHelper's app prefix and package/version;
 * a null result makes Dagger's check throw.
 */
package app.di2;

public final class CallFactoryProvider implements dagger.internal.Factory {
  private final ServiceModule module;

  public CallFactoryProvider(ServiceModule module) {
    this.module = module;
  }

  public static CallFactoryProvider create(ServiceModule module) {
    return new CallFactoryProvider(module);
  }

  public static okhttp3.Interceptor provideCallFactory(ServiceModule instance) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.createAuthCallFactory());
  }

  @Override
  public okhttp3.Interceptor get() {
    return provideCallFactory(module);
  }
}
