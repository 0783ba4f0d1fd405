/*
 * Builds a Retrofit by giving an OkHttpClient, a GsonConverterFactory and an EnvironmentConfig,
 * each from its Provider, to ServiceModule.buildPayloadRetrofit. get() resolves all three
 * providers on every call and delegates to the static provideContentRetrofit. That static method
 * can also be called with values already resolved. A null from the module raises a
 * NullPointerException via checkNotNullFromProvides.
 */
package app.di2;

import dagger.internal.Preconditions;
import dagger.internal.Factory;
import javax.inject.Provider;

import app.env.EnvironmentConfig;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ContentRetrofitFactory implements Factory {
    private final ServiceModule module;
    /**
     * Yields the OkHttpClient handed to the module. The binding used to create this factory
     * decides which client that is.
     */
    private final Provider<OkHttpClient> authClientProvider;
    private final Provider<GsonConverterFactory> converterFactoryProvider;
    private final Provider<EnvironmentConfig> environmentProvider;

    public ContentRetrofitFactory(ServiceModule serviceModule, Provider<OkHttpClient> provider, Provider<GsonConverterFactory> provider2, Provider<EnvironmentConfig> provider3) {
        this.module = serviceModule;
        this.authClientProvider = provider;
        this.converterFactoryProvider = provider2;
        this.environmentProvider = provider3;
    }

    /**
     * Static equivalent of the constructor. It stores the providers without calling them.
     */
    public static ContentRetrofitFactory create(ServiceModule serviceModule, Provider<OkHttpClient> provider, Provider<GsonConverterFactory> provider2, Provider<EnvironmentConfig> provider3) {
        return new ContentRetrofitFactory(serviceModule, provider, provider2, provider3);
    }

    /**
     * Returns the Retrofit from buildPayloadRetrofit, assembled from the OkHttpClient client, the Gson
     * converter factory and the environment config.
     */
    public static Retrofit provideContentRetrofit(ServiceModule serviceModule, OkHttpClient okHttpClient, GsonConverterFactory gsonConverterFactory, EnvironmentConfig environmentConfig) {
        return Preconditions.checkNotNullFromProvides(serviceModule.buildPayloadRetrofit(okHttpClient, gsonConverterFactory, environmentConfig));
    }

    @Override
    public Retrofit get() {
        // Arguments follow buildPayloadRetrofit's parameter order: client, converter factory,
        // environment config.
        return provideContentRetrofit(this.module, this.authClientProvider.get(), this.converterFactoryProvider.get(), this.environmentProvider.get());
    }
}
