package app.di2;

import az.b_2;
import az.c_2;

import app.env.EnvironmentConfig;

import m40.z_2;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ContentRetrofitFactory implements c_2 {
    private final ServiceModule module;
    private final c_2<z_2> authClientProvider;
    private final c_2<GsonConverterFactory> converterFactoryProvider;
    private final c_2<EnvironmentConfig> environmentProvider;

    public ContentRetrofitFactory(ServiceModule serviceModule, c_2<z_2> provider, c_2<GsonConverterFactory> provider2, c_2<EnvironmentConfig> provider3) {
        this.module = serviceModule;
        this.authClientProvider = provider;
        this.converterFactoryProvider = provider2;
        this.environmentProvider = provider3;
    }

    public static ContentRetrofitFactory create(ServiceModule serviceModule, c_2<z_2> provider, c_2<GsonConverterFactory> provider2, c_2<EnvironmentConfig> provider3) {
        return new ContentRetrofitFactory(serviceModule, provider, provider2, provider3);
    }

    /**
     * Returns the Retrofit from buildPayloadRetrofit, assembled from the z_2 client, the Gson
     * converter factory and the environment config.
     */
    public static Retrofit provideContentRetrofit(ServiceModule serviceModule, z_2 okHttpClient, GsonConverterFactory gsonConverterFactory, EnvironmentConfig environmentConfig) {
        return b_2.c(serviceModule.buildPayloadRetrofit(okHttpClient, gsonConverterFactory, environmentConfig));
    }

    @Override
    public Retrofit get() {
        // All three providers are read again on each call, in argument order. Repeated get() calls
        // go back to the module rather than reusing an earlier Retrofit.
        return provideContentRetrofit(this.module, this.authClientProvider.get(), this.converterFactoryProvider.get(), this.environmentProvider.get());
    }
}
