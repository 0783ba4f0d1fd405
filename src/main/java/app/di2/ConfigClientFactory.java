package app.di2;

import app.auth.AnalyticsTracker;

/**
 * Builds the client used by the media image and media setting Retrofits. Its first input is the
 * AnalyticsTracker, not an environment value.
 */
public final class ConfigClientFactory implements az.c_2 {
  private final ServiceModule component;

  private final az.c_2<AnalyticsTracker> appConfigProvider;

  private final az.c_2<b50.a_2> okHttpClientProvider;

  public ConfigClientFactory(
      ServiceModule component,
      az.c_2<AnalyticsTracker> appConfigProvider,
      az.c_2<b50.a_2> okHttpClientProvider) {
    this.component = component;
    this.appConfigProvider = appConfigProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public m40.z_2 get() {
    return provideConfigClient(component, appConfigProvider.get(), okHttpClientProvider.get());
  }

  public static ConfigClientFactory create(
      ServiceModule component,
      az.c_2<AnalyticsTracker> appConfigProvider,
      az.c_2<b50.a_2> okHttpClientProvider) {
    return new ConfigClientFactory(component, appConfigProvider, okHttpClientProvider);
  }

  public static m40.z_2 provideConfigClient(
      ServiceModule component,
      AnalyticsTracker authInterceptor,
      b50.a_2 interceptor) {
    // The tracker goes in as the auth interceptor argument and b50.a_2 as the second argument of
    // createAuthenticatedClient.
    return az.b_2.c(component.createAuthenticatedClient(authInterceptor, interceptor));
  }
}
