package app.di2;

import az.b_2;
import az.c_2;

import app.env.EnvironmentConfig;

import m40.z_2;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ApiRetrofitFactory implements c_2 {
    private final ServiceModule module;
    private final c_2<z_2> authClientProvider;
    private final c_2<GsonConverterFactory> converterFactoryProvider;
    private final c_2<EnvironmentConfig> environmentProvider;

    public ApiRetrofitFactory(ServiceModule serviceModule, c_2<z_2> provider, c_2<GsonConverterFactory> provider2, c_2<EnvironmentConfig> provider3) {
        this.module = serviceModule;
        this.authClientProvider = provider;
        this.converterFactoryProvider = provider2;
        this.environmentProvider = provider3;
    }

    public static ApiRetrofitFactory create(ServiceModule serviceModule, c_2<z_2> provider, c_2<GsonConverterFactory> provider2, c_2<EnvironmentConfig> provider3) {
        return new ApiRetrofitFactory(serviceModule, provider, provider2, provider3);
    }

    /**
     * Returns the Retrofit built by buildCiteAssessmentRetrofit from the injected z_2 client, the
     * Gson converter factory and the environment config.
     */
    public static Retrofit provideApiRetrofit(ServiceModule serviceModule, z_2 okHttpClient, GsonConverterFactory gsonConverterFactory, EnvironmentConfig environmentConfig) {
        return b_2.c(serviceModule.buildCiteAssessmentRetrofit(okHttpClient, gsonConverterFactory, environmentConfig));
    }

    @Override
    public Retrofit get() {
        // The three providers are queried left to right on every call. No Retrofit is kept, so
        // each get() builds again through the module.
        return provideApiRetrofit(this.module, this.authClientProvider.get(), this.converterFactoryProvider.get(), this.environmentProvider.get());
    }
}
