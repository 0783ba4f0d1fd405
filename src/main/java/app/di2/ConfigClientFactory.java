/*
 * Builds mediaClientProvider, the OkHttpClient behind mediaImageRetrofit and mediaSettingRetrofit,
 * by handing the AnalyticsTracker and the shared HttpLoggingInterceptor to the module's
 * createAuthenticatedClient. The other client providers in the component are built from an
 * okhttp3.Interceptor, but this one takes the AnalyticsTracker from AppConfigFactory, so the
 * component must assign appConfig before creating it.
 */
package app.di2;

import okhttp3.logging.HttpLoggingInterceptor;

import app.auth.AnalyticsTracker;

public final class ConfigClientFactory implements dagger.internal.Factory {
  private final ServiceModule component;

  private final javax.inject.Provider<AnalyticsTracker> appConfigProvider;

  private final javax.inject.Provider<HttpLoggingInterceptor> okHttpClientProvider;

  public ConfigClientFactory(
      ServiceModule component,
      javax.inject.Provider<AnalyticsTracker> appConfigProvider,
      javax.inject.Provider<HttpLoggingInterceptor> okHttpClientProvider) {
    this.component = component;
    this.appConfigProvider = appConfigProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public okhttp3.OkHttpClient get() {
    // The tracker is fetched before the logging interceptor. Both are cached upstream, so repeated
    // calls pass the same objects.
    return provideConfigClient(component, appConfigProvider.get(), okHttpClientProvider.get());
  }

  public static ConfigClientFactory create(
      ServiceModule component,
      javax.inject.Provider<AnalyticsTracker> appConfigProvider,
      javax.inject.Provider<HttpLoggingInterceptor> okHttpClientProvider) {
    return new ConfigClientFactory(component, appConfigProvider, okHttpClientProvider);
  }

  public static okhttp3.OkHttpClient provideConfigClient(
      ServiceModule component,
      AnalyticsTracker authInterceptor,
      HttpLoggingInterceptor interceptor) {
    // The tracker goes in as the auth interceptor argument and HttpLoggingInterceptor as the second argument of
    // createAuthenticatedClient.
    return dagger.internal.Preconditions.checkNotNullFromProvides(component.createAuthenticatedClient(authInterceptor, interceptor));
  }
}
