/*
 * Gets an okhttp3.Interceptor from the module's createDefaultCallFactory and throws
 * NullPointerException on null. The component stores it as analysisEnvironment and uses it only to
 * build mediaClient.
 */
package app.di2;

public final class ServerInfoFactory implements dagger.internal.Factory {
  private final ServiceModule component;

  public ServerInfoFactory(ServiceModule component) {
    this.component = component;
  }

  @Override
  public okhttp3.Interceptor get() {
    return provideServerInfo(component);
  }

  public static ServerInfoFactory create(ServiceModule component) {
    return new ServerInfoFactory(component);
  }

  public static okhttp3.Interceptor provideServerInfo(ServiceModule component) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(component.createDefaultCallFactory());
  }
}
