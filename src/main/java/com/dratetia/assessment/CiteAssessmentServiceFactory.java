/*
 * Turns a Retrofit into a CiteAssessmentService by passing it to the module's
 * provideCiteAssessmentService on every get(). The Retrofit is taken from the injected provider at
 * call time, so which Retrofit is used depends on how that provider is bound.
 */
package com.dratetia.assessment;

import com.dratetia.assessment.citeassessment.service.CiteAssessmentService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class CiteAssessmentServiceFactory implements Factory<CiteAssessmentService> {
  private final AssessmentApiModule module;

  private final Provider<Retrofit> retrofitProvider;

  public CiteAssessmentServiceFactory(AssessmentApiModule assessmentApiModule, Provider<Retrofit> provider) {
    this.module = assessmentApiModule;
    this.retrofitProvider = provider;
  }

  public static Factory<CiteAssessmentService> create(AssessmentApiModule assessmentApiModule, Provider<Retrofit> retrofit) {
    return new CiteAssessmentServiceFactory(assessmentApiModule, retrofit);
  }

  @Override
  public CiteAssessmentService get() {
    CiteAssessmentService provideCiteAssessmentService =
        this.module.provideCiteAssessmentService(this.retrofitProvider.get());
    // A null service from the module throws NullPointerException here with this message instead of
    // reaching callers.
    Preconditions.checkNotNull(provideCiteAssessmentService, "Cannot return null from a non-@Nullable @Provides method");
    return provideCiteAssessmentService;
  }
}
