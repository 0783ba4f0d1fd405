package app.di2;

import az.b_2;
import az.c_2;

import m40.w_2;

public final class HttpClientFactory implements c_2 {
    private final ServiceModule module;

    public HttpClientFactory(ServiceModule serviceModule) {
        this.module = serviceModule;
    }

    public static HttpClientFactory create(ServiceModule serviceModule) {
        return new HttpClientFactory(serviceModule);
    }

    public static w_2 provideHttpClient(ServiceModule serviceModule) {
        return b_2.c(serviceModule.createHttpClient());
    }

    @Override
    public w_2 get() {
        // Needs only the module, and every get() calls createHttpClient again because nothing is
        // kept between calls.
        return provideHttpClient(this.module);
    }
}
