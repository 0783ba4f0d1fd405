package app.di2;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import app.env.EnvironmentConfig;

/**
 * Builds its Retrofit with buildCoreRetrofit, unlike the other two Retrofit factories, which use
 * buildTdxRetrofit and buildTdxGraphRetrofit. Each get() resolves client, converter and
 * environment in that order before building.
 */
public final class MediaRetrofitFactory implements az.c_2<Retrofit> {
  private final ServiceModule module;

  private final az.c_2<m40.z_2> okHttpProvider;

  private final az.c_2<GsonConverterFactory> gsonConverterFactoryProvider;

  private final az.c_2<EnvironmentConfig> environmentProvider;

  public MediaRetrofitFactory(ServiceModule module, az.c_2<m40.z_2> okHttpProvider,
      az.c_2<GsonConverterFactory> gsonConverterFactoryProvider,
      az.c_2<EnvironmentConfig> environmentProvider) {
    this.module = module;
    this.okHttpProvider = okHttpProvider;
    this.gsonConverterFactoryProvider = gsonConverterFactoryProvider;
    this.environmentProvider = environmentProvider;
  }

  public static MediaRetrofitFactory create(ServiceModule module,
      az.c_2<m40.z_2> okHttpProvider,
      az.c_2<GsonConverterFactory> gsonConverterFactoryProvider,
      az.c_2<EnvironmentConfig> environmentProvider) {
    return new MediaRetrofitFactory(module, okHttpProvider, gsonConverterFactoryProvider,
        environmentProvider);
  }

  /**
   * Static form takes already-resolved inputs and calls buildCoreRetrofit directly.
   */
  public static Retrofit provideMediaRetrofit(ServiceModule module, m40.z_2 okHttpClient,
      GsonConverterFactory gsonConverterFactory, EnvironmentConfig environmentConfig) {
    return az.b_2.c(module.buildCoreRetrofit(okHttpClient,
        gsonConverterFactory, environmentConfig));
  }

  @Override
  public Retrofit get() {
    return provideMediaRetrofit(module, okHttpProvider.get(), gsonConverterFactoryProvider.get(),
        environmentProvider.get());
  }
}
