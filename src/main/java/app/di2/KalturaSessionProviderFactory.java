/*
 * Builds the KalturaSessionProvider from a KalturaService rather than from a Retrofit, through the
 * module's createKalturaSessionProvider. The component passes its cached kalturaService provider,
 * so the session provider and the SDK share one service.
 */
package app.di2;

import com.dratetia.assessment.mediashare.service.kaltura.KalturaService;
import com.dratetia.assessment.mediashare.service.kaltura.KalturaSessionProvider;

public final class KalturaSessionProviderFactory implements dagger.internal.Factory {
  private final ServiceModule component;

  private final javax.inject.Provider<KalturaService> kalturaServiceProvider;

  public KalturaSessionProviderFactory(
      ServiceModule component,
      javax.inject.Provider<KalturaService> kalturaServiceProvider) {
    this.component = component;
    this.kalturaServiceProvider = kalturaServiceProvider;
  }

  @Override
  public KalturaSessionProvider get() {
    // Asking for the session provider forces the KalturaService, and with it kalturaRetrofit, to
    // be built first if they are not already cached.
    return provideKalturaSessionProvider(component, kalturaServiceProvider.get());
  }

  public static KalturaSessionProviderFactory create(
      ServiceModule component,
      javax.inject.Provider<KalturaService> kalturaServiceProvider) {
    return new KalturaSessionProviderFactory(component, kalturaServiceProvider);
  }

  public static KalturaSessionProvider provideKalturaSessionProvider(
      ServiceModule component,
      KalturaService kalturaService) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(component.createKalturaSessionProvider(kalturaService));
  }
}
