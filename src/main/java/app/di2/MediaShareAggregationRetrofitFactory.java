/*
 * Passes an OkHttpClient, the Gson converter factory and the EnvironmentConfig into the module and
 * returns the resulting Retrofit. Two services read its output, so the component's DoubleCheck
 * wrapper matters here: both receive the very same Retrofit object rather than two separate
 * builds. The module method called here carries the Kaltura name, but this Retrofit is separate
 * from kalturaRetrofit, which LoggedRetrofitProvider builds from serverConfig alone.
 */
package app.di2;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import app.env.EnvironmentConfig;

/**
 * Builds the Retrofit shared by MediaShareAggregationService and SolbeVoService. It is made from
 * mediaClient, the shared Gson converter and serverConfig.
 */
public final class MediaShareAggregationRetrofitFactory implements dagger.internal.Factory {
  private final ServiceModule component;

  /**
   * In the component this is mediaClient, the same client that six other Retrofits use.
   */
  private final javax.inject.Provider<okhttp3.OkHttpClient> clientProvider;

  private final javax.inject.Provider<GsonConverterFactory> gsonConverterFactoryProvider;

  private final javax.inject.Provider<EnvironmentConfig> serverConfigProvider;

  public MediaShareAggregationRetrofitFactory(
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
    // All three inputs are read on each call in argument order and handed straight through; this
    // object keeps no value.
    return provideMediaShareAggregationRetrofit(component, clientProvider.get(), gsonConverterFactoryProvider.get(), serverConfigProvider.get());
  }

  public static MediaShareAggregationRetrofitFactory create(
      ServiceModule component,
      javax.inject.Provider<okhttp3.OkHttpClient> clientProvider,
      javax.inject.Provider<GsonConverterFactory> gsonConverterFactoryProvider,
      javax.inject.Provider<EnvironmentConfig> serverConfigProvider) {
    return new MediaShareAggregationRetrofitFactory(component, clientProvider, gsonConverterFactoryProvider, serverConfigProvider);
  }

  public static Retrofit provideMediaShareAggregationRetrofit(
      ServiceModule component,
      okhttp3.OkHttpClient client,
      GsonConverterFactory gsonConverterFactory,
      EnvironmentConfig environment) {
    // Goes through the module's buildKalturaRetrofit. The result passes through Preconditions.checkNotNullFromProvides before it
    // is returned.
    return dagger.internal.Preconditions.checkNotNullFromProvides(component.buildKalturaRetrofit(client, gsonConverterFactory, environment));
  }
}
