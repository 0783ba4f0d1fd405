package app.di2;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import app.env.EnvironmentConfig;

/**
 * Builds the Retrofit behind AnalysisApiService from citeClient. This is not the mediaClient built
 * on analysisEnvironment.
 */
public final class AnalysisRetrofitFactory implements az.c_2 {
  private final ServiceModule component;

  private final az.Provider<okhttp3.OkHttpClient> clientProvider;

  private final az.Provider<GsonConverterFactory> gsonConverterFactoryProvider;

  private final az.Provider<EnvironmentConfig> serverConfigProvider;

  public AnalysisRetrofitFactory(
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
    // Each call fetches client, converter and environment in that order, then asks the module for
    // a Retrofit; no result is stored.
    return provideRetrofit(component, clientProvider.get(), gsonConverterFactoryProvider.get(), serverConfigProvider.get());
  }

  public static AnalysisRetrofitFactory create(
      ServiceModule component,
      az.Provider<okhttp3.OkHttpClient> clientProvider,
      az.Provider<GsonConverterFactory> gsonConverterFactoryProvider,
      az.Provider<EnvironmentConfig> serverConfigProvider) {
    return new AnalysisRetrofitFactory(component, clientProvider, gsonConverterFactoryProvider, serverConfigProvider);
  }

  public static Retrofit provideRetrofit(
      ServiceModule component,
      okhttp3.OkHttpClient client,
      GsonConverterFactory gsonConverterFactory,
      EnvironmentConfig environment) {
    // Delegates to the module's buildAnalysisRetrofit.
    return az.Preconditions.checkNotNullFromProvides(component.buildAnalysisRetrofit(client, gsonConverterFactory, environment));
  }
}
