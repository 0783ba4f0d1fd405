/*
 * Produces an OkHttpClient by passing an Interceptor and an HttpLoggingInterceptor, each taken
 * from its Provider, to ServiceModule.createAssessmentClient. get() resolves both providers on
 * every call and delegates to the static provideAuthClient. A null from the module ends in a
 * NullPointerException from checkNotNullFromProvides.
 */
package app.di2;

import dagger.internal.Preconditions;
import dagger.internal.Factory;
import javax.inject.Provider;

import okhttp3.logging.HttpLoggingInterceptor;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public final class AuthClientFactory implements Factory {
    private final ServiceModule module;
    /**
     * Holds a Provider of an Interceptor, not of a client. Its value becomes the module method's
     * first argument.
     */
    private final Provider<Interceptor> clientProvider;
    private final Provider<HttpLoggingInterceptor> interceptorProvider;

    public AuthClientFactory(ServiceModule serviceModule, Provider<Interceptor> provider, Provider<HttpLoggingInterceptor> provider2) {
        this.module = serviceModule;
        this.clientProvider = provider;
        this.interceptorProvider = provider2;
    }

    /**
     * Static equivalent of the constructor. Neither provider is called here.
     */
    public static AuthClientFactory create(ServiceModule serviceModule, Provider<Interceptor> provider, Provider<HttpLoggingInterceptor> provider2) {
        return new AuthClientFactory(serviceModule, provider, provider2);
    }

    /**
     * Combines the Interceptor client with the HttpLoggingInterceptor argument through createAssessmentClient. The session
     * and cache factories take the same inputs but call other module methods.
     */
    public static OkHttpClient provideAuthClient(ServiceModule serviceModule, Interceptor baseClient, HttpLoggingInterceptor httpLoggingInterceptor) {
        return Preconditions.checkNotNullFromProvides(serviceModule.createAssessmentClient(baseClient, httpLoggingInterceptor));
    }

    @Override
    public OkHttpClient get() {
        // The Interceptor comes first and the logging interceptor second, matching
        // createAssessmentClient's parameter order.
        return provideAuthClient(this.module, this.clientProvider.get(), this.interceptorProvider.get());
    }
}
