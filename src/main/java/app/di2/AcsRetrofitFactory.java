package app.di2;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import app.env.EnvironmentConfig;

/**
 * Builds the Retrofit behind ACSApiService from citeClient. The cite, cite status and analysis
 * Retrofits use that same client.
 */
public final class AcsRetrofitFactory implements az.c_2 {
  private final ServiceModule component;

  private final az.Provider<okhttp3.OkHttpClient> clientProvider;

  private final az.Provider<GsonConverterFactory> gsonConverterFactoryProvider;

  private final az.Provider<EnvironmentConfig> serverConfigProvider;

  public AcsRetrofitFactory(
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
    // Every call fetches all three inputs again and asks the module for a Retrofit; nothing is
    // cached in this class.
    return provideRetrofit(component, clientProvider.get(), gsonConverterFactoryProvider.get(), serverConfigProvider.get());
  }

  public static AcsRetrofitFactory create(
      ServiceModule component,
      az.Provider<okhttp3.OkHttpClient> clientProvider,
      az.Provider<GsonConverterFactory> gsonConverterFactoryProvider,
      az.Provider<EnvironmentConfig> serverConfigProvider) {
    return new AcsRetrofitFactory(component, clientProvider, gsonConverterFactoryProvider, serverConfigProvider);
  }

  public static Retrofit provideRetrofit(
      ServiceModule component,
      okhttp3.OkHttpClient client,
      GsonConverterFactory gsonConverterFactory,
      EnvironmentConfig environment) {
    // Delegates to the module's buildCiteContentRetrofit.
    return az.Preconditions.checkNotNullFromProvides(component.buildCiteContentRetrofit(client, gsonConverterFactory, environment));
  }
}
