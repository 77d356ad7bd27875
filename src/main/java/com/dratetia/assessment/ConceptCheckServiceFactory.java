/*
 * Builds a ConceptCheckService from a Retrofit on every get(): the stored provider supplies the
 * Retrofit, and the module's provideConceptCheckService turns it into the service. The factory
 * keeps only the module and the provider, so repeated calls repeat the module call.
 */
package com.dratetia.assessment;

import com.dratetia.assessment.tdxassessment.service.ConceptCheckService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import retrofit2.Retrofit;

public final class ConceptCheckServiceFactory implements Factory<ConceptCheckService> {
  private final AssessmentApiModule module;

  private final Provider<Retrofit> retrofitProvider;

  public ConceptCheckServiceFactory(AssessmentApiModule assessmentApiModule, Provider<Retrofit> provider) {
    this.module = assessmentApiModule;
    this.retrofitProvider = provider;
  }

  public static Factory<ConceptCheckService> create(AssessmentApiModule assessmentApiModule, Provider<Retrofit> provider) {
    return new ConceptCheckServiceFactory(assessmentApiModule, provider);
  }

  @Override
  public ConceptCheckService get() {
    ConceptCheckService provideConceptCheckService = this.module.provideConceptCheckService(this.retrofitProvider.get());
    // A null service from the module fails here with NullPointerException and this message, rather
    // than reaching the injection site.
    Preconditions.checkNotNull(provideConceptCheckService, "Cannot return null from a non-@Nullable @Provides method");
    return provideConceptCheckService;
  }
}
