package app.di2;

import retrofit2.Retrofit;

import app.env.EnvironmentConfig;

/**
 * Needs only the environment. No shared client or converter is passed to buildAuthRetrofit.
 */
public final class AwsRetrofitFactory implements az.c_2 {
  private final ServiceModule component;

  private final az.Provider<EnvironmentConfig> configProvider;

  public AwsRetrofitFactory(
      ServiceModule component,
      az.Provider<EnvironmentConfig> configProvider) {
    this.component = component;
    this.configProvider = configProvider;
  }

  @Override
  public Retrofit get() {
    // Fetches the environment on every call and keeps no Retrofit.
    return provideAwsRetrofit(component, configProvider.get());
  }

  public static AwsRetrofitFactory create(
      ServiceModule component,
      az.Provider<EnvironmentConfig> configProvider) {
    return new AwsRetrofitFactory(component, configProvider);
  }

  public static Retrofit provideAwsRetrofit(
      ServiceModule component,
      EnvironmentConfig environment) {
    return az.Preconditions.checkNotNullFromProvides(component.buildAuthRetrofit(environment));
  }
}
