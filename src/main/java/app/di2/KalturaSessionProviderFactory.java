package app.di2;

import com.dratetia.assessment.mediashare.service.kaltura.KalturaService;
import com.dratetia.assessment.mediashare.service.kaltura.KalturaSessionProvider;

/**
 * Provides a KalturaSessionProvider built from a KalturaService. This makes it depend on
 * kalturaRetrofit through that service's provider.
 */
public final class KalturaSessionProviderFactory implements az.c_2 {
  private final ServiceModule component;

  private final az.Provider<KalturaService> kalturaServiceProvider;

  public KalturaSessionProviderFactory(
      ServiceModule component,
      az.Provider<KalturaService> kalturaServiceProvider) {
    this.component = component;
    this.kalturaServiceProvider = kalturaServiceProvider;
  }

  @Override
  public KalturaSessionProvider get() {
    // Each call asks the KalturaService provider and then the module. Nothing is stored here.
    return provideKalturaSessionProvider(component, kalturaServiceProvider.get());
  }

  public static KalturaSessionProviderFactory create(
      ServiceModule component,
      az.Provider<KalturaService> kalturaServiceProvider) {
    return new KalturaSessionProviderFactory(component, kalturaServiceProvider);
  }

  public static KalturaSessionProvider provideKalturaSessionProvider(
      ServiceModule component,
      KalturaService kalturaService) {
    return az.Preconditions.checkNotNullFromProvides(component.createKalturaSessionProvider(kalturaService));
  }
}
