/*
 * Creates the AssessmentService from assessmentRetrofit through the module's
 * createAssessmentService, and throws NullPointerException if the module returns null.
 */
package app.di2;

import com.dratetia.assessment.revelassessment.service.AssessmentService;

import retrofit2.Retrofit;

public final class AssessmentServiceFactory implements dagger.internal.Factory {
  private final ServiceModule component;

  private final javax.inject.Provider<Retrofit> retrofitProvider;

  public AssessmentServiceFactory(
      ServiceModule component,
      javax.inject.Provider<Retrofit> retrofitProvider) {
    this.component = component;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AssessmentService get() {
    // The module runs again on every call. Only the component's DoubleCheck wrapper makes this a
    // single instance, which inject sets on the SDK before any other service.
    return provideAssessmentService(component, retrofitProvider.get());
  }

  public static AssessmentServiceFactory create(
      ServiceModule component,
      javax.inject.Provider<Retrofit> retrofitProvider) {
    return new AssessmentServiceFactory(component, retrofitProvider);
  }

  public static AssessmentService provideAssessmentService(
      ServiceModule component,
      Retrofit retrofit) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(component.createAssessmentService(retrofit));
  }
}
