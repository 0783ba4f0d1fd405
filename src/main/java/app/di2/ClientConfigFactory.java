package app.di2;

/**
 * Supplies the okhttp3.Interceptor built by createNoRetryCallFactory. With no dependencies, each get() calls
 * the module again.
 */
public final class ClientConfigFactory implements javax.inject.Provider<okhttp3.Interceptor> {
  private final ServiceModule module;

  public ClientConfigFactory(ServiceModule module) {
    this.module = module;
  }

  public static ClientConfigFactory create(ServiceModule module) {
    return new ClientConfigFactory(module);
  }

  public static okhttp3.Interceptor provideClientConfig(ServiceModule module) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(module.createNoRetryCallFactory());
  }

  @Override
  public okhttp3.Interceptor get() {
    return provideClientConfig(module);
  }
}
