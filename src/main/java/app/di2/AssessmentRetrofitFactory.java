/*
 * Produces assessmentRetrofit by giving an OkHttpClient, the Gson converter factory and the
 * EnvironmentConfig to the module's buildAssessmentRetrofit. The component passes mediaClient, the
 * shared converter and serverConfig, and the resulting Retrofit feeds AssessmentServiceFactory.
 * This factory keeps no instance; DoubleCheck in the component does.
 */
package app.di2;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import app.env.EnvironmentConfig;

public final class AssessmentRetrofitFactory implements dagger.internal.Factory {
  private final ServiceModule component;

  private final javax.inject.Provider<okhttp3.OkHttpClient> clientProvider;

  private final javax.inject.Provider<GsonConverterFactory> gsonConverterFactoryProvider;

  private final javax.inject.Provider<EnvironmentConfig> serverConfigProvider;

  public AssessmentRetrofitFactory(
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
    // Reads client, converter and environment in that order on each call, then delegates. Because
    // the inputs are DoubleCheck-wrapped, they are the same objects every time.
    return provideAssessmentRetrofit(component, clientProvider.get(), gsonConverterFactoryProvider.get(), serverConfigProvider.get());
  }

  public static AssessmentRetrofitFactory create(
      ServiceModule component,
      javax.inject.Provider<okhttp3.OkHttpClient> clientProvider,
      javax.inject.Provider<GsonConverterFactory> gsonConverterFactoryProvider,
      javax.inject.Provider<EnvironmentConfig> serverConfigProvider) {
    return new AssessmentRetrofitFactory(component, clientProvider, gsonConverterFactoryProvider, serverConfigProvider);
  }

  public static Retrofit provideAssessmentRetrofit(
      ServiceModule component,
      okhttp3.OkHttpClient client,
      GsonConverterFactory gsonConverterFactory,
      EnvironmentConfig environment) {
    // A null from buildAssessmentRetrofit throws NullPointerException here.
    return dagger.internal.Preconditions.checkNotNullFromProvides(component.buildAssessmentRetrofit(client, gsonConverterFactory, environment));
  }
}
