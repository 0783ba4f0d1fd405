package app.di2;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Builds mediaClient from analysisEnvironment, which comes from ServerInfoFactory, together with
 * the shared HttpLoggingInterceptor provider.
 */
public final class MediaClientFactory implements az.c_2 {
  private final ServiceModule component;

  private final az.Provider<okhttp3.Interceptor> mediaEnvironmentProvider;

  private final az.Provider<HttpLoggingInterceptor> okHttpClientProvider;

  public MediaClientFactory(
      ServiceModule component,
      az.Provider<okhttp3.Interceptor> mediaEnvironmentProvider,
      az.Provider<HttpLoggingInterceptor> okHttpClientProvider) {
    this.component = component;
    this.mediaEnvironmentProvider = mediaEnvironmentProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public okhttp3.OkHttpClient get() {
    return provideMediaClient(component, mediaEnvironmentProvider.get(), okHttpClientProvider.get());
  }

  public static MediaClientFactory create(
      ServiceModule component,
      az.Provider<okhttp3.Interceptor> mediaEnvironmentProvider,
      az.Provider<HttpLoggingInterceptor> okHttpClientProvider) {
    return new MediaClientFactory(component, mediaEnvironmentProvider, okHttpClientProvider);
  }

  public static okhttp3.OkHttpClient provideMediaClient(
      ServiceModule component,
      okhttp3.Interceptor config,
      HttpLoggingInterceptor interceptor) {
    // Goes through the module's createAnalysisClient, with config first and interceptor second.
    return az.Preconditions.checkNotNullFromProvides(component.createAnalysisClient(config, interceptor));
  }
}
