/*
 * Dagger factory for AwsService. Each get() first pulls a Retrofit from retrofitProvider, then
 * hands it to ServiceModule.createAwsService, which builds the service on that Retrofit's base URL
 * and client.
 */
package app.di2;

import com.dratetia.assessment.mediashare.service.awsupload.AwsService;

import retrofit2.Retrofit;

public final class AwsServiceProvider implements dagger.internal.Factory {
  private final ServiceModule module;

  private final javax.inject.Provider<Retrofit> retrofitProvider;

  public AwsServiceProvider(ServiceModule module, javax.inject.Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  public static AwsServiceProvider create(ServiceModule module, javax.inject.Provider<Retrofit> retrofitProvider) {
    return new AwsServiceProvider(module, retrofitProvider);
  }

  public static AwsService provideAwsService(ServiceModule instance, Retrofit retrofit) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.createAwsService(retrofit));
  }

  @Override
  public AwsService get() {
    // No caching: every get() asks retrofitProvider again and gets a new service proxy from
    // Retrofit.create.
    return provideAwsService(module, retrofitProvider.get());
  }
}
