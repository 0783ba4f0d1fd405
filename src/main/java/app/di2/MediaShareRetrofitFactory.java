/*
 * Builds mediaShareRetrofit, the Retrofit used only by MediaShareServiceFactory, from an
 * OkHttpClient, the Gson converter factory and the EnvironmentConfig. The component passes the
 * shared converter, serverConfig and mediaClient, so requests share that client with the
 * assessment, payload, comments, youtube, aggregation and tdxGraph Retrofits. This factory stores
 * only the module and the three providers; the instance is cached by DoubleCheck in the component.
 */
package app.di2;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import app.env.EnvironmentConfig;

public final class MediaShareRetrofitFactory implements dagger.internal.Factory {
  private final ServiceModule component;

  private final javax.inject.Provider<okhttp3.OkHttpClient> clientProvider;

  private final javax.inject.Provider<GsonConverterFactory> gsonConverterFactoryProvider;

  private final javax.inject.Provider<EnvironmentConfig> serverConfigProvider;

  public MediaShareRetrofitFactory(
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
    // Each call reads client, converter and environment in that order, then delegates. An
    // exception from any provider propagates before the module is called.
    return provideMediaShareRetrofit(component, clientProvider.get(), gsonConverterFactoryProvider.get(), serverConfigProvider.get());
  }

  public static MediaShareRetrofitFactory create(
      ServiceModule component,
      javax.inject.Provider<okhttp3.OkHttpClient> clientProvider,
      javax.inject.Provider<GsonConverterFactory> gsonConverterFactoryProvider,
      javax.inject.Provider<EnvironmentConfig> serverConfigProvider) {
    return new MediaShareRetrofitFactory(component, clientProvider, gsonConverterFactoryProvider, serverConfigProvider);
  }

  public static Retrofit provideMediaShareRetrofit(
      ServiceModule component,
      okhttp3.OkHttpClient client,
      GsonConverterFactory gsonConverterFactory,
      EnvironmentConfig environment) {
    // Delegates to the module's buildMediaShareRetrofit. The result passes through Preconditions.checkNotNullFromProvides.
    return dagger.internal.Preconditions.checkNotNullFromProvides(component.buildMediaShareRetrofit(client, gsonConverterFactory, environment));
  }
}
