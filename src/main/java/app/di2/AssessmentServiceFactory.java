package app.di2;

import com.dratetia.assessment.revelassessment.service.AssessmentService;

import retrofit2.Retrofit;

/**
 * Provides AssessmentService from assessmentRetrofit, which is built on mediaClient.
 */
public final class AssessmentServiceFactory implements az.c_2 {
  private final ServiceModule component;

  private final az.Provider<Retrofit> retrofitProvider;

  public AssessmentServiceFactory(
      ServiceModule component,
      az.Provider<Retrofit> retrofitProvider) {
    this.component = component;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AssessmentService get() {
    // Fetches the Retrofit on every call; this class keeps no service of its own.
    return provideAssessmentService(component, retrofitProvider.get());
  }

  public static AssessmentServiceFactory create(
      ServiceModule component,
      az.Provider<Retrofit> retrofitProvider) {
    return new AssessmentServiceFactory(component, retrofitProvider);
  }

  public static AssessmentService provideAssessmentService(
      ServiceModule component,
      Retrofit retrofit) {
    return az.Preconditions.checkNotNullFromProvides(component.createAssessmentService(retrofit));
  }
}
