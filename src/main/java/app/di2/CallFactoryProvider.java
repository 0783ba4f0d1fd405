package app.di2;

/**
 * Each get() calls createAuthCallFactory() again, so every call yields a new
 * AuthHeaderInterceptor.
 */
public final class CallFactoryProvider implements az.c_2 {
  private final ServiceModule module;

  public CallFactoryProvider(ServiceModule module) {
    this.module = module;
  }

  public static CallFactoryProvider create(ServiceModule module) {
    return new CallFactoryProvider(module);
  }

  public static m40.w_2 provideCallFactory(ServiceModule instance) {
    return az.b_2.c(instance.createAuthCallFactory());
  }

  @Override
  public m40.w_2 get() {
    return provideCallFactory(module);
  }
}
