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

  private final az.c_2<m40.z_2> clientProvider;

  private final az.c_2<GsonConverterFactory> gsonConverterFactoryProvider;

  private final az.c_2<EnvironmentConfig> serverConfigProvider;

  public AcsRetrofitFactory(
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
    // Every call fetches all three inputs again and asks the module for a Retrofit; nothing is
    // cached in this class.
    return provideRetrofit(component, clientProvider.get(), gsonConverterFactoryProvider.get(), serverConfigProvider.get());
  }

  public static AcsRetrofitFactory create(
      ServiceModule component,
      az.c_2<m40.z_2> clientProvider,
      az.c_2<GsonConverterFactory> gsonConverterFactoryProvider,
      az.c_2<EnvironmentConfig> serverConfigProvider) {
    return new AcsRetrofitFactory(component, clientProvider, gsonConverterFactoryProvider, serverConfigProvider);
  }

  public static Retrofit provideRetrofit(
      ServiceModule component,
      m40.z_2 client,
      GsonConverterFactory gsonConverterFactory,
      EnvironmentConfig environment) {
    // Delegates to the module's buildCiteContentRetrofit.
    return az.b_2.c(component.buildCiteContentRetrofit(client, gsonConverterFactory, environment));
  }
}
