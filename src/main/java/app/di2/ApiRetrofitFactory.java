/*
 * Builds a Retrofit for the dependency graph by handing three injected values to
 * ServiceModule.buildCiteAssessmentRetrofit. Each get() call asks every Provider for a value and
 * passes the results to the static provideApiRetrofit. That static method can also be called
 * directly with values already resolved. If the module returns null, Dagger's
 * checkNotNullFromProvides throws a NullPointerException rather than letting the null into the
 * graph.
 */
package app.di2;

import dagger.internal.Preconditions;
import dagger.internal.Factory;
import javax.inject.Provider;

import app.env.EnvironmentConfig;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ApiRetrofitFactory implements Factory {
    private final ServiceModule module;
    /**
     * Supplies the OkHttpClient passed first to the module. Which client arrives here depends on
     * the binding that created this factory, not on the field name.
     */
    private final Provider<OkHttpClient> authClientProvider;
    private final Provider<GsonConverterFactory> converterFactoryProvider;
    private final Provider<EnvironmentConfig> environmentProvider;

    public ApiRetrofitFactory(ServiceModule serviceModule, Provider<OkHttpClient> provider, Provider<GsonConverterFactory> provider2, Provider<EnvironmentConfig> provider3) {
        this.module = serviceModule;
        this.authClientProvider = provider;
        this.converterFactoryProvider = provider2;
        this.environmentProvider = provider3;
    }

    /**
     * Static equivalent of the constructor. The providers are only stored here and are not called,
     * so nothing is built until get() runs.
     */
    public static ApiRetrofitFactory create(ServiceModule serviceModule, Provider<OkHttpClient> provider, Provider<GsonConverterFactory> provider2, Provider<EnvironmentConfig> provider3) {
        return new ApiRetrofitFactory(serviceModule, provider, provider2, provider3);
    }

    /**
     * Returns the Retrofit built by buildCiteAssessmentRetrofit from the injected OkHttpClient client, the
     * Gson converter factory and the environment config.
     */
    public static Retrofit provideApiRetrofit(ServiceModule serviceModule, OkHttpClient okHttpClient, GsonConverterFactory gsonConverterFactory, EnvironmentConfig environmentConfig) {
        return Preconditions.checkNotNullFromProvides(serviceModule.buildCiteAssessmentRetrofit(okHttpClient, gsonConverterFactory, environmentConfig));
    }

    @Override
    public Retrofit get() {
        // The arguments go in the module method's parameter order: client, converter factory, then
        // environment config.
        return provideApiRetrofit(this.module, this.authClientProvider.get(), this.converterFactoryProvider.get(), this.environmentProvider.get());
    }
}
