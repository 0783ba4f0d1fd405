/*
 * Supplies a CiteAssessmentStatusService by passing a Retrofit from its Provider to
 * ServiceModule.createCiteAssessmentStatusService. get() resolves the Retrofit on every call and
 * goes through the static provideCiteAssessmentStatusService. That static method also works on a
 * Retrofit resolved elsewhere, and a null module result throws a NullPointerException.
 */
package app.di2;

import dagger.internal.Preconditions;
import dagger.internal.Factory;
import javax.inject.Provider;

import com.dratetia.assessment.citeassessment.service.CiteAssessmentStatusService;

import retrofit2.Retrofit;

public final class CiteAssessmentStatusServiceFactory implements Factory {
    private final ServiceModule module;
    /**
     * The Retrofit delivered here is whichever one the graph bound when creating this factory.
     */
    private final Provider<Retrofit> retrofitProvider;

    public CiteAssessmentStatusServiceFactory(ServiceModule serviceModule, Provider<Retrofit> provider) {
        this.module = serviceModule;
        this.retrofitProvider = provider;
    }

    public static CiteAssessmentStatusServiceFactory create(ServiceModule serviceModule, Provider<Retrofit> provider) {
        return new CiteAssessmentStatusServiceFactory(serviceModule, provider);
    }

    public static CiteAssessmentStatusService provideCiteAssessmentStatusService(ServiceModule serviceModule, Retrofit retrofit) {
        return Preconditions.checkNotNullFromProvides(serviceModule.createCiteAssessmentStatusService(retrofit));
    }

    @Override
    public CiteAssessmentStatusService get() {
        return provideCiteAssessmentStatusService(this.module, this.retrofitProvider.get());
    }
}
