/*
 * Builds a Retrofit by giving an OkHttpClient, a GsonConverterFactory and an EnvironmentConfig,
 * each from its Provider, to ServiceModule.buildCiteStatusRetrofit. get() resolves the three
 * providers on every call and routes through the static provideSecureRetrofit. That static method
 * also accepts values already resolved. A null from the module raises a NullPointerException via
 * checkNotNullFromProvides.
 */
package app.di2;

import dagger.internal.Preconditions;
import dagger.internal.Factory;
import javax.inject.Provider;

import app.env.EnvironmentConfig;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class SecureRetrofitFactory implements Factory {
    private final ServiceModule module;
    /**
     * Yields the OkHttpClient passed to the module. The binding that created this factory decides
     * which client that is.
     */
    private final Provider<OkHttpClient> authClientProvider;
    private final Provider<GsonConverterFactory> converterFactoryProvider;
    private final Provider<EnvironmentConfig> environmentProvider;

    public SecureRetrofitFactory(ServiceModule serviceModule, Provider<OkHttpClient> provider, Provider<GsonConverterFactory> provider2, Provider<EnvironmentConfig> provider3) {
        this.module = serviceModule;
        this.authClientProvider = provider;
        this.converterFactoryProvider = provider2;
        this.environmentProvider = provider3;
    }

    /**
     * Static equivalent of the constructor. The providers are stored but not called.
     */
    public static SecureRetrofitFactory create(ServiceModule serviceModule, Provider<OkHttpClient> provider, Provider<GsonConverterFactory> provider2, Provider<EnvironmentConfig> provider3) {
        return new SecureRetrofitFactory(serviceModule, provider, provider2, provider3);
    }

    /**
     * Returns the Retrofit built by buildCiteStatusRetrofit from the OkHttpClient client, the Gson
     * converter factory and the environment config.
     */
    public static Retrofit provideSecureRetrofit(ServiceModule serviceModule, OkHttpClient okHttpClient, GsonConverterFactory gsonConverterFactory, EnvironmentConfig environmentConfig) {
        return Preconditions.checkNotNullFromProvides(serviceModule.buildCiteStatusRetrofit(okHttpClient, gsonConverterFactory, environmentConfig));
    }

    @Override
    public Retrofit get() {
        // Arguments follow buildCiteStatusRetrofit's order: client, converter factory, environment
        // config.
        return provideSecureRetrofit(this.module, this.authClientProvider.get(), this.converterFactoryProvider.get(), this.environmentProvider.get());
    }
}
