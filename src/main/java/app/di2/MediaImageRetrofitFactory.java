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

  private final az.Provider<okhttp3.OkHttpClient> clientProvider;

  private final az.Provider<GsonConverterFactory> gsonConverterFactoryProvider;

  private final az.Provider<EnvironmentConfig> serverConfigProvider;

  public MediaImageRetrofitFactory(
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
    // Each call fetches client, converter and environment in that order; nothing is kept between
    // calls.
    return provideMediaImageRetrofit(component, clientProvider.get(), gsonConverterFactoryProvider.get(), serverConfigProvider.get());
  }

  public static MediaImageRetrofitFactory create(
      ServiceModule component,
      az.Provider<okhttp3.OkHttpClient> clientProvider,
      az.Provider<GsonConverterFactory> gsonConverterFactoryProvider,
      az.Provider<EnvironmentConfig> serverConfigProvider) {
    return new MediaImageRetrofitFactory(component, clientProvider, gsonConverterFactoryProvider, serverConfigProvider);
  }

  public static Retrofit provideMediaImageRetrofit(
      ServiceModule component,
      okhttp3.OkHttpClient client,
      GsonConverterFactory gsonConverterFactory,
      EnvironmentConfig environment) {
    // Goes through the module's buildMediaAggregationRetrofit. The result passes through az.b_2.c.
    return az.Preconditions.checkNotNullFromProvides(component.buildMediaAggregationRetrofit(client, gsonConverterFactory, environment));
  }
}
