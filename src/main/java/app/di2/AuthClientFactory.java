package app.di2;

import az.b_2;
import az.c_2;

import b50.a_2;

import m40.w_2;
import m40.z_2;

public final class AuthClientFactory implements c_2 {
    private final ServiceModule module;
    private final c_2<w_2> clientProvider;
    private final c_2<a_2> interceptorProvider;

    public AuthClientFactory(ServiceModule serviceModule, c_2<w_2> provider, c_2<a_2> provider2) {
        this.module = serviceModule;
        this.clientProvider = provider;
        this.interceptorProvider = provider2;
    }

    public static AuthClientFactory create(ServiceModule serviceModule, c_2<w_2> provider, c_2<a_2> provider2) {
        return new AuthClientFactory(serviceModule, provider, provider2);
    }

    /**
     * Combines the w_2 client with the a_2 argument through createAssessmentClient. The session
     * and cache factories take the same inputs but call other module methods.
     */
    public static z_2 provideAuthClient(ServiceModule serviceModule, w_2 baseClient, a_2 httpLoggingInterceptor) {
        return b_2.c(serviceModule.createAssessmentClient(baseClient, httpLoggingInterceptor));
    }

    @Override
    public z_2 get() {
        // The client is fetched before the interceptor, and both are fetched anew on each call.
        return provideAuthClient(this.module, this.clientProvider.get(), this.interceptorProvider.get());
    }
}
