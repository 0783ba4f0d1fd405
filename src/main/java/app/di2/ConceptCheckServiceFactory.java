/*
 * Builds a ConceptCheckService by passing a Retrofit from the injected provider to the module's
 * createConceptCheckService. The static provide method can be called directly with a ready
 * Retrofit. checkNotNullFromProvides turns a null result into a NullPointerException.
 */
package app.di2;

import com.dratetia.assessment.tdxassessment.service.ConceptCheckService;

import retrofit2.Retrofit;

public final class ConceptCheckServiceFactory implements javax.inject.Provider<ConceptCheckService> {
  private final ServiceModule module;

  private final javax.inject.Provider<Retrofit> retrofitProvider;

  public ConceptCheckServiceFactory(ServiceModule module, javax.inject.Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  public static ConceptCheckServiceFactory create(ServiceModule module,
      javax.inject.Provider<Retrofit> retrofitProvider) {
    return new ConceptCheckServiceFactory(module, retrofitProvider);
  }

  public static ConceptCheckService provideConceptCheckService(ServiceModule module,
      Retrofit retrofit) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(module.createConceptCheckService(retrofit));
  }

  @Override
  public ConceptCheckService get() {
    // Nothing is cached, so each call fetches a Retrofit and builds a new service.
    return provideConceptCheckService(module, retrofitProvider.get());
  }
}
