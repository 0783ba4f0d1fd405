/*
 * Dagger factory for YoutubeVideoService. Each get() takes a Retrofit from retrofitProvider and
 * passes it to ServiceModule.createYoutubeVideoService, so the service uses the base URL and
 * client of whichever Retrofit the provider yields. A null result makes Dagger's not-null check
 * throw.
 */
package app.di2;

import com.dratetia.assessment.mediashare.service.YoutubeVideoService;

import retrofit2.Retrofit;

public final class YoutubeVideoServiceProvider implements dagger.internal.Factory {
  private final ServiceModule module;

  private final javax.inject.Provider<Retrofit> retrofitProvider;

  public YoutubeVideoServiceProvider(ServiceModule module, javax.inject.Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  public static YoutubeVideoServiceProvider create(
      ServiceModule module, javax.inject.Provider<Retrofit> retrofitProvider) {
    return new YoutubeVideoServiceProvider(module, retrofitProvider);
  }

  public static YoutubeVideoService provideYoutubeVideoService(
      ServiceModule instance, Retrofit retrofit) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.createYoutubeVideoService(retrofit));
  }

  @Override
  public YoutubeVideoService get() {
    // No caching: each get() creates a new proxy.
    return provideYoutubeVideoService(module, retrofitProvider.get());
  }
}
