/*
 * Produces the AssessmentService from the module's provideAssessmentService over a Retrofit;
 * AssessmentComponent passes it the Retrofit from TdxRetrofitFactory and caches the service per
 * component.
 */
package com.dratetia.assessment;

import com.dratetia.assessment.revelassessment.service.AssessmentService;

import retrofit2.Retrofit;

public final class AssessmentServiceFactory implements dagger.internal.Factory<AssessmentService> {
  private final AssessmentApiModule module;

  private final javax.inject.Provider<Retrofit> retrofitProvider;

  public AssessmentServiceFactory(AssessmentApiModule module, javax.inject.Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AssessmentService get() {
    // Each call fetches the Retrofit and asks the module again; a null result becomes a
    // NullPointerException on the next line.
    AssessmentService service = module.provideAssessmentService(retrofitProvider.get());
    dagger.internal.Preconditions.checkNotNull(service, "Cannot return null from a non-@Nullable @Provides method");
    return service;
  }

  public static dagger.internal.Factory<AssessmentService> create(AssessmentApiModule module,
      javax.inject.Provider<Retrofit> retrofitProvider) {
    return new AssessmentServiceFactory(module, retrofitProvider);
  }
}
