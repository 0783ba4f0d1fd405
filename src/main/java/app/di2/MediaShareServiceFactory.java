/*
 * Supplies a MediaShareService by passing a Retrofit from its Provider to
 * ServiceModule.createMediaShareService. get() resolves the Retrofit on every call and delegates
 * to the static provideMediaShareService. That static method also accepts a Retrofit resolved
 * elsewhere and rejects a null module result with a NullPointerException.
 */
package app.di2;

import dagger.internal.Preconditions;
import dagger.internal.Factory;
import javax.inject.Provider;

import com.dratetia.assessment.mediashare.service.MediaShareService;

import retrofit2.Retrofit;

public final class MediaShareServiceFactory implements Factory {
    private final ServiceModule module;
    /**
     * Which Retrofit arrives here is set by the binding that created this factory.
     */
    private final Provider<Retrofit> retrofitProvider;

    public MediaShareServiceFactory(ServiceModule serviceModule, Provider<Retrofit> provider) {
        this.module = serviceModule;
        this.retrofitProvider = provider;
    }

    public static MediaShareServiceFactory create(ServiceModule serviceModule, Provider<Retrofit> provider) {
        return new MediaShareServiceFactory(serviceModule, provider);
    }

    public static MediaShareService provideMediaShareService(ServiceModule serviceModule, Retrofit retrofit) {
        return Preconditions.checkNotNullFromProvides(serviceModule.createMediaShareService(retrofit));
    }

    @Override
    public MediaShareService get() {
        return provideMediaShareService(this.module, this.retrofitProvider.get());
    }
}
