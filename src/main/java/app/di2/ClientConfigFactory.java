package app.di2;

/**
 * Supplies the m40.w_2 built by createNoRetryCallFactory. With no dependencies, each get() calls
 * the module again.
 */
public final class ClientConfigFactory implements az.c_2<m40.w_2> {
  private final ServiceModule module;

  public ClientConfigFactory(ServiceModule module) {
    this.module = module;
  }

  public static ClientConfigFactory create(ServiceModule module) {
    return new ClientConfigFactory(module);
  }

  public static m40.w_2 provideClientConfig(ServiceModule module) {
    return az.b_2.c(module.createNoRetryCallFactory());
  }

  @Override
  public m40.w_2 get() {
    return provideClientConfig(module);
  }
}
