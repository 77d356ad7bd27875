/*
 * Dagger Factory that supplies AssessmentPolicyService by calling the module's
 * provideAssessmentPolicyService on every get(), caching nothing.
 */
package com.dratetia.assessment;

import com.dratetia.assessment.citeassessment.service.AssessmentPolicyService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AssessmentPolicyServiceProvider implements Factory<AssessmentPolicyService> {
  private final AssessmentApiModule module;

  public AssessmentPolicyServiceProvider(AssessmentApiModule module) {
    this.module = module;
  }

  @Override
  public AssessmentPolicyService get() {
    AssessmentPolicyService provided = module.provideAssessmentPolicyService();
    // Turns a null result into a NullPointerException with this message instead of letting null
    // reach an injection site.
    Preconditions.checkNotNull(provided,
        "Cannot return null from a non-@Nullable @Provides method");
    return provided;
  }

  public static Factory<AssessmentPolicyService> create(AssessmentApiModule module) {
    return new AssessmentPolicyServiceProvider(module);
  }
}
