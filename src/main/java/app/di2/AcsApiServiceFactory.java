package app.di2;

import com.dratetia.assessment.citeassessment.service.ACSApiService;

import retrofit2.Retrofit;

/**
 * Provides ACSApiService from the Retrofit built on citeClient. A change to that client also
 * reaches the cite, cite status and analysis services.
 */
public final class AcsApiServiceFactory implements az.c_2 {
  private final ServiceModule component;

  private final az.Provider<Retrofit> retrofitProvider;

  public AcsApiServiceFactory(
      ServiceModule component,
      az.Provider<Retrofit> retrofitProvider) {
    this.component = component;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ACSApiService get() {
    return provideACSApiService(component, retrofitProvider.get());
  }

  public static AcsApiServiceFactory create(
      ServiceModule component,
      az.Provider<Retrofit> retrofitProvider) {
    return new AcsApiServiceFactory(component, retrofitProvider);
  }

  public static ACSApiService provideACSApiService(
      ServiceModule component,
      Retrofit retrofit) {
    return az.Preconditions.checkNotNullFromProvides(component.createAcsApiService(retrofit));
  }
}
