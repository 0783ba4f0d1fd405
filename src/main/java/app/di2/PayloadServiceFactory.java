package app.di2;

import az.b_2;
import az.c_2;

import com.dratetia.assessment.tdxassessment.service.PayloadService;

import retrofit2.Retrofit;

public final class PayloadServiceFactory implements c_2 {
    private final ServiceModule module;
    private final c_2<Retrofit> retrofitProvider;

    public PayloadServiceFactory(ServiceModule serviceModule, c_2<Retrofit> provider) {
        this.module = serviceModule;
        this.retrofitProvider = provider;
    }

    public static PayloadServiceFactory create(ServiceModule serviceModule, c_2<Retrofit> provider) {
        return new PayloadServiceFactory(serviceModule, provider);
    }

    /**
     * The service inherits its base URL and client from whichever Retrofit is supplied here.
     */
    public static PayloadService providePayloadService(ServiceModule serviceModule, Retrofit retrofit) {
        return b_2.c(serviceModule.createPayloadService(retrofit));
    }

    @Override
    public PayloadService get() {
        // Nothing is reused between calls.
        return providePayloadService(this.module, this.retrofitProvider.get());
    }
}
