package app.di2;

import az.b_2;
import az.c_2;

import com.dratetia.assessment.mediashare.service.MediaShareService;

import retrofit2.Retrofit;

/**
 * Builds the MediaShareService from the module and whatever Retrofit the provider supplies.
 */
public final class MediaShareServiceFactory implements c_2 {
    private final ServiceModule module;
    private final c_2<Retrofit> retrofitProvider;

    public MediaShareServiceFactory(ServiceModule serviceModule, c_2<Retrofit> provider) {
        this.module = serviceModule;
        this.retrofitProvider = provider;
    }

    public static MediaShareServiceFactory create(ServiceModule serviceModule, c_2<Retrofit> provider) {
        return new MediaShareServiceFactory(serviceModule, provider);
    }

    public static MediaShareService provideMediaShareService(ServiceModule serviceModule, Retrofit retrofit) {
        return b_2.c(serviceModule.createMediaShareService(retrofit));
    }

    @Override
    public MediaShareService get() {
        // Nothing is cached, so each call fetches the Retrofit again and rebuilds through the
        // module.
        return provideMediaShareService(this.module, this.retrofitProvider.get());
    }
}
