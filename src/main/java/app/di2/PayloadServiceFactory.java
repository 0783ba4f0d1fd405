/*
 * Supplies a PayloadService by handing a Retrofit from its Provider to
 * ServiceModule.createPayloadService. get() resolves the Retrofit each time and delegates to the
 * static providePayloadService. That static method can also be used directly, and a null module
 * result throws a NullPointerException.
 */
package app.di2;

import dagger.internal.Preconditions;
import dagger.internal.Factory;
import javax.inject.Provider;

import com.dratetia.assessment.tdxassessment.service.PayloadService;

import retrofit2.Retrofit;

public final class PayloadServiceFactory implements Factory {
    private final ServiceModule module;
    /**
     * The Retrofit delivered here is whichever one the graph bound for this factory.
     */
    private final Provider<Retrofit> retrofitProvider;

    public PayloadServiceFactory(ServiceModule serviceModule, Provider<Retrofit> provider) {
        this.module = serviceModule;
        this.retrofitProvider = provider;
    }

    public static PayloadServiceFactory create(ServiceModule serviceModule, Provider<Retrofit> provider) {
        return new PayloadServiceFactory(serviceModule, provider);
    }

    public static PayloadService providePayloadService(ServiceModule serviceModule, Retrofit retrofit) {
        return Preconditions.checkNotNullFromProvides(serviceModule.createPayloadService(retrofit));
    }

    @Override
    public PayloadService get() {
        return providePayloadService(this.module, this.retrofitProvider.get());
    }
}
