/*
 * Hands a Retrofit to the module's createMediaShareAggregationService and returns the service,
 * throwing NullPointerException on null. SolbeVoServiceFactory reads the same cached Retrofit, so
 * whichever of the two services is requested first builds it and the other reuses it.
 */
package app.di2;

import com.dratetia.assessment.mediashare.service.MediaShareAggregationService;

import retrofit2.Retrofit;

/**
 * Provides MediaShareAggregationService from mediaShareAggregationRetrofit. SolbeVoService is
 * built from that same Retrofit.
 */
public final class MediaShareAggregationServiceFactory implements dagger.internal.Factory {
  private final ServiceModule component;

  private final javax.inject.Provider<Retrofit> retrofitProvider;

  public MediaShareAggregationServiceFactory(
      ServiceModule component,
      javax.inject.Provider<Retrofit> retrofitProvider) {
    this.component = component;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public MediaShareAggregationService get() {
    // The module is asked again on every call; the component's DoubleCheck wrapper keeps a single
    // service.
    return provideMediaShareAggregationService(component, retrofitProvider.get());
  }

  public static MediaShareAggregationServiceFactory create(
      ServiceModule component,
      javax.inject.Provider<Retrofit> retrofitProvider) {
    return new MediaShareAggregationServiceFactory(component, retrofitProvider);
  }

  public static MediaShareAggregationService provideMediaShareAggregationService(
      ServiceModule component,
      Retrofit retrofit) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(component.createMediaShareAggregationService(retrofit));
  }
}
