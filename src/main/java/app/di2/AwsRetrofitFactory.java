/*
 * Supplies awsRetrofit from the EnvironmentConfig alone, via the module's buildAuthRetrofit; no
 * OkHttpClient or converter from the component goes in.
 */
package app.di2;

import retrofit2.Retrofit;

import app.env.EnvironmentConfig;

public final class AwsRetrofitFactory implements dagger.internal.Factory {
  private final ServiceModule component;

  private final javax.inject.Provider<EnvironmentConfig> configProvider;

  public AwsRetrofitFactory(
      ServiceModule component,
      javax.inject.Provider<EnvironmentConfig> configProvider) {
    this.component = component;
    this.configProvider = configProvider;
  }

  @Override
  public Retrofit get() {
    return provideAwsRetrofit(component, configProvider.get());
  }

  public static AwsRetrofitFactory create(
      ServiceModule component,
      javax.inject.Provider<EnvironmentConfig> configProvider) {
    return new AwsRetrofitFactory(component, configProvider);
  }

  public static Retrofit provideAwsRetrofit(
      ServiceModule component,
      EnvironmentConfig environment) {
    // The result feeds AwsServiceProvider, and a null return raises NullPointerException.
    return dagger.internal.Preconditions.checkNotNullFromProvides(component.buildAuthRetrofit(environment));
  }
}
