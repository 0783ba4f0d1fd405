package app.di2;

import com.dratetia.assessment.mediashare.service.SolbeVoService;

import retrofit2.Retrofit;

/**
 * Builds a SolbeVoService from the provider's Retrofit. No instance is cached here, so every
 * get() fetches a Retrofit and calls createSolbeVoService again.
 */
public final class SolbeVoServiceFactory implements javax.inject.Provider<SolbeVoService> {
  private final ServiceModule module;

  private final javax.inject.Provider<Retrofit> retrofitProvider;

  public SolbeVoServiceFactory(ServiceModule module, javax.inject.Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  public static SolbeVoServiceFactory create(ServiceModule module,
      javax.inject.Provider<Retrofit> retrofitProvider) {
    return new SolbeVoServiceFactory(module, retrofitProvider);
  }

  /**
   * Static form for callers that already hold a Retrofit.
   */
  public static SolbeVoService provideSolbeVoService(ServiceModule module, Retrofit retrofit) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(module.createSolbeVoService(retrofit));
  }

  @Override
  public SolbeVoService get() {
    return provideSolbeVoService(module, retrofitProvider.get());
  }
}
