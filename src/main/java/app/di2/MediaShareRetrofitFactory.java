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

  private final az.c_2<m40.z_2> clientProvider;

  private final az.c_2<GsonConverterFactory> gsonConverterFactoryProvider;

  private final az.c_2<EnvironmentConfig> serverConfigProvider;

  public MediaShareRetrofitFactory(
      ServiceModule component,
      az.c_2<m40.z_2> clientProvider,
      az.c_2<GsonConverterFactory> gsonConverterFactoryProvider,
      az.c_2<EnvironmentConfig> serverConfigProvider) {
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
      az.c_2<m40.z_2> clientProvider,
      az.c_2<GsonConverterFactory> gsonConverterFactoryProvider,
      az.c_2<EnvironmentConfig> serverConfigProvider) {
    return new MediaShareRetrofitFactory(component, clientProvider, gsonConverterFactoryProvider, serverConfigProvider);
  }

  public static Retrofit provideMediaShareRetrofit(
      ServiceModule component,
      m40.z_2 client,
      GsonConverterFactory gsonConverterFactory,
      EnvironmentConfig environment) {
    // Delegates to the module's buildMediaShareRetrofit. The result passes through az.b_2.c.
    return az.b_2.c(component.buildMediaShareRetrofit(client, gsonConverterFactory, environment));
  }
}
