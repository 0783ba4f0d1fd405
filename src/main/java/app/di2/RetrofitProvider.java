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

  private final az.Provider<okhttp3.OkHttpClient> clientProvider;

  private final az.Provider<GsonConverterFactory> gsonFactoryProvider;

  private final az.Provider<EnvironmentConfig> baseUrlProvider;

  public RetrofitProvider(
      ServiceModule module,
      az.Provider<okhttp3.OkHttpClient> clientProvider,
      az.Provider<GsonConverterFactory> gsonFactoryProvider,
      az.Provider<EnvironmentConfig> baseUrlProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
    this.gsonFactoryProvider = gsonFactoryProvider;
    this.baseUrlProvider = baseUrlProvider;
  }

  public static RetrofitProvider create(
      ServiceModule module,
      az.Provider<okhttp3.OkHttpClient> clientProvider,
      az.Provider<GsonConverterFactory> gsonFactoryProvider,
      az.Provider<EnvironmentConfig> baseUrlProvider) {
    return new RetrofitProvider(module, clientProvider, gsonFactoryProvider, baseUrlProvider);
  }

  public static Retrofit provideRetrofit(
      ServiceModule instance,
      okhttp3.OkHttpClient client,
      GsonConverterFactory gsonFactory,
      EnvironmentConfig baseUrl) {
    return az.Preconditions.checkNotNullFromProvides(instance.buildShareRetrofit(client, gsonFactory, baseUrl));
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
