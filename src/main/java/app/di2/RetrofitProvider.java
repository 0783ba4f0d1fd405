package app.di2;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import app.env.EnvironmentConfig;

/**
 * Despite the generic name, this yields the Retrofit from buildShareRetrofit, whose base URL is
 * urlConfig.getYoutubeUrl().
 */
public final class RetrofitProvider implements az.c_2 {
  private final ServiceModule module;

  private final az.c_2<m40.z_2> clientProvider;

  private final az.c_2<GsonConverterFactory> gsonFactoryProvider;

  private final az.c_2<EnvironmentConfig> baseUrlProvider;

  public RetrofitProvider(
      ServiceModule module,
      az.c_2<m40.z_2> clientProvider,
      az.c_2<GsonConverterFactory> gsonFactoryProvider,
      az.c_2<EnvironmentConfig> baseUrlProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
    this.gsonFactoryProvider = gsonFactoryProvider;
    this.baseUrlProvider = baseUrlProvider;
  }

  public static RetrofitProvider create(
      ServiceModule module,
      az.c_2<m40.z_2> clientProvider,
      az.c_2<GsonConverterFactory> gsonFactoryProvider,
      az.c_2<EnvironmentConfig> baseUrlProvider) {
    return new RetrofitProvider(module, clientProvider, gsonFactoryProvider, baseUrlProvider);
  }

  public static Retrofit provideRetrofit(
      ServiceModule instance,
      m40.z_2 client,
      GsonConverterFactory gsonFactory,
      EnvironmentConfig baseUrl) {
    return az.b_2.c(instance.buildShareRetrofit(client, gsonFactory, baseUrl));
  }

  /**
   * Each get() pulls client, converter and config from their providers and builds a new Retrofit.
   * A bad URL fails here, and nothing is cached.
   */
  @Override
  public Retrofit get() {
    return provideRetrofit(
        module, clientProvider.get(), gsonFactoryProvider.get(), baseUrlProvider.get());
  }
}
