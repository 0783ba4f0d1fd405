/*
 * Builds a Retrofit with the module's buildCoreRetrofit from three inputs, each taken from its own
 * provider: an OkHttpClient, a GsonConverterFactory and an EnvironmentConfig. get resolves all
 * three every time it runs and passes them to the static provideMediaRetrofit, which can also be
 * called directly with ready arguments. The factory holds no built Retrofit, so repeated get calls
 * ask the module to build again, and a null result throws NullPointerException.
 */
package app.di2;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import app.env.EnvironmentConfig;

public final class MediaRetrofitFactory implements javax.inject.Provider<Retrofit> {
  private final ServiceModule module;

  private final javax.inject.Provider<okhttp3.OkHttpClient> okHttpProvider;

  private final javax.inject.Provider<GsonConverterFactory> gsonConverterFactoryProvider;

  private final javax.inject.Provider<EnvironmentConfig> environmentProvider;

  public MediaRetrofitFactory(ServiceModule module, javax.inject.Provider<okhttp3.OkHttpClient> okHttpProvider,
      javax.inject.Provider<GsonConverterFactory> gsonConverterFactoryProvider,
      javax.inject.Provider<EnvironmentConfig> environmentProvider) {
    this.module = module;
    this.okHttpProvider = okHttpProvider;
    this.gsonConverterFactoryProvider = gsonConverterFactoryProvider;
    this.environmentProvider = environmentProvider;
  }

  public static MediaRetrofitFactory create(ServiceModule module,
      javax.inject.Provider<okhttp3.OkHttpClient> okHttpProvider,
      javax.inject.Provider<GsonConverterFactory> gsonConverterFactoryProvider,
      javax.inject.Provider<EnvironmentConfig> environmentProvider) {
    return new MediaRetrofitFactory(module, okHttpProvider, gsonConverterFactoryProvider,
        environmentProvider);
  }

  public static Retrofit provideMediaRetrofit(ServiceModule module, okhttp3.OkHttpClient okHttpClient,
      GsonConverterFactory gsonConverterFactory, EnvironmentConfig environmentConfig) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(module.buildCoreRetrofit(okHttpClient,
        gsonConverterFactory, environmentConfig));
  }

  @Override
  public Retrofit get() {
    // Java evaluates arguments left to right, so the OkHttpClient provider is queried first, then
    // the converter provider, then the environment provider.
    return provideMediaRetrofit(module, okHttpProvider.get(), gsonConverterFactoryProvider.get(),
        environmentProvider.get());
  }
}
