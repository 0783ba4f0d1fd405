package app.di2;

import okhttp3.logging.HttpLoggingInterceptor;

import app.auth.AnalyticsTracker;

/**
 * Builds the client used by the media image and media setting Retrofits. Its first input is the
 * AnalyticsTracker, not an environment value.
 */
public final class ConfigClientFactory implements az.c_2 {
  private final ServiceModule component;

  private final az.Provider<AnalyticsTracker> appConfigProvider;

  private final az.Provider<HttpLoggingInterceptor> okHttpClientProvider;

  public ConfigClientFactory(
      ServiceModule component,
      az.Provider<AnalyticsTracker> appConfigProvider,
      az.Provider<HttpLoggingInterceptor> okHttpClientProvider) {
    this.component = component;
    this.appConfigProvider = appConfigProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public okhttp3.OkHttpClient get() {
    return provideConfigClient(component, appConfigProvider.get(), okHttpClientProvider.get());
  }

  public static ConfigClientFactory create(
      ServiceModule component,
      az.Provider<AnalyticsTracker> appConfigProvider,
      az.Provider<HttpLoggingInterceptor> okHttpClientProvider) {
    return new ConfigClientFactory(component, appConfigProvider, okHttpClientProvider);
  }

  public static okhttp3.OkHttpClient provideConfigClient(
      ServiceModule component,
      AnalyticsTracker authInterceptor,
      HttpLoggingInterceptor interceptor) {
    // The tracker goes in as the auth interceptor argument and HttpLoggingInterceptor as the second argument of
    // createAuthenticatedClient.
    return az.Preconditions.checkNotNullFromProvides(component.createAuthenticatedClient(authInterceptor, interceptor));
  }
}
