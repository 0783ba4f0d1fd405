/*
 * Builds a Retrofit by passing an OkHttpClient, a GsonConverterFactory and an EnvironmentConfig,
 * each drawn from its Provider, to ServiceModule.buildQuizRetrofit. get() resolves the three
 * providers on every call and delegates to the static provideReportRetrofit. That static method
 * also takes values already resolved. Through checkNotNullFromProvides, a null from the module
 * becomes a NullPointerException.
 */
package app.di2;

import dagger.internal.Preconditions;
import dagger.internal.Factory;
import javax.inject.Provider;

import app.env.EnvironmentConfig;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ReportRetrofitFactory implements Factory {
    private final ServiceModule module;
    /**
     * Supplies the OkHttpClient passed to the module. The binding that created this factory
     * decides which client it is.
     */
    private final Provider<OkHttpClient> authClientProvider;
    private final Provider<GsonConverterFactory> converterFactoryProvider;
    private final Provider<EnvironmentConfig> environmentProvider;

    public ReportRetrofitFactory(ServiceModule serviceModule, Provider<OkHttpClient> provider, Provider<GsonConverterFactory> provider2, Provider<EnvironmentConfig> provider3) {
        this.module = serviceModule;
        this.authClientProvider = provider;
        this.converterFactoryProvider = provider2;
        this.environmentProvider = provider3;
    }

    /**
     * Static equivalent of the constructor. Nothing is resolved until get().
     */
    public static ReportRetrofitFactory create(ServiceModule serviceModule, Provider<OkHttpClient> provider, Provider<GsonConverterFactory> provider2, Provider<EnvironmentConfig> provider3) {
        return new ReportRetrofitFactory(serviceModule, provider, provider2, provider3);
    }

    /**
     * Returns the Retrofit produced by buildQuizRetrofit from the OkHttpClient client, the Gson converter
     * factory and the environment config.
     */
    public static Retrofit provideReportRetrofit(ServiceModule serviceModule, OkHttpClient okHttpClient, GsonConverterFactory gsonConverterFactory, EnvironmentConfig environmentConfig) {
        return Preconditions.checkNotNullFromProvides(serviceModule.buildQuizRetrofit(okHttpClient, gsonConverterFactory, environmentConfig));
    }

    @Override
    public Retrofit get() {
        // The order of arguments matches buildQuizRetrofit: client, converter factory, environment
        // config.
        return provideReportRetrofit(this.module, this.authClientProvider.get(), this.converterFactoryProvider.get(), this.environmentProvider.get());
    }
}
