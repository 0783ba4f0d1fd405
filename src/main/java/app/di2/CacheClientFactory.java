package app.di2;

import az.b_2;
import az.c_2;

import b50.a_2;

import m40.w_2;
import m40.z_2;

public final class CacheClientFactory implements c_2 {
    private final ServiceModule module;
    private final c_2<w_2> clientProvider;
    private final c_2<a_2> interceptorProvider;

    public CacheClientFactory(ServiceModule serviceModule, c_2<w_2> provider, c_2<a_2> provider2) {
        this.module = serviceModule;
        this.clientProvider = provider;
        this.interceptorProvider = provider2;
    }

    public static CacheClientFactory create(ServiceModule serviceModule, c_2<w_2> provider, c_2<a_2> provider2) {
        return new CacheClientFactory(serviceModule, provider, provider2);
    }

    /**
     * Takes the same inputs as the auth and session factories, but this z_2 comes from
     * createLoggedClient.
     */
    public static z_2 provideCacheClient(ServiceModule serviceModule, w_2 baseClient, a_2 httpLoggingInterceptor) {
        return b_2.c(serviceModule.createLoggedClient(baseClient, httpLoggingInterceptor));
    }

    @Override
    public z_2 get() {
        // Each get() fetches both dependencies again and rebuilds, so callers that need one shared
        // client must keep it themselves.
        return provideCacheClient(this.module, this.clientProvider.get(), this.interceptorProvider.get());
    }
}
