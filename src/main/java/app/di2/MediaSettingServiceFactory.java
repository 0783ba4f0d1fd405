package app.di2;

import com.dratetia.assessment.mediashare.service.MediaSettingService;

import retrofit2.Retrofit;

/**
 * Provides MediaSettingService from mediaSettingRetrofit. That Retrofit is built without a Gson
 * converter.
 */
public final class MediaSettingServiceFactory implements az.c_2 {
  private final ServiceModule component;

  private final az.Provider<Retrofit> retrofitProvider;

  public MediaSettingServiceFactory(
      ServiceModule component,
      az.Provider<Retrofit> retrofitProvider) {
    this.component = component;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public MediaSettingService get() {
    // Fetches the Retrofit on every call and keeps no service.
    return provideMediaSettingService(component, retrofitProvider.get());
  }

  public static MediaSettingServiceFactory create(
      ServiceModule component,
      az.Provider<Retrofit> retrofitProvider) {
    return new MediaSettingServiceFactory(component, retrofitProvider);
  }

  public static MediaSettingService provideMediaSettingService(
      ServiceModule component,
      Retrofit retrofit) {
    return az.Preconditions.checkNotNullFromProvides(component.createMediaSettingService(retrofit));
  }
}
