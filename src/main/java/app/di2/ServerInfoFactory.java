package app.di2;

/**
 * Takes no providers. Its value comes from the module's createDefaultCallFactory and feeds
 * mediaClient.
 */
public final class ServerInfoFactory implements az.c_2 {
  private final ServiceModule component;

  public ServerInfoFactory(ServiceModule component) {
    this.component = component;
  }

  @Override
  public m40.w_2 get() {
    return provideServerInfo(component);
  }

  public static ServerInfoFactory create(ServiceModule component) {
    return new ServerInfoFactory(component);
  }

  public static m40.w_2 provideServerInfo(ServiceModule component) {
    return az.b_2.c(component.createDefaultCallFactory());
  }
}
