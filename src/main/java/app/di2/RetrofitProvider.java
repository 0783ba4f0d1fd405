/*
 * Dagger factory for the Retrofit made by ServiceModule.buildShareRetrofit. Each get() pulls a
 * client, a Gson converter factory and an EnvironmentConfig from their providers, in that order,
 * and passes all three on. The resulting Retrofit uses the config's YouTube URL as its base, with
 * the supplied client and converter. Nothing is cached, so each get() builds a new Retrofit.
 */
package app.di2;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import app.env.EnvironmentConfig;

public final class RetrofitProvider implements dagger.internal.Factory {
  private final ServiceModule module;

  private final javax.inject.Provider<okhttp3.OkHttpClient> clientProvider;

  private final javax.inject.Provider<GsonConverterFactory> gsonFactoryProvider;

  private final javax.inject.Provider<EnvironmentConfig> baseUrlProvider;

  public RetrofitProvider(
      ServiceModule module,
      javax.inject.Provider<okhttp3.OkHttpClient> clientProvider,
      javax.inject.Provider<GsonConverterFactory> gsonFactoryProvider,
      javax.inject.Provider<EnvironmentConfig> baseUrlProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
    this.gsonFactoryProvider = gsonFactoryProvider;
    this.baseUrlProvider = baseUrlProvider;
  }

  public static RetrofitProvider create(
      ServiceModule module,
      javax.inject.Provider<okhttp3.OkHttpClient> clientProvider,
      javax.inject.Provider<GsonConverterFactory> gsonFactoryProvider,
      javax.inject.Provider<EnvironmentConfig> baseUrlProvider) {
    return new RetrofitProvider(module, clientProvider, gsonFactoryProvider, baseUrlProvider);
  }

  /**
   * The parameter named baseUrl is the whole EnvironmentConfig; buildShareRetrofit picks
   * getYoutubeUrl from it, and Retrofit rejects a base URL whose path does not end in a slash.
   */
  public static Retrofit provideRetrofit(
      ServiceModule instance,
      okhttp3.OkHttpClient client,
      GsonConverterFactory gsonFactory,
      EnvironmentConfig baseUrl) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.buildShareRetrofit(client, gsonFactory, baseUrl));
  }

  @Override
  public Retrofit get() {
    return provideRetrofit(
        module, clientProvider.get(), gsonFactoryProvider.get(), baseUrlProvider.get());
  }
}
