package app.di2;

public final class ClientBuilderProvider implements az.c_2 {
  private final ServiceModule module;

  public ClientBuilderProvider(ServiceModule module) {
    this.module = module;
  }

  public static ClientBuilderProvider create(ServiceModule module) {
    return new ClientBuilderProvider(module);
  }

  public static b50.a_2 provideClientBuilder(ServiceModule instance) {
    return az.b_2.c(instance.createClientBuilder());
  }

  /**
   * Each get() builds a new instance and reads the SDK log level at that moment.
   */
  @Override
  public b50.a_2 get() {
    return provideClientBuilder(module);
  }
}
