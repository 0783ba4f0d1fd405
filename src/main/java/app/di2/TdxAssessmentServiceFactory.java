/*
 * Builds a TdxAssessmentService by passing a Retrofit from the injected provider to the module's
 * createTdxAssessmentService. The static provide method performs the same step without a factory
 * object. A null from the module is turned into a NullPointerException by
 * checkNotNullFromProvides.
 */
package app.di2;

import com.dratetia.assessment.tdxassessment.service.TdxAssessmentService;

import retrofit2.Retrofit;

public final class TdxAssessmentServiceFactory implements javax.inject.Provider<TdxAssessmentService> {
  private final ServiceModule module;

  private final javax.inject.Provider<Retrofit> retrofitProvider;

  public TdxAssessmentServiceFactory(ServiceModule module,
      javax.inject.Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  public static TdxAssessmentServiceFactory create(ServiceModule module,
      javax.inject.Provider<Retrofit> retrofitProvider) {
    return new TdxAssessmentServiceFactory(module, retrofitProvider);
  }

  public static TdxAssessmentService provideTdxAssessmentService(ServiceModule module,
      Retrofit retrofit) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(module.createTdxAssessmentService(retrofit));
  }

  @Override
  public TdxAssessmentService get() {
    // No service is cached, so each call takes a Retrofit from the provider and builds again.
    return provideTdxAssessmentService(module, retrofitProvider.get());
  }
}
