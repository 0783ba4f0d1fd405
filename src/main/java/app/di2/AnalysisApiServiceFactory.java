/*
 * Makes the AnalysisApiService from a Retrofit through the module's createAnalysisApiService and
 * refuses a null result. The component supplies analysisRetrofit, which is built on citeClient.
 */
package app.di2;

import com.dratetia.assessment.citeassessment.service.AnalysisApiService;

import retrofit2.Retrofit;

public final class AnalysisApiServiceFactory implements dagger.internal.Factory {
  private final ServiceModule component;

  private final javax.inject.Provider<Retrofit> retrofitProvider;

  public AnalysisApiServiceFactory(
      ServiceModule component,
      javax.inject.Provider<Retrofit> retrofitProvider) {
    this.component = component;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AnalysisApiService get() {
    // The Retrofit is fetched first, so a failure there surfaces before the module is asked;
    // nothing is cached in this object.
    return provideAnalysisApiService(component, retrofitProvider.get());
  }

  public static AnalysisApiServiceFactory create(
      ServiceModule component,
      javax.inject.Provider<Retrofit> retrofitProvider) {
    return new AnalysisApiServiceFactory(component, retrofitProvider);
  }

  public static AnalysisApiService provideAnalysisApiService(
      ServiceModule component,
      Retrofit retrofit) {
    // checkNotNullFromProvides throws NullPointerException when the module returns null, instead
    // of passing null on.
    return dagger.internal.Preconditions.checkNotNullFromProvides(component.createAnalysisApiService(retrofit));
  }
}
