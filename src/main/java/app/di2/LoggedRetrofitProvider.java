/*
 * Dagger factory for the Retrofit made by ServiceModule.buildLoggedRetrofit from the injected
 * EnvironmentConfig. That Retrofit targets the Kaltura URL, logs full bodies and builds its own
 * plain OkHttp client with default Gson, so it ignores the shared clients and this module's type
 * adapters.
 */
package app.di2;

import retrofit2.Retrofit;

import app.env.EnvironmentConfig;

public final class LoggedRetrofitProvider implements dagger.internal.Factory {
  private final ServiceModule module;

  private final javax.inject.Provider<EnvironmentConfig> baseUrlProvider;

  public LoggedRetrofitProvider(
      ServiceModule module, javax.inject.Provider<EnvironmentConfig> baseUrlProvider) {
    this.module = module;
    this.baseUrlProvider = baseUrlProvider;
  }

  public static LoggedRetrofitProvider create(
      ServiceModule module, javax.inject.Provider<EnvironmentConfig> baseUrlProvider) {
    return new LoggedRetrofitProvider(module, baseUrlProvider);
  }

  public static Retrofit provideLoggedRetrofit(
      ServiceModule instance, EnvironmentConfig urlConfig) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.buildLoggedRetrofit(urlConfig));
  }

  @Override
  public Retrofit get() {
    return provideLoggedRetrofit(module, baseUrlProvider.get());
  }
}
