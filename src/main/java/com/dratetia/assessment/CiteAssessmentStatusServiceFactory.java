/*
 * Builds a CiteAssessmentStatusService on each get() by resolving a Retrofit from the stored
 * provider and passing it to the module. The factory holds no state beyond the module and that
 * provider, so repeated calls repeat the module call.
 */
package com.dratetia.assessment;

import com.dratetia.assessment.citeassessment.service.CiteAssessmentStatusService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class CiteAssessmentStatusServiceFactory implements Factory<CiteAssessmentStatusService> {
  private final AssessmentApiModule module;

  private final Provider<Retrofit> retrofitProvider;

  public CiteAssessmentStatusServiceFactory(AssessmentApiModule assessmentApiModule, Provider<Retrofit> provider) {
    this.module = assessmentApiModule;
    this.retrofitProvider = provider;
  }

  public static Factory<CiteAssessmentStatusService> create(AssessmentApiModule assessmentApiModule, Provider<Retrofit> provider) {
    return new CiteAssessmentStatusServiceFactory(assessmentApiModule, provider);
  }

  @Override
  public CiteAssessmentStatusService get() {
    CiteAssessmentStatusService provideCiteAssessmentStatusService = this.module.provideCiteAssessmentStatusService(this.retrofitProvider.get());
    // If the module returns null, this throws NullPointerException carrying the message, so
    // dependents never see a null service.
    Preconditions.checkNotNull(provideCiteAssessmentStatusService, "Cannot return null from a non-@Nullable @Provides method");
    return provideCiteAssessmentStatusService;
  }
}
