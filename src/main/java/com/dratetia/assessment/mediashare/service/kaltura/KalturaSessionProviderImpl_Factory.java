/*
 * Supplies KalturaSessionProviderImpl instances for dependency injection. get builds a new
 * provider on every call from the KalturaService its Provider yields at that moment, and
 * newInstance does the same construction without a Provider.
 */
package com.dratetia.assessment.mediashare.service.kaltura;

import javax.inject.Provider;

public final class KalturaSessionProviderImpl_Factory implements dagger.internal.Factory {
    private final Provider<KalturaService> kalturaServiceProvider;

    public KalturaSessionProviderImpl_Factory(Provider<KalturaService> kalturaServiceProvider) {
        this.kalturaServiceProvider = kalturaServiceProvider;
    }

    public static KalturaSessionProviderImpl_Factory create(Provider<KalturaService> kalturaServiceProvider) {
        return new KalturaSessionProviderImpl_Factory(kalturaServiceProvider);
    }

    public static KalturaSessionProviderImpl newInstance(KalturaService kalturaService) {
        return new KalturaSessionProviderImpl(kalturaService);
    }

    @Override
    public KalturaSessionProviderImpl get() {
        return newInstance(kalturaServiceProvider.get());
    }
}
