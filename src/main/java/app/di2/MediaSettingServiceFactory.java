/*
 * Makes MediaSettingService from mediaSettingRetrofit through the module's
 * createMediaSettingService, and throws NullPointerException if null comes back.
 */
package app.di2;

import com.dratetia.assessment.mediashare.service.MediaSettingService;

import retrofit2.Retrofit;

public final class MediaSettingServiceFactory implements dagger.internal.Factory {
  private final ServiceModule component;

  private final javax.inject.Provider<Retrofit> retrofitProvider;

  public MediaSettingServiceFactory(
      ServiceModule component,
      javax.inject.Provider<Retrofit> retrofitProvider) {
    this.component = component;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public MediaSettingService get() {
    // The Retrofit comes from RetrofitFactory2, built from mediaClientProvider and serverConfig
    // with no converter from the component.
    return provideMediaSettingService(component, retrofitProvider.get());
  }

  public static MediaSettingServiceFactory create(
      ServiceModule component,
      javax.inject.Provider<Retrofit> retrofitProvider) {
    return new MediaSettingServiceFactory(component, retrofitProvider);
  }

  public static MediaSettingService provideMediaSettingService(
      ServiceModule component,
      Retrofit retrofit) {
    // There is no caching here; the DoubleCheck wrapper keeps one instance.
    return dagger.internal.Preconditions.checkNotNullFromProvides(component.createMediaSettingService(retrofit));
  }
}
