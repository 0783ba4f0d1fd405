package app.di2;

import az.b_2;
import az.c_2;

import com.dratetia.assessment.citeassessment.service.CiteAssessmentStatusService;

import retrofit2.Retrofit;

public final class CiteAssessmentStatusServiceFactory implements c_2 {
    private final ServiceModule module;
    private final c_2<Retrofit> retrofitProvider;

    public CiteAssessmentStatusServiceFactory(ServiceModule serviceModule, c_2<Retrofit> provider) {
        this.module = serviceModule;
        this.retrofitProvider = provider;
    }

    public static CiteAssessmentStatusServiceFactory create(ServiceModule serviceModule, c_2<Retrofit> provider) {
        return new CiteAssessmentStatusServiceFactory(serviceModule, provider);
    }

    /**
     * The service's requests use the base URL and client of the Retrofit given here.
     */
    public static CiteAssessmentStatusService provideCiteAssessmentStatusService(ServiceModule serviceModule, Retrofit retrofit) {
        return b_2.c(serviceModule.createCiteAssessmentStatusService(retrofit));
    }

    @Override
    public CiteAssessmentStatusService get() {
        // The provider is queried again each time.
        return provideCiteAssessmentStatusService(this.module, this.retrofitProvider.get());
    }
}
