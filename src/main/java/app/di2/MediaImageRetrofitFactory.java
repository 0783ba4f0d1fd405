package app.di2;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import app.env.EnvironmentConfig;

/**
 * Builds the media image Retrofit on mediaClientProvider, the client made from the
 * AnalyticsTracker. It is not built on mediaClient.
 */
public final class MediaImageRetrofitFactory implements az.c_2 {
  private final ServiceModule component;

  private final az.c_2<m40.z_2> clientProvider;

  private final az.c_2<GsonConverterFactory> gsonConverterFactoryProvider;

  private final az.c_2<EnvironmentConfig> serverConfigProvider;

  public MediaImageRetrofitFactory(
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
    // Each call fetches client, converter and environment in that order; nothing is kept between
    // calls.
    return provideMediaImageRetrofit(component, clientProvider.get(), gsonConverterFactoryProvider.get(), serverConfigProvider.get());
  }

  public static MediaImageRetrofitFactory create(
      ServiceModule component,
      az.c_2<m40.z_2> clientProvider,
      az.c_2<GsonConverterFactory> gsonConverterFactoryProvider,
      az.c_2<EnvironmentConfig> serverConfigProvider) {
    return new MediaImageRetrofitFactory(component, clientProvider, gsonConverterFactoryProvider, serverConfigProvider);
  }

  public static Retrofit provideMediaImageRetrofit(
      ServiceModule component,
      m40.z_2 client,
      GsonConverterFactory gsonConverterFactory,
      EnvironmentConfig environment) {
    // Goes through the module's buildMediaAggregationRetrofit. The result passes through az.b_2.c.
    return az.b_2.c(component.buildMediaAggregationRetrofit(client, gsonConverterFactory, environment));
  }
}
