/*
 * Builds a Retrofit with the module's buildTdxRetrofit from an OkHttpClient, a
 * GsonConverterFactory and an EnvironmentConfig, each taken from its own provider. get gathers all
 * three on every call and hands them to the static provideRetrofit, which callers may also use
 * directly. Nothing is cached, so every get asks the module to build again, and a null result ends
 * in a NullPointerException.
 */
package app.di2;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import app.env.EnvironmentConfig;

public final class RetrofitFactory implements javax.inject.Provider<Retrofit> {
  private final ServiceModule module;

  private final javax.inject.Provider<okhttp3.OkHttpClient> okHttpProvider;

  private final javax.inject.Provider<GsonConverterFactory> gsonConverterFactoryProvider;

  private final javax.inject.Provider<EnvironmentConfig> environmentProvider;

  public RetrofitFactory(ServiceModule module, javax.inject.Provider<okhttp3.OkHttpClient> okHttpProvider,
      javax.inject.Provider<GsonConverterFactory> gsonConverterFactoryProvider,
      javax.inject.Provider<EnvironmentConfig> environmentProvider) {
    this.module = module;
    this.okHttpProvider = okHttpProvider;
    this.gsonConverterFactoryProvider = gsonConverterFactoryProvider;
    this.environmentProvider = environmentProvider;
  }

  public static RetrofitFactory create(ServiceModule module,
      javax.inject.Provider<okhttp3.OkHttpClient> okHttpProvider,
      javax.inject.Provider<GsonConverterFactory> gsonConverterFactoryProvider,
      javax.inject.Provider<EnvironmentConfig> environmentProvider) {
    return new RetrofitFactory(module, okHttpProvider, gsonConverterFactoryProvider, environmentProvider);
  }

  public static Retrofit provideRetrofit(ServiceModule module,
      okhttp3.OkHttpClient okHttpClient, GsonConverterFactory gsonConverterFactory,
      EnvironmentConfig environmentConfig) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(module.buildTdxRetrofit(okHttpClient,
        gsonConverterFactory, environmentConfig));
  }

  @Override
  public Retrofit get() {
    // Arguments are evaluated left to right: first the client provider, then the converter
    // provider, then the environment provider.
    return provideRetrofit(module, okHttpProvider.get(), gsonConverterFactoryProvider.get(), environmentProvider.get());
  }
}
