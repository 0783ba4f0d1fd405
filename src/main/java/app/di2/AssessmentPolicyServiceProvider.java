/*
 * Dagger factory that supplies the AssessmentPolicyService: each get() calls
 * ServiceModule.createAssessmentPolicyService, and Dagger's not-null check throws if the module
 * returns null.
 */
package app.di2;

import com.dratetia.assessment.citeassessment.service.AssessmentPolicyService;

public final class AssessmentPolicyServiceProvider implements dagger.internal.Factory {
  private final ServiceModule module;

  public AssessmentPolicyServiceProvider(ServiceModule module) {
    this.module = module;
  }

  public static AssessmentPolicyServiceProvider create(ServiceModule module) {
    return new AssessmentPolicyServiceProvider(module);
  }

  /**
   * Static so that a caller holding only a module can use it without a factory; no result is
   * cached here.
   */
  public static AssessmentPolicyService provideAssessmentPolicyService(ServiceModule instance) {
    return dagger.internal.Preconditions.checkNotNullFromProvides(instance.createAssessmentPolicyService());
  }

  @Override
  public AssessmentPolicyService get() {
    return provideAssessmentPolicyService(module);
  }
}
