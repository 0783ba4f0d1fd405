/*
 * Turns a Retrofit into an ACSApiService by handing it to the module's createAcsApiService and
 * rejecting a null result. The component wraps this factory in DoubleCheck and feeds it
 * acsRetrofit.
 */
package app.di2;

import com.dratetia.assessment.citeassessment.service.ACSApiService;

import retrofit2.Retrofit;

public final class AcsApiServiceFactory implements dagger.internal.Factory {
  private final ServiceModule component;

  private final javax.inject.Provider<Retrofit> retrofitProvider;

  public AcsApiServiceFactory(
      ServiceModule component,
      javax.inject.Provider<Retrofit> retrofitProvider) {
    this.component = component;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ACSApiService get() {
    // Each call pulls a Retrofit from the provider and asks the module again; the single cached
    // instance comes from the component's DoubleCheck wrapper.
    return provideACSApiService(component, retrofitProvider.get());
  }

  public static AcsApiServiceFactory create(
      ServiceModule component,
      javax.inject.Provider<Retrofit> retrofitProvider) {
    return new AcsApiServiceFactory(component, retrofitProvider);
  }

  public static ACSApiService provideACSApiService(
      ServiceModule component,
      Retrofit retrofit) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(component.createAcsApiService(retrofit));
  }
}
