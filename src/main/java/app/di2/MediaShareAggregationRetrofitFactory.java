package app.di2;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import app.env.EnvironmentConfig;

/**
 * Builds the Retrofit shared by MediaShareAggregationService and SolbeVoService. It is made from
 * mediaClient, the shared Gson converter and serverConfig.
 */
public final class MediaShareAggregationRetrofitFactory implements az.c_2 {
  private final ServiceModule component;

  private final az.c_2<m40.z_2> clientProvider;

  private final az.c_2<GsonConverterFactory> gsonConverterFactoryProvider;

  private final az.c_2<EnvironmentConfig> serverConfigProvider;

  public MediaShareAggregationRetrofitFactory(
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
    // Java evaluates arguments left to right, so the client is fetched first, then the converter,
    // then the environment.
    return provideMediaShareAggregationRetrofit(component, clientProvider.get(), gsonConverterFactoryProvider.get(), serverConfigProvider.get());
  }

  public static MediaShareAggregationRetrofitFactory create(
      ServiceModule component,
      az.c_2<m40.z_2> clientProvider,
      az.c_2<GsonConverterFactory> gsonConverterFactoryProvider,
      az.c_2<EnvironmentConfig> serverConfigProvider) {
    return new MediaShareAggregationRetrofitFactory(component, clientProvider, gsonConverterFactoryProvider, serverConfigProvider);
  }

  public static Retrofit provideMediaShareAggregationRetrofit(
      ServiceModule component,
      m40.z_2 client,
      GsonConverterFactory gsonConverterFactory,
      EnvironmentConfig environment) {
    // Goes through the module's buildKalturaRetrofit. The result passes through az.b_2.c before it
    // is returned.
    return az.b_2.c(component.buildKalturaRetrofit(client, gsonConverterFactory, environment));
  }
}
