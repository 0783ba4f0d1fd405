/*
 * Supplies an Interceptor made by ServiceModule.createAndromedaCallFactory. No other dependencies
 * are needed, so get() and the static provideHttpClient only call the module, once per call. A
 * null result throws a NullPointerException.
 */
package app.di2;

import dagger.internal.Preconditions;
import dagger.internal.Factory;
import javax.inject.Provider;

import okhttp3.Interceptor;

public final class HttpClientFactory implements Factory {
    private final ServiceModule module;

    public HttpClientFactory(ServiceModule serviceModule) {
        this.module = serviceModule;
    }

    public static HttpClientFactory create(ServiceModule serviceModule) {
        return new HttpClientFactory(serviceModule);
    }

    public static Interceptor provideHttpClient(ServiceModule serviceModule) {
        return Preconditions.checkNotNullFromProvides(serviceModule.createAndromedaCallFactory());
    }

    @Override
    public Interceptor get() {
        return provideHttpClient(this.module);
    }
}
