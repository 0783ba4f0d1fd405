/*
 * Supplies a Retrofit by passing an OkHttpClient, a GsonConverterFactory and an EnvironmentConfig,
 * each drawn from its own Provider, to ServiceModule.buildMediaCommentsRetrofit. get() resolves
 * all three providers on every call and delegates to the static provideAssessmentRetrofit. A null
 * from the module becomes a NullPointerException through checkNotNullFromProvides.
 */
package app.di2;

import dagger.internal.Preconditions;
import dagger.internal.Factory;
import javax.inject.Provider;

import app.env.EnvironmentConfig;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class AssessmentRetrofitFactory2 implements Factory {
    private final ServiceModule module;
    /**
     * Yields the OkHttpClient handed to the module. The binding chosen when this factory was
     * created decides which client that is.
     */
    private final Provider<OkHttpClient> authClientProvider;
    private final Provider<GsonConverterFactory> converterFactoryProvider;
    private final Provider<EnvironmentConfig> environmentProvider;

    public AssessmentRetrofitFactory2(ServiceModule serviceModule, Provider<OkHttpClient> provider, Provider<GsonConverterFactory> provider2, Provider<EnvironmentConfig> provider3) {
        this.module = serviceModule;
        this.authClientProvider = provider;
        this.converterFactoryProvider = provider2;
        this.environmentProvider = provider3;
    }

    /**
     * Only stores the module and providers. No dependency is resolved until get() is called.
     */
    public static AssessmentRetrofitFactory2 create(ServiceModule serviceModule, Provider<OkHttpClient> provider, Provider<GsonConverterFactory> provider2, Provider<EnvironmentConfig> provider3) {
        return new AssessmentRetrofitFactory2(serviceModule, provider, provider2, provider3);
    }

    /**
     * Returns the Retrofit produced by buildMediaCommentsRetrofit, assembled from the injected OkHttpClient
     * client, Gson converter factory and environment config.
     */
    public static Retrofit provideAssessmentRetrofit(ServiceModule serviceModule, OkHttpClient okHttpClient, GsonConverterFactory gsonConverterFactory, EnvironmentConfig environmentConfig) {
        return Preconditions.checkNotNullFromProvides(serviceModule.buildMediaCommentsRetrofit(okHttpClient, gsonConverterFactory, environmentConfig));
    }

    @Override
    public Retrofit get() {
        // Every call resolves the providers again. Whether the same instances come back depends on
        // how those providers were bound.
        return provideAssessmentRetrofit(this.module, this.authClientProvider.get(), this.converterFactoryProvider.get(), this.environmentProvider.get());
    }
}
