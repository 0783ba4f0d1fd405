/*
 * Supplies the okhttp3.Interceptor built by the module's createHttpCallFactory. Nothing is cached,
 * so every get calls the module again, and checkNotNullFromProvides throws NullPointerException if
 * the module returns null.
 */
package app.di2;

public final class CacheConfigFactory implements javax.inject.Provider<okhttp3.Interceptor> {
  private final ServiceModule module;

  public CacheConfigFactory(ServiceModule module) {
    this.module = module;
  }

  public static CacheConfigFactory create(ServiceModule module) {
    return new CacheConfigFactory(module);
  }

  public static okhttp3.Interceptor provideCacheConfig(ServiceModule module) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(module.createHttpCallFactory());
  }

  @Override
  public okhttp3.Interceptor get() {
    return provideCacheConfig(module);
  }
}
