/*
 * Produces the OkHttpClient stored as mediaClient by passing an okhttp3.Interceptor and the
 * HttpLoggingInterceptor to the module's createAnalysisClient. That client backs seven Retrofits,
 * from assessment and payload through mediaShareAggregation and tdxGraph, so a change here reaches
 * all their services.
 */
package app.di2;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Builds mediaClient from analysisEnvironment, which comes from ServerInfoFactory, together with
 * the shared HttpLoggingInterceptor provider.
 */
public final class MediaClientFactory implements dagger.internal.Factory {
  private final ServiceModule component;

  private final javax.inject.Provider<okhttp3.Interceptor> mediaEnvironmentProvider;

  private final javax.inject.Provider<HttpLoggingInterceptor> okHttpClientProvider;

  public MediaClientFactory(
      ServiceModule component,
      javax.inject.Provider<okhttp3.Interceptor> mediaEnvironmentProvider,
      javax.inject.Provider<HttpLoggingInterceptor> okHttpClientProvider) {
    this.component = component;
    this.mediaEnvironmentProvider = mediaEnvironmentProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public okhttp3.OkHttpClient get() {
    // The interceptor is read before the logging interceptor, which matches createAnalysisClient's
    // argument order.
    return provideMediaClient(component, mediaEnvironmentProvider.get(), okHttpClientProvider.get());
  }

  public static MediaClientFactory create(
      ServiceModule component,
      javax.inject.Provider<okhttp3.Interceptor> mediaEnvironmentProvider,
      javax.inject.Provider<HttpLoggingInterceptor> okHttpClientProvider) {
    return new MediaClientFactory(component, mediaEnvironmentProvider, okHttpClientProvider);
  }

  public static okhttp3.OkHttpClient provideMediaClient(
      ServiceModule component,
      okhttp3.Interceptor config,
      HttpLoggingInterceptor interceptor) {
    // The component stores the result as mediaClient, but the module method called is
    // createAnalysisClient; a null return throws NullPointerException.
    return dagger.internal.Preconditions.checkNotNullFromProvides(component.createAnalysisClient(config, interceptor));
  }
}
