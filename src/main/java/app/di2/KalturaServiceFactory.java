/*
 * Creates KalturaService from kalturaRetrofit via the module's createKalturaService, and rejects a
 * null result with NullPointerException.
 */
package app.di2;

import com.dratetia.assessment.mediashare.service.kaltura.KalturaService;

import retrofit2.Retrofit;

public final class KalturaServiceFactory implements dagger.internal.Factory {
  private final ServiceModule component;

  private final javax.inject.Provider<Retrofit> retrofitProvider;

  public KalturaServiceFactory(
      ServiceModule component,
      javax.inject.Provider<Retrofit> retrofitProvider) {
    this.component = component;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public KalturaService get() {
    // The component wraps this factory in DoubleCheck, so KalturaSessionProviderFactory and the
    // SDK receive the same KalturaService.
    return provideKalturaService(component, retrofitProvider.get());
  }

  public static KalturaServiceFactory create(
      ServiceModule component,
      javax.inject.Provider<Retrofit> retrofitProvider) {
    return new KalturaServiceFactory(component, retrofitProvider);
  }

  public static KalturaService provideKalturaService(
      ServiceModule component,
      Retrofit retrofit) {
    // The Retrofit passed in, kalturaRetrofit, is made from serverConfig only.
    return dagger.internal.Preconditions.checkNotNullFromProvides(component.createKalturaService(retrofit));
  }
}
