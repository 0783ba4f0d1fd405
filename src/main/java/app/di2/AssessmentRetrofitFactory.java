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

  private final az.c_2<m40.z_2> clientProvider;

  private final az.c_2<GsonConverterFactory> gsonConverterFactoryProvider;

  private final az.c_2<EnvironmentConfig> serverConfigProvider;

  public AssessmentRetrofitFactory(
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
    // Each call fetches client, converter and environment in that order and asks the module again;
    // nothing is cached here.
    return provideAssessmentRetrofit(component, clientProvider.get(), gsonConverterFactoryProvider.get(), serverConfigProvider.get());
  }

  public static AssessmentRetrofitFactory create(
      ServiceModule component,
      az.c_2<m40.z_2> clientProvider,
      az.c_2<GsonConverterFactory> gsonConverterFactoryProvider,
      az.c_2<EnvironmentConfig> serverConfigProvider) {
    return new AssessmentRetrofitFactory(component, clientProvider, gsonConverterFactoryProvider, serverConfigProvider);
  }

  public static Retrofit provideAssessmentRetrofit(
      ServiceModule component,
      m40.z_2 client,
      GsonConverterFactory gsonConverterFactory,
      EnvironmentConfig environment) {
    // Delegates to the module's buildAssessmentRetrofit.
    return az.b_2.c(component.buildAssessmentRetrofit(client, gsonConverterFactory, environment));
  }
}
