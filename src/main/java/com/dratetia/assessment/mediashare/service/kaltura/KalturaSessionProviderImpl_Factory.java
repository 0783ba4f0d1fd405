package com.dratetia.assessment.mediashare.service.kaltura;

import inject.Provider2;

public final class KalturaSessionProviderImpl_Factory implements Provider2 {
    private final Provider2<KalturaService> kalturaServiceProvider;

    public KalturaSessionProviderImpl_Factory(Provider2<KalturaService> kalturaServiceProvider) {
        this.kalturaServiceProvider = kalturaServiceProvider;
    }

    public static KalturaSessionProviderImpl_Factory create(Provider2<KalturaService> kalturaServiceProvider) {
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
