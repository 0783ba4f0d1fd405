package app.di2;

import az.b_2;
import az.c_2;

import b50.a_2;

import m40.w_2;
import m40.z_2;

public final class SessionClientFactory implements c_2 {
    private final ServiceModule module;
    private final c_2<w_2> clientProvider;
    private final c_2<a_2> interceptorProvider;

    public SessionClientFactory(ServiceModule serviceModule, c_2<w_2> provider, c_2<a_2> provider2) {
        this.module = serviceModule;
        this.clientProvider = provider;
        this.interceptorProvider = provider2;
    }

    public static SessionClientFactory create(ServiceModule serviceModule, c_2<w_2> provider, c_2<a_2> provider2) {
        return new SessionClientFactory(serviceModule, provider, provider2);
    }

    public static z_2 provideSessionClient(ServiceModule serviceModule, w_2 baseClient, a_2 httpLoggingInterceptor) {
        // The z_2 here comes from createPayloadClient, which receives the w_2 client and the a_2
        // argument.
        return b_2.c(serviceModule.createPayloadClient(baseClient, httpLoggingInterceptor));
    }

    @Override
    public z_2 get() {
        // Both dependencies are fetched again on every call, the client first.
        return provideSessionClient(this.module, this.clientProvider.get(), this.interceptorProvider.get());
    }
}
