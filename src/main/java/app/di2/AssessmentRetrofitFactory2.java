package app.di2;

import az.b_2;
import az.c_2;

import app.env.EnvironmentConfig;

import m40.z_2;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class AssessmentRetrofitFactory2 implements c_2 {
    private final ServiceModule module;
    private final c_2<z_2> authClientProvider;
    private final c_2<GsonConverterFactory> converterFactoryProvider;
    private final c_2<EnvironmentConfig> environmentProvider;

    public AssessmentRetrofitFactory2(ServiceModule serviceModule, c_2<z_2> provider, c_2<GsonConverterFactory> provider2, c_2<EnvironmentConfig> provider3) {
        this.module = serviceModule;
        this.authClientProvider = provider;
        this.converterFactoryProvider = provider2;
        this.environmentProvider = provider3;
    }

    public static AssessmentRetrofitFactory2 create(ServiceModule serviceModule, c_2<z_2> provider, c_2<GsonConverterFactory> provider2, c_2<EnvironmentConfig> provider3) {
        return new AssessmentRetrofitFactory2(serviceModule, provider, provider2, provider3);
    }

    /**
     * Returns the Retrofit produced by buildMediaCommentsRetrofit, assembled from the injected z_2
     * client, Gson converter factory and environment config.
     */
    public static Retrofit provideAssessmentRetrofit(ServiceModule serviceModule, z_2 okHttpClient, GsonConverterFactory gsonConverterFactory, EnvironmentConfig environmentConfig) {
        return b_2.c(serviceModule.buildMediaCommentsRetrofit(okHttpClient, gsonConverterFactory, environmentConfig));
    }

    @Override
    public Retrofit get() {
        // All three providers are queried on each call, left to right. Nothing is cached, so
        // repeated get() calls rebuild through the module.
        return provideAssessmentRetrofit(this.module, this.authClientProvider.get(), this.converterFactoryProvider.get(), this.environmentProvider.get());
    }
}
