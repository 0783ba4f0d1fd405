/*
 * Supplies a CiteAssessmentService by giving a Retrofit from its Provider to
 * ServiceModule.createCiteAssessmentService. get() resolves the Retrofit on every call and
 * delegates to the static provideCiteAssessmentService. That static method applies the same step
 * to a Retrofit already built, and it throws a NullPointerException if the module returns null.
 */
package app.di2;

import dagger.internal.Preconditions;
import dagger.internal.Factory;
import javax.inject.Provider;

import com.dratetia.assessment.citeassessment.service.CiteAssessmentService;

import retrofit2.Retrofit;

public final class CiteAssessmentServiceFactory implements Factory {
    private final ServiceModule module;
    /**
     * Which Retrofit instance arrives here depends on the binding that created this factory.
     */
    private final Provider<Retrofit> retrofitProvider;

    public CiteAssessmentServiceFactory(ServiceModule serviceModule, Provider<Retrofit> provider) {
        this.module = serviceModule;
        this.retrofitProvider = provider;
    }

    public static CiteAssessmentServiceFactory create(ServiceModule serviceModule, Provider<Retrofit> provider) {
        return new CiteAssessmentServiceFactory(serviceModule, provider);
    }

    public static CiteAssessmentService provideCiteAssessmentService(ServiceModule serviceModule, Retrofit retrofit) {
        return Preconditions.checkNotNullFromProvides(serviceModule.createCiteAssessmentService(retrofit));
    }

    @Override
    public CiteAssessmentService get() {
        return provideCiteAssessmentService(this.module, this.retrofitProvider.get());
    }
}
