package app.di2;

import az.b_2;
import az.c_2;

import com.dratetia.assessment.citeassessment.service.CiteAssessmentService;

import retrofit2.Retrofit;

public final class CiteAssessmentServiceFactory implements c_2 {
    private final ServiceModule module;
    private final c_2<Retrofit> retrofitProvider;

    public CiteAssessmentServiceFactory(ServiceModule serviceModule, c_2<Retrofit> provider) {
        this.module = serviceModule;
        this.retrofitProvider = provider;
    }

    public static CiteAssessmentServiceFactory create(ServiceModule serviceModule, c_2<Retrofit> provider) {
        return new CiteAssessmentServiceFactory(serviceModule, provider);
    }

    /**
     * The Retrofit passed in supplies the base URL, HTTP client and converters that the created
     * service uses for its calls.
     */
    public static CiteAssessmentService provideCiteAssessmentService(ServiceModule serviceModule, Retrofit retrofit) {
        return b_2.c(serviceModule.createCiteAssessmentService(retrofit));
    }

    @Override
    public CiteAssessmentService get() {
        // The Retrofit is fetched again on every call.
        return provideCiteAssessmentService(this.module, this.retrofitProvider.get());
    }
}
