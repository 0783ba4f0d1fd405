/*
 * Makes MediaImageService from mediaImageRetrofit via the module's createMediaImageService, and
 * throws NullPointerException on a null result.
 */
package app.di2;

import com.dratetia.assessment.mediashare.service.MediaImageService;

import retrofit2.Retrofit;

public final class MediaImageServiceFactory implements dagger.internal.Factory {
  private final ServiceModule component;

  private final javax.inject.Provider<Retrofit> retrofitProvider;

  public MediaImageServiceFactory(
      ServiceModule component,
      javax.inject.Provider<Retrofit> retrofitProvider) {
    this.component = component;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public MediaImageService get() {
    // Getting the service first builds mediaImageRetrofit, which in turn forces
    // mediaClientProvider and the AnalyticsTracker if they are not cached yet.
    return provideMediaImageService(component, retrofitProvider.get());
  }

  public static MediaImageServiceFactory create(
      ServiceModule component,
      javax.inject.Provider<Retrofit> retrofitProvider) {
    return new MediaImageServiceFactory(component, retrofitProvider);
  }

  public static MediaImageService provideMediaImageService(
      ServiceModule component,
      Retrofit retrofit) {
    // Each call asks the module anew; single-instance behavior comes from the component's
    // DoubleCheck.
    return dagger.internal.Preconditions.checkNotNullFromProvides(component.createMediaImageService(retrofit));
  }
}
