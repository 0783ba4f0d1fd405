package app.di2;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import app.env.EnvironmentConfig;

/**
 * Builds its Retrofit with buildTdxGraphRetrofit, unlike the other two Retrofit factories. Each
 * get() resolves client, converter and environment in that order, then builds a new Retrofit.
 */
public final class RevelRetrofitFactory implements az.c_2<Retrofit> {
  private final ServiceModule module;

  private final az.c_2<m40.z_2> okHttpProvider;

  private final az.c_2<GsonConverterFactory> gsonConverterFactoryProvider;

  private final az.c_2<EnvironmentConfig> environmentProvider;

  public RevelRetrofitFactory(ServiceModule module, az.c_2<m40.z_2> okHttpProvider,
      az.c_2<GsonConverterFactory> gsonConverterFactoryProvider,
      az.c_2<EnvironmentConfig> environmentProvider) {
    this.module = module;
    this.okHttpProvider = okHttpProvider;
    this.gsonConverterFactoryProvider = gsonConverterFactoryProvider;
    this.environmentProvider = environmentProvider;
  }

  public static RevelRetrofitFactory create(ServiceModule module,
      az.c_2<m40.z_2> okHttpProvider,
      az.c_2<GsonConverterFactory> gsonConverterFactoryProvider,
      az.c_2<EnvironmentConfig> environmentProvider) {
    return new RevelRetrofitFactory(module, okHttpProvider, gsonConverterFactoryProvider,
        environmentProvider);
  }

  /**
   * Static form takes already-resolved inputs and calls buildTdxGraphRetrofit directly.
   */
  public static Retrofit provideRevelRetrofit(ServiceModule module,
      m40.z_2 okHttpClient, GsonConverterFactory gsonConverterFactory,
      EnvironmentConfig environmentConfig) {
    return az.b_2.c(module.buildTdxGraphRetrofit(okHttpClient,
        gsonConverterFactory, environmentConfig));
  }

  @Override
  public Retrofit get() {
    return provideRevelRetrofit(module, okHttpProvider.get(), gsonConverterFactoryProvider.get(),
        environmentProvider.get());
  }
}
