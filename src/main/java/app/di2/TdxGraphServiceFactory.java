/*
 * Builds a TdxGraphService by passing a Retrofit from the injected provider to the module's
 * createTdxGraphService. The static provide method can run the same step directly. A null result
 * is rejected with a NullPointerException.
 */
package app.di2;

import com.dratetia.assessment.tdxassessment.service.TdxGraphService;

import retrofit2.Retrofit;

public final class TdxGraphServiceFactory implements javax.inject.Provider<TdxGraphService> {
  private final ServiceModule module;

  private final javax.inject.Provider<Retrofit> retrofitProvider;

  public TdxGraphServiceFactory(ServiceModule module, javax.inject.Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  public static TdxGraphServiceFactory create(ServiceModule module,
      javax.inject.Provider<Retrofit> retrofitProvider) {
    return new TdxGraphServiceFactory(module, retrofitProvider);
  }

  public static TdxGraphService provideTdxGraphService(ServiceModule module, Retrofit retrofit) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(module.createTdxGraphService(retrofit));
  }

  @Override
  public TdxGraphService get() {
    // Each call asks the provider for a Retrofit and creates a new service, because nothing is
    // stored here.
    return provideTdxGraphService(module, retrofitProvider.get());
  }
}
