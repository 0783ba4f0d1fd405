/*
 * Builds mediaImageRetrofit, the Retrofit behind MediaImageService, from an OkHttpClient, the Gson
 * converter factory and the EnvironmentConfig. In the component the client is mediaClientProvider,
 * the one ConfigClientFactory makes from the AnalyticsTracker, not mediaClient. Every input
 * provider is DoubleCheck-wrapped there, and so is this factory, so the module's build method runs
 * once per component when it succeeds.
 */
package app.di2;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import app.env.EnvironmentConfig;

public final class MediaImageRetrofitFactory implements dagger.internal.Factory {
  private final ServiceModule component;

  private final javax.inject.Provider<okhttp3.OkHttpClient> clientProvider;

  private final javax.inject.Provider<GsonConverterFactory> gsonConverterFactoryProvider;

  private final javax.inject.Provider<EnvironmentConfig> serverConfigProvider;

  public MediaImageRetrofitFactory(
      ServiceModule component,
      javax.inject.Provider<okhttp3.OkHttpClient> clientProvider,
      javax.inject.Provider<GsonConverterFactory> gsonConverterFactoryProvider,
      javax.inject.Provider<EnvironmentConfig> serverConfigProvider) {
    this.component = component;
    this.clientProvider = clientProvider;
    this.gsonConverterFactoryProvider = gsonConverterFactoryProvider;
    this.serverConfigProvider = serverConfigProvider;
  }

  @Override
  public Retrofit get() {
    // Pulls client, converter and environment on each call and delegates. Nothing is stored here,
    // so using this factory directly without DoubleCheck builds a new Retrofit each time.
    return provideMediaImageRetrofit(component, clientProvider.get(), gsonConverterFactoryProvider.get(), serverConfigProvider.get());
  }

  public static MediaImageRetrofitFactory create(
      ServiceModule component,
      javax.inject.Provider<okhttp3.OkHttpClient> clientProvider,
      javax.inject.Provider<GsonConverterFactory> gsonConverterFactoryProvider,
      javax.inject.Provider<EnvironmentConfig> serverConfigProvider) {
    return new MediaImageRetrofitFactory(component, clientProvider, gsonConverterFactoryProvider, serverConfigProvider);
  }

  public static Retrofit provideMediaImageRetrofit(
      ServiceModule component,
      okhttp3.OkHttpClient client,
      GsonConverterFactory gsonConverterFactory,
      EnvironmentConfig environment) {
    // Goes through the module's buildMediaAggregationRetrofit. The result passes through Preconditions.checkNotNullFromProvides.
    return dagger.internal.Preconditions.checkNotNullFromProvides(component.buildMediaAggregationRetrofit(client, gsonConverterFactory, environment));
  }
}
