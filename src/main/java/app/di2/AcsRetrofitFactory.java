/*
 * Builds the Retrofit behind acsRetrofit by passing an OkHttpClient, the Gson converter factory
 * and the EnvironmentConfig to the module's buildCiteContentRetrofit. In the component all three
 * input providers are DoubleCheck-wrapped and the client is citeClient, so every call receives the
 * same three inputs.
 */
package app.di2;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import app.env.EnvironmentConfig;

public final class AcsRetrofitFactory implements dagger.internal.Factory {
  private final ServiceModule component;

  private final javax.inject.Provider<okhttp3.OkHttpClient> clientProvider;

  private final javax.inject.Provider<GsonConverterFactory> gsonConverterFactoryProvider;

  private final javax.inject.Provider<EnvironmentConfig> serverConfigProvider;

  public AcsRetrofitFactory(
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
    // The three providers are read in argument order: client, then converter, then environment. A
    // provider that throws stops the build before the module is called.
    return provideRetrofit(component, clientProvider.get(), gsonConverterFactoryProvider.get(), serverConfigProvider.get());
  }

  public static AcsRetrofitFactory create(
      ServiceModule component,
      javax.inject.Provider<okhttp3.OkHttpClient> clientProvider,
      javax.inject.Provider<GsonConverterFactory> gsonConverterFactoryProvider,
      javax.inject.Provider<EnvironmentConfig> serverConfigProvider) {
    return new AcsRetrofitFactory(component, clientProvider, gsonConverterFactoryProvider, serverConfigProvider);
  }

  public static Retrofit provideRetrofit(
      ServiceModule component,
      okhttp3.OkHttpClient client,
      GsonConverterFactory gsonConverterFactory,
      EnvironmentConfig environment) {
    // The module method called is buildCiteContentRetrofit, not one named after ACS; a null return
    // makes checkNotNullFromProvides throw NullPointerException.
    return dagger.internal.Preconditions.checkNotNullFromProvides(component.buildCiteContentRetrofit(client, gsonConverterFactory, environment));
  }
}
