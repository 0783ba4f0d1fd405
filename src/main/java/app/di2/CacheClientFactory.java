/*
 * Produces an OkHttpClient by passing an Interceptor and an HttpLoggingInterceptor from their
 * Providers to ServiceModule.createLoggedClient. get() resolves both providers each time it runs
 * and delegates to the static provideCacheClient. That static method can also be used with values
 * already in hand. A null module result is rejected with a NullPointerException.
 */
package app.di2;

import dagger.internal.Preconditions;
import dagger.internal.Factory;
import javax.inject.Provider;

import okhttp3.logging.HttpLoggingInterceptor;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public final class CacheClientFactory implements Factory {
    private final ServiceModule module;
    /**
     * Supplies the Interceptor given to the module as its first argument.
     */
    private final Provider<Interceptor> clientProvider;
    private final Provider<HttpLoggingInterceptor> interceptorProvider;

    public CacheClientFactory(ServiceModule serviceModule, Provider<Interceptor> provider, Provider<HttpLoggingInterceptor> provider2) {
        this.module = serviceModule;
        this.clientProvider = provider;
        this.interceptorProvider = provider2;
    }

    /**
     * Stores the providers only. Both are resolved later, in get().
     */
    public static CacheClientFactory create(ServiceModule serviceModule, Provider<Interceptor> provider, Provider<HttpLoggingInterceptor> provider2) {
        return new CacheClientFactory(serviceModule, provider, provider2);
    }

    /**
     * Takes the same inputs as the auth and session factories, but this OkHttpClient comes from
     * createLoggedClient.
     */
    public static OkHttpClient provideCacheClient(ServiceModule serviceModule, Interceptor baseClient, HttpLoggingInterceptor httpLoggingInterceptor) {
        return Preconditions.checkNotNullFromProvides(serviceModule.createLoggedClient(baseClient, httpLoggingInterceptor));
    }

    @Override
    public OkHttpClient get() {
        // Resolves both providers again on every call.
        return provideCacheClient(this.module, this.clientProvider.get(), this.interceptorProvider.get());
    }
}
