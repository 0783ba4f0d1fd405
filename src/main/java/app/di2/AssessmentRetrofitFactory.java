package app.di2;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import app.env.EnvironmentConfig;

/**
 * Builds the Retrofit behind AssessmentService from mediaClient. The payload, comments, youtube,
 * media share and tdx graph Retrofits use that same client.
 */
public final class AssessmentRetrofitFactory implements az.c_2 {
  private final ServiceModule component;

  private final az.Provider<okhttp3.OkHttpClient> clientProvider;

  private final az.Provider<GsonConverterFactory> gsonConverterFactoryProvider;

  private final az.Provider<EnvironmentConfig> serverConfigProvider;

  public AssessmentRetrofitFactory(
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
    // Each call fetches client, converter and environment in that order and asks the module again;
    // nothing is cached here.
    return provideAssessmentRetrofit(component, clientProvider.get(), gsonConverterFactoryProvider.get(), serverConfigProvider.get());
  }

  public static AssessmentRetrofitFactory create(
      ServiceModule component,
      az.Provider<okhttp3.OkHttpClient> clientProvider,
      az.Provider<GsonConverterFactory> gsonConverterFactoryProvider,
      az.Provider<EnvironmentConfig> serverConfigProvider) {
    return new AssessmentRetrofitFactory(component, clientProvider, gsonConverterFactoryProvider, serverConfigProvider);
  }

  public static Retrofit provideAssessmentRetrofit(
      ServiceModule component,
      okhttp3.OkHttpClient client,
      GsonConverterFactory gsonConverterFactory,
      EnvironmentConfig environment) {
    // Delegates to the module's buildAssessmentRetrofit.
    return az.Preconditions.checkNotNullFromProvides(component.buildAssessmentRetrofit(client, gsonConverterFactory, environment));
  }
}
