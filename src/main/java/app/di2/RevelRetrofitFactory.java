package app.di2;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import app.env.EnvironmentConfig;

/**
 * Builds its Retrofit with buildTdxGraphRetrofit, unlike the other two Retrofit factories. Each
 * get() resolves client, converter and environment in that order, then builds a new Retrofit.
 */
public final class RevelRetrofitFactory implements az.Provider<Retrofit> {
  private final ServiceModule module;

  private final az.Provider<okhttp3.OkHttpClient> okHttpProvider;

  private final az.Provider<GsonConverterFactory> gsonConverterFactoryProvider;

  private final az.Provider<EnvironmentConfig> environmentProvider;

  public RevelRetrofitFactory(ServiceModule module, az.Provider<okhttp3.OkHttpClient> okHttpProvider,
      az.Provider<GsonConverterFactory> gsonConverterFactoryProvider,
      az.Provider<EnvironmentConfig> environmentProvider) {
    this.module = module;
    this.okHttpProvider = okHttpProvider;
    this.gsonConverterFactoryProvider = gsonConverterFactoryProvider;
    this.environmentProvider = environmentProvider;
  }

  public static RevelRetrofitFactory create(ServiceModule module,
      az.Provider<okhttp3.OkHttpClient> okHttpProvider,
      az.Provider<GsonConverterFactory> gsonConverterFactoryProvider,
      az.Provider<EnvironmentConfig> environmentProvider) {
    return new RevelRetrofitFactory(module, okHttpProvider, gsonConverterFactoryProvider,
        environmentProvider);
  }

  /**
   * Static form takes already-resolved inputs and calls buildTdxGraphRetrofit directly.
   */
  public static Retrofit provideRevelRetrofit(ServiceModule module,
      okhttp3.OkHttpClient okHttpClient, GsonConverterFactory gsonConverterFactory,
      EnvironmentConfig environmentConfig) {
    return az.Preconditions.checkNotNullFromProvides(module.buildTdxGraphRetrofit(okHttpClient,
        gsonConverterFactory, environmentConfig));
  }

  @Override
  public Retrofit get() {
    return provideRevelRetrofit(module, okHttpProvider.get(), gsonConverterFactoryProvider.get(),
        environmentProvider.get());
  }
}
