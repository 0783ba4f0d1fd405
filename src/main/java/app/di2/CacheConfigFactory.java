package app.di2;

/**
 * Same result type as ClientConfigFactory, but built by createHttpCallFactory instead. Each get()
 * calls the module again.
 */
public final class CacheConfigFactory implements az.c_2<m40.w_2> {
  private final ServiceModule module;

  public CacheConfigFactory(ServiceModule module) {
    this.module = module;
  }

  public static CacheConfigFactory create(ServiceModule module) {
    return new CacheConfigFactory(module);
  }

  public static m40.w_2 provideCacheConfig(ServiceModule module) {
    return az.b_2.c(module.createHttpCallFactory());
  }

  @Override
  public m40.w_2 get() {
    return provideCacheConfig(module);
  }
}
