package app.di2;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import app.env.EnvironmentConfig;

/**
 * Builds the media share Retrofit from mediaClient, the shared Gson converter and serverConfig.
 * Only MediaShareService uses it.
 */
public final class MediaShareRetrofitFactory implements az.c_2 {
  private final ServiceModule component;

  private final az.Provider<okhttp3.OkHttpClient> clientProvider;

  private final az.Provider<GsonConverterFactory> gsonConverterFactoryProvider;

  private final az.Provider<EnvironmentConfig> serverConfigProvider;

  public MediaShareRetrofitFactory(
      ServiceModule component,
      az.Provider<okhttp3.OkHttpClient> clientProvider,
      az.Provider<GsonConverterFactory> gsonConverterFactoryProvider,
      az.Provider<EnvironmentConfig> serverConfigProvider) {
    this.component = component;
    this.clientProvider = clientProvider;
    this.gsonConverterFactoryProvider = gsonConverterFactoryProvider;
    this.serverConfigProvider = serverConfigProvider;
  }

  @Override
  public Retrofit get() {
    // Each call fetches client, converter and environment left to right and asks the module again;
    // nothing is kept here.
    return provideMediaShareRetrofit(component, clientProvider.get(), gsonConverterFactoryProvider.get(), serverConfigProvider.get());
  }

  public static MediaShareRetrofitFactory create(
      ServiceModule component,
      az.Provider<okhttp3.OkHttpClient> clientProvider,
      az.Provider<GsonConverterFactory> gsonConverterFactoryProvider,
      az.Provider<EnvironmentConfig> serverConfigProvider) {
    return new MediaShareRetrofitFactory(component, clientProvider, gsonConverterFactoryProvider, serverConfigProvider);
  }

  public static Retrofit provideMediaShareRetrofit(
      ServiceModule component,
      okhttp3.OkHttpClient client,
      GsonConverterFactory gsonConverterFactory,
      EnvironmentConfig environment) {
    // Delegates to the module's buildMediaShareRetrofit. The result passes through az.b_2.c.
    return az.Preconditions.checkNotNullFromProvides(component.buildMediaShareRetrofit(client, gsonConverterFactory, environment));
  }
}
