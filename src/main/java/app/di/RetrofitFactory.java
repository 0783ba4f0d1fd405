/*
 * Dagger factory that asks AppModule for a Retrofit instance on each get() call.
 */
package app.di;

import retrofit2.Retrofit;

public final class RetrofitFactory implements dagger.internal.Factory {
    private final AppModule module;

    public RetrofitFactory(AppModule appModuleParam) {
        module = appModuleParam;
    }

    public static RetrofitFactory create(AppModule appModuleParam) {
        return new RetrofitFactory(appModuleParam);
    }

    /**
     * Each call builds a new Retrofit and OkHttp client; only the DoubleCheck wrapper in the
     * component limits this to once.
     */
    public static Retrofit provideRetrofit(AppModule instance) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(instance.createRetrofit());
    }

    @Override
    public Retrofit get() {
        return provideRetrofit(module);
    }
}
