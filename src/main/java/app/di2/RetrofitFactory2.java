package app.di2;

import az.b_2;
import az.c_2;

import app.env.EnvironmentConfig;

import m40.z_2;

import retrofit2.Retrofit;

public final class RetrofitFactory2 implements c_2 {
    private final ServiceModule module;
    private final c_2<z_2> clientProvider;
    private final c_2<EnvironmentConfig> environmentProvider;

    public RetrofitFactory2(ServiceModule serviceModule, c_2<z_2> provider, c_2<EnvironmentConfig> provider2) {
        this.module = serviceModule;
        this.clientProvider = provider;
        this.environmentProvider = provider2;
    }

    public static RetrofitFactory2 create(ServiceModule serviceModule, c_2<z_2> provider, c_2<EnvironmentConfig> provider2) {
        return new RetrofitFactory2(serviceModule, provider, provider2);
    }

    /**
     * This Retrofit takes only the z_2 client and the environment config; unlike the other
     * Retrofit factories here, no Gson converter factory is passed in.
     */
    public static Retrofit provideRetrofit(ServiceModule serviceModule, z_2 okHttpClient, EnvironmentConfig environmentConfig) {
        return b_2.c(serviceModule.buildRetrofit(okHttpClient, environmentConfig));
    }

    @Override
    public Retrofit get() {
        // Both providers are queried on every call, the client first and then the environment.
        return provideRetrofit(this.module, this.clientProvider.get(), this.environmentProvider.get());
    }
}
