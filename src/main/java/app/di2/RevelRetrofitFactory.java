/*
 * Builds a Retrofit with the module's buildTdxGraphRetrofit from an OkHttpClient, a
 * GsonConverterFactory and an EnvironmentConfig, each taken from its own provider. get resolves
 * the three inputs on every call and forwards them to the static provideRevelRetrofit, which can
 * also be used with ready arguments. No Retrofit is kept, so each get leads to a new build, and
 * checkNotNullFromProvides rejects a null one with a NullPointerException.
 */
package app.di2;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import app.env.EnvironmentConfig;

public final class RevelRetrofitFactory implements javax.inject.Provider<Retrofit> {
  private final ServiceModule module;

  private final javax.inject.Provider<okhttp3.OkHttpClient> okHttpProvider;

  private final javax.inject.Provider<GsonConverterFactory> gsonConverterFactoryProvider;

  private final javax.inject.Provider<EnvironmentConfig> environmentProvider;

  public RevelRetrofitFactory(ServiceModule module, javax.inject.Provider<okhttp3.OkHttpClient> okHttpProvider,
      javax.inject.Provider<GsonConverterFactory> gsonConverterFactoryProvider,
      javax.inject.Provider<EnvironmentConfig> environmentProvider) {
    this.module = module;
    this.okHttpProvider = okHttpProvider;
    this.gsonConverterFactoryProvider = gsonConverterFactoryProvider;
    this.environmentProvider = environmentProvider;
  }

  public static RevelRetrofitFactory create(ServiceModule module,
      javax.inject.Provider<okhttp3.OkHttpClient> okHttpProvider,
      javax.inject.Provider<GsonConverterFactory> gsonConverterFactoryProvider,
      javax.inject.Provider<EnvironmentConfig> environmentProvider) {
    return new RevelRetrofitFactory(module, okHttpProvider, gsonConverterFactoryProvider,
        environmentProvider);
  }

  public static Retrofit provideRevelRetrofit(ServiceModule module,
      okhttp3.OkHttpClient okHttpClient, GsonConverterFactory gsonConverterFactory,
      EnvironmentConfig environmentConfig) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(module.buildTdxGraphRetrofit(okHttpClient,
        gsonConverterFactory, environmentConfig));
  }

  @Override
  public Retrofit get() {
    // The providers are queried in argument order, left to right: client, then converter, then
    // environment.
    return provideRevelRetrofit(module, okHttpProvider.get(), gsonConverterFactoryProvider.get(),
        environmentProvider.get());
  }
}
