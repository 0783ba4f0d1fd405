/*
 * Produces an OkHttpClient by handing an Interceptor and an HttpLoggingInterceptor, each taken
 * from its Provider, to ServiceModule.createPayloadClient. get() resolves both providers on every
 * call and delegates to the static provideSessionClient. That static method is also usable with
 * values already resolved. If the module returns null, checkNotNullFromProvides throws a
 * NullPointerException.
 */
package app.di2;

import dagger.internal.Preconditions;
import dagger.internal.Factory;
import javax.inject.Provider;

import okhttp3.logging.HttpLoggingInterceptor;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public final class SessionClientFactory implements Factory {
    private final ServiceModule module;
    /**
     * Holds a Provider of an Interceptor, whose value becomes the module method's first argument.
     */
    private final Provider<Interceptor> clientProvider;
    private final Provider<HttpLoggingInterceptor> interceptorProvider;

    public SessionClientFactory(ServiceModule serviceModule, Provider<Interceptor> provider, Provider<HttpLoggingInterceptor> provider2) {
        this.module = serviceModule;
        this.clientProvider = provider;
        this.interceptorProvider = provider2;
    }

    /**
     * Static equivalent of the constructor. Neither provider is resolved here.
     */
    public static SessionClientFactory create(ServiceModule serviceModule, Provider<Interceptor> provider, Provider<HttpLoggingInterceptor> provider2) {
        return new SessionClientFactory(serviceModule, provider, provider2);
    }

    public static OkHttpClient provideSessionClient(ServiceModule serviceModule, Interceptor baseClient, HttpLoggingInterceptor httpLoggingInterceptor) {
        // The OkHttpClient here comes from createPayloadClient, which receives the Interceptor client and the HttpLoggingInterceptor
        // argument.
        return Preconditions.checkNotNullFromProvides(serviceModule.createPayloadClient(baseClient, httpLoggingInterceptor));
    }

    @Override
    public OkHttpClient get() {
        // Resolves both providers anew each time this runs.
        return provideSessionClient(this.module, this.clientProvider.get(), this.interceptorProvider.get());
    }
}
