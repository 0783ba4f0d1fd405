/*
 * Builds a Retrofit by passing an OkHttpClient and an EnvironmentConfig from their Providers to
 * ServiceModule.buildAuthorizedAggregationRetrofit. get() resolves both providers on every call
 * and delegates to the static provideRetrofit. That static method can also be called with values
 * already in hand. A null module result is turned into a NullPointerException.
 */
package app.di2;

import dagger.internal.Preconditions;
import dagger.internal.Factory;
import javax.inject.Provider;

import app.env.EnvironmentConfig;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class RetrofitFactory2 implements Factory {
    private final ServiceModule module;
    /**
     * Supplies the OkHttpClient handed to the module. Which one depends on the binding used to
     * create this factory.
     */
    private final Provider<OkHttpClient> clientProvider;
    private final Provider<EnvironmentConfig> environmentProvider;

    public RetrofitFactory2(ServiceModule serviceModule, Provider<OkHttpClient> provider, Provider<EnvironmentConfig> provider2) {
        this.module = serviceModule;
        this.clientProvider = provider;
        this.environmentProvider = provider2;
    }

    /**
     * Stores the module and both providers. Neither provider is called until get().
     */
    public static RetrofitFactory2 create(ServiceModule serviceModule, Provider<OkHttpClient> provider, Provider<EnvironmentConfig> provider2) {
        return new RetrofitFactory2(serviceModule, provider, provider2);
    }

    /**
     * This Retrofit takes only the OkHttpClient client and the environment config; unlike the other
     * Retrofit factories here, no Gson converter factory is passed in.
     */
    public static Retrofit provideRetrofit(ServiceModule serviceModule, OkHttpClient okHttpClient, EnvironmentConfig environmentConfig) {
        return Preconditions.checkNotNullFromProvides(serviceModule.buildAuthorizedAggregationRetrofit(okHttpClient, environmentConfig));
    }

    @Override
    public Retrofit get() {
        // Client first, environment config second, matching the module method's parameters.
        return provideRetrofit(this.module, this.clientProvider.get(), this.environmentProvider.get());
    }
}
