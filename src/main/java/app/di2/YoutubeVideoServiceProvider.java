package app.di2;

import com.dratetia.assessment.mediashare.service.YoutubeVideoService;

import retrofit2.Retrofit;

public final class YoutubeVideoServiceProvider implements az.c_2 {
  private final ServiceModule module;

  private final az.Provider<Retrofit> retrofitProvider;

  public YoutubeVideoServiceProvider(ServiceModule module, az.Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  public static YoutubeVideoServiceProvider create(
      ServiceModule module, az.Provider<Retrofit> retrofitProvider) {
    return new YoutubeVideoServiceProvider(module, retrofitProvider);
  }

  public static YoutubeVideoService provideYoutubeVideoService(
      ServiceModule instance, Retrofit retrofit) {
    return az.Preconditions.checkNotNullFromProvides(instance.createYoutubeVideoService(retrofit));
  }

  /**
   * Each get() takes a Retrofit from retrofitProvider and creates a new YoutubeVideoService proxy.
   * Requests use that Retrofit's base URL and client.
   */
  @Override
  public YoutubeVideoService get() {
    return provideYoutubeVideoService(module, retrofitProvider.get());
  }
}
